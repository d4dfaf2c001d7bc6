package com.allerel.main.maps;

import android.location.Location;

/**
 * 위치와 방향 갱신을 받는 쪽의 콜백 정의.
 */
public class SensorUpdater {

	public interface SensorUpdaterCallback {
		void UpdateLocation(Location locCur);

		void UpdateDirection(float fAngle);
	}
}
