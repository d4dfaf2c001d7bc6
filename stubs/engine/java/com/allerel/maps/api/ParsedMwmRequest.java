/*
 * Stand-in for the native vector-map engine's API request (the engine is a renderer and is not rebuilt here):
 * a request from another app to show a point. No other app calls this one here, so there is never a request.
 */
package com.allerel.maps.api;

import android.content.Context;

public class ParsedMwmRequest {

    public static ParsedMwmRequest getCurrentRequest() {
        return null;
    }

    public static boolean hasRequest() {
        return false;
    }

    public void setPointData(double lat, double lon, String name, String id) {
    }

    public CharSequence getCallerName(Context context) {
        return "";
    }
}
