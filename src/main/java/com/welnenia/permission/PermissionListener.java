/*
 * Receives the final permission outcome: granted, or the list still denied.
 */
package com.welnenia.permission;

import java.util.ArrayList;

public interface PermissionListener {
	
	void onPermissionGranted();
	
	void onPermissionDenied(ArrayList<String> deniedPermissions);
	
}
