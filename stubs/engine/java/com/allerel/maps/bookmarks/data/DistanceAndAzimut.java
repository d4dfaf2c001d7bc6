/*
 * Stand-in for the native vector-map engine's distance and direction to a place (the engine is a renderer and
 * is not rebuilt here): metres and radians, as Framework.nativeGetDistanceAndAzimut makes them.
 */
package com.allerel.maps.bookmarks.data;

public class DistanceAndAzimut {
    private final double mDistance;
    private final double mAzimuth;

    public DistanceAndAzimut(double distance, double azimuth) {
        mDistance = distance;
        mAzimuth = azimuth;
    }
}
