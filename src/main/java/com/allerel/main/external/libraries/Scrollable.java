package com.allerel.main.external.libraries;

import android.view.ViewGroup;

/**
 * Contract for views that report scrolling to ObservableScrollViewCallbacks. Use
 * addScrollViewCallbacks and removeScrollViewCallbacks rather than the deprecated
 * setScrollViewCallbacks.
 */
public interface Scrollable {

    /**
     * Set ScrollViewCallbacks.
     *
     * @param listener ObservableScrollViewCallbacks.
     */
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Add ScrollViewCallbacks.
     *
     * @param listener ObservableScrollViewCallbacks.
     */
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Remove ScrollViewCallbacks.
     *
     * @param listener ObservableScrollViewCallbacks.
     */
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Clear ScrollViewCallbacks.
     */
    public void clearScrollViewCallbacks();

    /**
     * set touchInterceptionViewgroup.
     */
    public void setTouchInterceptionViewGroup(ViewGroup touchInterceptionView);

    /**
     * scroll vertically.
     */
    public void scrollVerticallyTo(int y);

    /**
     * return getCurrentScrollY.
     */
    public int getCurrentScrollY();
}
