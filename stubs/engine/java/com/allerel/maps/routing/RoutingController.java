/*
 * Stand-in for the native vector-map engine's routing controller (the engine is a renderer and is not rebuilt
 * here). A route is the straight line from the last fix to the target: prepare (or setEndPoint) reports the
 * build's progress to 100 on the UI thread, and then navigation starts by itself, as the app never calls a
 * start. cancel ends it (showNavigation(false) only when a started navigation ends).
 */
package com.allerel.maps.routing;

import android.app.Activity;
import android.location.Location;
import android.support.annotation.DimenRes;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.allerel.maps.MwmApplication;
import com.allerel.maps.bookmarks.data.MapObject;
import com.allerel.maps.location.LocationHelper;
import com.allerel.util.concurrency.UiThread;

public class RoutingController {

    public interface Container {
        Activity getActivity();

        void showSearch();

        void showRoutePlan(boolean show, @Nullable Runnable completionListener);

        void showNavigation(boolean show);

        void showDownloader(boolean openDownloadedList);

        void updateMenu();

        void updatePoints();

        void updateBuildProgress(@IntRange(from = 0, to = 100) int progress, @IntRange(from = 0, to = 1) int router);
    }

    private static final RoutingController sInstance = new RoutingController();
    private static final int NONE = 0, PLANNING = 1, NAVIGATING = 2;

    private int mState = NONE;
    /** Counts builds, so that the steps of a cancelled or replaced build stop. */
    private int mBuild;
    private Container mContainer;
    private Location mStart;
    private double[] mEnd;

    public static RoutingController get() {
        return sInstance;
    }

    public void attach(Container container) {
        mContainer = container;
    }

    public void detach() {
        mContainer = null;
    }

    /** The route's state lives here and the app's views keep theirs, so there is nothing to restore. */
    public void restore() {
    }

    public void onSaveState() {
    }

    public boolean isPlanning() {
        return mState == PLANNING;
    }

    public boolean isNavigating() {
        return mState == NAVIGATING;
    }

    public void prepare(MapObject endPoint) {
        build(endPoint);
    }

    public void setEndPoint(MapObject endPoint) {
        build(endPoint);
    }

    public Location getStartPoint() {
        return mStart;
    }

    /** The target's latitude and longitude, or null without a route. */
    public double[] getEndPoint() {
        return mEnd;
    }

    private void build(MapObject endPoint) {
        mStart = LocationHelper.INSTANCE.getLastLocation();
        mEnd = new double[]{endPoint.getLat(), endPoint.getLon()};
        mState = PLANNING;
        step(++mBuild, 0);
    }

    private void step(final int build, final int progress) {
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                if (build != mBuild || mState != PLANNING)
                    return;
                if (progress >= 100)
                    mState = NAVIGATING;
                if (mContainer != null) {
                    mContainer.updateBuildProgress(progress, 0);
                    if (progress >= 100)
                        mContainer.showNavigation(true);
                }
                if (progress < 100)
                    step(build, progress + 25);
            }
        });
    }

    /** Drops the route without telling the app (the stand-in's start of a map screen). */
    public void reset() {
        mState = NONE;
        mBuild++;
        mStart = null;
        mEnd = null;
    }

    /** Returns true if a route was being built or followed. */
    public boolean cancel() {
        if (mState == NONE)
            return false;
        final boolean wasNavigating = isNavigating();
        reset();
        if (wasNavigating) {
            UiThread.runLater(new Runnable() {
                @Override
                public void run() {
                    if (mContainer != null)
                        mContainer.showNavigation(false);
                }
            });
        }
        return true;
    }

    public boolean cancelPlanning() {
        if (!isPlanning())
            return false;
        mState = NONE;
        mBuild++;
        return true;
    }

    /** "12 min" or "1 h 05 min", the numbers in the given text size. */
    public static CharSequence formatRoutingTime(int seconds, @DimenRes int unitsSizeRes) {
        int minutes = (seconds + 59) / 60;
        int size = MwmApplication.get().getResources().getDimensionPixelSize(unitsSizeRes);
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (minutes >= 60) {
            appendNumber(text, String.valueOf(minutes / 60), size);
            text.append(" h ");
            appendNumber(text, String.format(java.util.Locale.US, "%02d", minutes % 60), size);
        } else {
            appendNumber(text, String.valueOf(minutes), size);
        }
        return text.append(" min");
    }

    private static void appendNumber(SpannableStringBuilder text, String number, int size) {
        int start = text.length();
        text.append(number);
        text.setSpan(new AbsoluteSizeSpan(size), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
