/*
 * Request codes and the intent or bundle key for the permission screen.
 */
package com.welnenia.permission;

public interface IConstance {
	
	public static int PERMISSION_REQUEST_CODE = 10;
	public static int SETTING_PERMISSION_REQUEST_CODE = 20;
	public static String PERMISSION = "permission";

}
