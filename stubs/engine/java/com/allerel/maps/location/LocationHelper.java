/*
 * Stand-in for the native vector-map engine's location helper (the engine is a renderer and is not rebuilt
 * here). Fixes come from Android's LocationManager (GPS and network providers) on the main looper; the last
 * fix is stored before the listeners hear of it. No compass is read. The static onLocationUpdated is the
 * app's way of handing a fix to the map (MapFragment.showMyPosition).
 */
package com.allerel.maps.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.allerel.maps.MapFragment;
import com.allerel.maps.MwmApplication;
import com.allerel.util.concurrency.UiThread;

import java.util.ArrayList;

public enum LocationHelper {
    INSTANCE;

    public interface LocationListener {
        void onLocationUpdated(Location location);

        void onCompassUpdated(long time, double magneticNorth, double trueNorth, double accuracy);

        void onLocationError(int errorCode);
    }

    private final ArrayList<LocationListener> mListeners = new ArrayList<>();
    private Location mLastLocation;

    private final android.location.LocationListener mSystemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            for (LocationListener listener : new ArrayList<>(mListeners))
                listener.onLocationUpdated(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** Returns false when no enabled provider could be asked for fixes (off, or no permission). */
    public boolean addLocationListener(final LocationListener listener, boolean forceUpdate) {
        if (!mListeners.contains(listener))
            mListeners.add(listener);

        LocationManager manager = (LocationManager) MwmApplication.get().getSystemService(Context.LOCATION_SERVICE);
        boolean registered = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, mSystemListener, Looper.getMainLooper());
                    registered = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device
            }
        }

        final Location last = mLastLocation;
        if (forceUpdate && last != null) {
            UiThread.runLater(new Runnable() {
                @Override
                public void run() {
                    if (mListeners.contains(listener))
                        listener.onLocationUpdated(last);
                }
            });
        }
        return registered;
    }

    public void removeLocationListener(LocationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty())
            ((LocationManager) MwmApplication.get().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mSystemListener);
    }

    /** Drops the listeners and the last fix (the stand-in's start of a map screen). */
    public void reset() {
        mListeners.clear();
        mLastLocation = null;
        ((LocationManager) MwmApplication.get().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mSystemListener);
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    public void setLastLocation(Location location) {
        mLastLocation = location;
    }

    public static void onLocationUpdated(Location location) {
        MapFragment.showMyPosition(location);
    }
}
