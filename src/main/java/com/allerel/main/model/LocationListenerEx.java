/*
 * Keeps one shared Location and one sensor callback in a singleton. The holder class is loaded on
 * the first getInstance call, so the instance is created once, without locks.
 */
package com.allerel.main.model;

import android.location.Location;

import com.allerel.main.maps.SensorUpdater;

/**
 * 마지막 사용자 위치와, 위치/방향 갱신을 받을 콜백을 보관하는 싱글톤. Context 없이 만들어진다.
 */
public class LocationListenerEx {

	private static class LocationListenerExHolder {
		private static final LocationListenerEx instance = new LocationListenerEx();
	}

	/**
	 * getLocation returns this same object, so a change a caller makes to it is seen by every
	 * other caller.
	 */
	private final Location mLocation = new Location("LocationListenerEx");
	private SensorUpdater.SensorUpdaterCallback mSensorCallback;

	private LocationListenerEx() {
	}

	public static LocationListenerEx getInstance() {
		return LocationListenerExHolder.instance;
	}

	public Location getLocation() {
		return mLocation;
	}

	public void setSensorServicecallback(SensorUpdater.SensorUpdaterCallback callback) {
		// Only stored here; setting a callback replaces the previous one.
		mSensorCallback = callback;
	}
}
