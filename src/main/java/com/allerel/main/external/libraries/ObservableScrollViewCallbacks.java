package com.allerel.main.external.libraries;

/**
 * Callbacks fired by a Scrollable as its vertical scroll position and touch state change.
 */
public interface ObservableScrollViewCallbacks {
	/**
	 * Called when the ScrollView's scroll position is changed.
	 * @param scrollY Current vertical scroll origin.
	 * @param firstScroll True if this is the first scroll since user action started.
	 * @param dragging True if the user is currently dragging ScrollView, false otherwise.
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

	/**
	 * Gets STOP, UP or DOWN as the direction of the gesture that just ended.
	 */
	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
