/*
 * Holds a destination identifier string with latitude and longitude as public, mutable fields.
 */
package com.allerel.main.model;

public class Destination {
    public String mIdx;
    public double mLatitude;
    public double mLongitude;

    public Destination(String idx, double latitude, double longitude){
        this.mIdx = idx;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }
}
