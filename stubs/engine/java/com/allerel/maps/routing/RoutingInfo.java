/*
 * Stand-in for the native vector-map engine's route-following info (the engine is a renderer and is not
 * rebuilt here): the straight line from the last fix to the target, as Framework.nativeGetRouteFollowingInfo
 * makes it. Distances are plain numbers in Locale.US text with the units "m" or "km"; the one turn of the line
 * (go straight to the target) is as far as the target.
 */
package com.allerel.maps.routing;

public class RoutingInfo {
    public final String distToTarget;
    public final String targetUnits;
    public final String distToTurn;
    public final String turnUnitsSuffix;
    public final int totalTimeInSeconds;

    public RoutingInfo(String distToTarget, String targetUnits, String distToTurn, String turnUnitsSuffix, int totalTimeInSeconds) {
        this.distToTarget = distToTarget;
        this.targetUnits = targetUnits;
        this.distToTurn = distToTurn;
        this.turnUnitsSuffix = turnUnitsSuffix;
        this.totalTimeInSeconds = totalTimeInSeconds;
    }
}
