/*
 * Stand-in for the native vector-map engine's point (the engine is a renderer and is not rebuilt here): a
 * Mercator x (longitude) and y, as CustomMark reads a mark's position.
 */
package com.allerel.maps.bookmarks.data;

public class ParcelablePointD {
    public double x;
    public double y;

    public ParcelablePointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
