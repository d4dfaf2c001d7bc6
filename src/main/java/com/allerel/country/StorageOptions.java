package com.allerel.country;

/**
 * Holds map option constants only, and the private constructor blocks instances.
 */
public class StorageOptions {

	
	private StorageOptions(){
		
	}
	
	/**
	 * brief :지도와 차량 안내 모두 사용함.
	 */
	public static final int MAP_OPTION_MAP_AND_CAR_ROUTING = 3;
	/**
	 * brief : 차량 안내만 사용함
	 */
	public static final int MAP_OPTION_CAR_ROUTING  = 2;
	/**
	 * brief : 지도만 사용함 
	 */
	public static final int MAP_OPTION_MAP_ONLY = 1;
	
	
}
