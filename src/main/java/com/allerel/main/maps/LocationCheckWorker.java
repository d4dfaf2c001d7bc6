/*
 * A lazily created singleton that keeps the user's latest location, an optional target location
 * and a Contents object. initialize must be called first: it takes the current location from
 * LocationListenerEx and registers a callback that copies every new fix into that location. The
 * 60-second value seeds cycleTime.
 */
package com.allerel.main.maps;

import android.content.Context;
import android.location.Location;

import com.allerel.main.model.Contents;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.LocationListenerEx;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.Logger;

public class LocationCheckWorker implements IConstant{

	Context context;
	Contents contents;
	DatabaseManager databaseManager = DatabaseManager.getInstance();
	LocationListenerEx locationListenerEx = LocationListenerEx.getInstance();


	//variables
	Location targetLocation;
	Location userLocation;
	boolean isNotificationOn;
	/**
	 * 60000 ms, that is 60 seconds.
	 */
	final long limiteTime = 60000;
	long cycleTime = limiteTime;



	/**
	 * The location callback overwrites userLocation in place with set, so it needs initialize to
	 * have assigned userLocation beforehand. Direction updates are ignored.
	 */
	SensorUpdater.SensorUpdaterCallback g_sensorcallback = new SensorUpdater.SensorUpdaterCallback() {
		@Override
		public void UpdateLocation(Location locCur){
			userLocation.set(locCur);
		}

		@Override
		public void UpdateDirection(float fAngle){	}
	};

	private LocationCheckWorker(){
	}

	public static LocationCheckWorker getInstance(){
		return LocationCheckWorkerHolder.instance;
	}

	/**
	 * The holder class is loaded only on the first getInstance call, which creates the single
	 * instance lazily and once.
	 */
	private static class LocationCheckWorkerHolder{
		private static final LocationCheckWorker instance = new LocationCheckWorker();
	}



	public void initialize(Context context){
		this.context = context;
		//location
		userLocation = locationListenerEx.getLocation();

		//listener
		locationListenerEx.setSensorServicecallback(g_sensorcallback);
	}

	/**
	 * A null location is only logged, and any previous target is kept. Otherwise the target is
	 * created once under the provider name "targetLocation" and later calls copy into it, so the
	 * caller's object is never kept.
	 */
	public void setTargetLocation(Location location){
		if(location==null){
			Logger.e(getClass(), "setTargetLocation", "Location is null ..." );
		}else{
			if(targetLocation==null) targetLocation = new Location("targetLocation");
			targetLocation.set(location);
		}
	}

	public void setContents(Contents contents){
		this.contents = contents; 
	}	
}
