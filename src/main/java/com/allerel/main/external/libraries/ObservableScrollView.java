/*
 * Listeners are kept in a list without duplicates. On each scroll change every listener gets the
 * new Y, whether this is the first scroll of the gesture, and whether a finger is down. A down
 * event, caught while intercepting, sets both flags and notifies the listeners. Up or cancel
 * clears the flags and reports the direction of the last move, or STOP if there was none. The
 * Scrollable methods only scroll to or read the vertical offset.
 */
package com.allerel.main.external.libraries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports its vertical scroll position and the start and end of each touch
 * gesture to its ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

    private List<ObservableScrollViewCallbacks> mCallbackCollection = new ArrayList<ObservableScrollViewCallbacks>();
    /**
     * Last Y seen, compared with the next one to find the direction; starts at 0.
     */
    private int mPrevScrollY;
    /**
     * Null means no move since the last up or cancel; that case is reported as STOP.
     */
    private ScrollState mScrollState;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listeners the early return also skips the updates of mPrevScrollY and
        // mScrollState below.
        if (mCallbackCollection.isEmpty()) {
            return;
        }
        for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
            callbacks.onScrollChanged(t, mFirstScroll, mDragging);
        }
        // Only the first scroll callback after a down carries true.
        mFirstScroll = false;
        // Direction of the latest move, handed on when the gesture ends.
        if (mPrevScrollY < t) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        // For example, 100 to 140 gives UP, 140 back to 120 gives DOWN, and an unchanged Y keeps
        // the state it had.
        mPrevScrollY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The gesture may start on a child, so the down event is caught here as well.
            mFirstScroll = mDragging = true;
            for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
                callbacks.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstScroll = mDragging = false;
                // A tap that never scrolled reports STOP.
                ScrollState state = mScrollState == null ? ScrollState.STOP : mScrollState;
                for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
                    callbacks.onUpOrCancelMotionEvent(state);
                }
                // Reset so the next gesture starts with no direction.
                mScrollState = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        clearScrollViewCallbacks();
        addScrollViewCallbacks(listener);
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        // contains uses equals, so adding a listener twice keeps one entry and one call per event.
        if (!mCallbackCollection.contains(listener)) {
            mCallbackCollection.add(listener);
        }
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbackCollection.remove(listener);
    }

    @Override
    public void clearScrollViewCallbacks() {
        mCallbackCollection.clear();
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup touchInterceptionView) {
        // This view keeps its touch events; no caller hands them to another group.
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // The horizontal offset is always 0.
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }
}
