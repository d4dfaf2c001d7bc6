/*
 * Declares one boolean check that implementers run against an Android Location.
 */
package com.allerel.main.model;

import android.location.Location;

public interface IContainer {
	boolean checkLimitBounds(Location lct);
	
}
