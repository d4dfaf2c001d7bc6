/*
 * Three scroll states (stopped, up or down), passed to the callback that runs when a touch is
 * released or cancelled.
 */
package com.allerel.main.external.libraries;

public enum ScrollState {
	STOP, UP, DOWN
}
