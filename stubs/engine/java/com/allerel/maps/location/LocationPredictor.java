/*
 * Stand-in for the native vector-map engine's location predictor (the engine is a renderer and is not rebuilt
 * here). The engine guessed positions between fixes; the stand-in predicts nothing, so it never emits a fix.
 */
package com.allerel.maps.location;

import android.location.Location;
import android.os.Handler;

public class LocationPredictor {

    public LocationPredictor(Handler handler, LocationHelper.LocationListener listener) {
    }

    public void myPositionModeChanged(int mode) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void reset(Location location) {
    }
}
