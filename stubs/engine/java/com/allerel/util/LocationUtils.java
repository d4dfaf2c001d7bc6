/*
 * Stand-in for a helper of the native vector-map engine's Java side (the engine is a renderer and is not
 * rebuilt here): a compass angle in radians turned by the screen's rotation.
 */
package com.allerel.util;

import android.view.Surface;

public final class LocationUtils {

    private LocationUtils() {
    }

    /** Adds the screen's rotation and keeps the angle in [0, 2 pi); a negative angle (unknown) stays as it is. */
    public static double correctCompassAngle(int displayRotation, double angle) {
        if (angle < 0)
            return angle;
        double turn = displayRotation == Surface.ROTATION_90 ? Math.PI / 2 : displayRotation == Surface.ROTATION_180 ? Math.PI
                : displayRotation == Surface.ROTATION_270 ? 3 * Math.PI / 2 : 0;
        return (angle + turn) % (2 * Math.PI);
    }
}
