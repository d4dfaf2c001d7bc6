/*
 * Stand-in for the native vector-map engine's Framework (the engine is a renderer and is not rebuilt here).
 * It keeps the engine's listeners and the lists of marks in view in plain Java: a list holds the idx of the
 * marks of the mark store (CustommarkCategory) that lie in the viewport, pass the category filter and come
 * from the contents table, ten a batch by rank; the route is the straight line of RoutingController.
 * Callbacks reach the app on the UI thread, never from inside the call that registers a listener.
 */
package com.allerel.maps;

import android.content.Context;
import android.location.Location;

import com.allerel.main.maps.TotalRoutingInfo;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkCategory;
import com.allerel.maps.bookmarks.data.DistanceAndAzimut;
import com.allerel.maps.location.LocationHelper;
import com.allerel.maps.routing.RoutingController;
import com.allerel.maps.routing.RoutingInfo;
import com.allerel.util.concurrency.UiThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class Framework {

    public interface OnBalloonListener {
        void onApiPointActivated(double lat, double lon, String name, String id);

        void onPoiActivated(String idx, String name, String type, String address, double lat, double lon, int[] metaTypes, String[] metaValues);

        void onBookmarkActivated(int category, int bookmarkIndex);

        void onCustommarkActivated(int category, int bookmarkIndex);

        void onTempMarkActivated(int category, int idx, double lat, double lon);

        void onMyPositionActivated(double lat, double lon);

        void onAdditionalLayerActivated(String name, String type, double lat, double lon, int[] metaTypes, String[] metaValues);

        void onDismiss();
    }

    public interface OnSwipeListener {
        void onCallRefreshMarkButtonListener();

        void onInitMarkListListener(ArrayList<String> markers, boolean isRest);

        void onAddMarkListListener(ArrayList<String> markers, boolean isRest);
    }

    /** Marks a list sends at once; the rest waits for nativeGetMarkListInViewportForSwipe. */
    static final int BATCH = 10;
    /** Walking speed of the route's time estimate, in metres a second. */
    private static final double WALK_SPEED = 1.4;

    private static OnBalloonListener sBalloonListener;
    private static OnSwipeListener sSwipeListener;
    /** Marks of the current list still to send, by rank. */
    private static final ArrayList<CustommarkCategory.Mark> sPending = new ArrayList<>();
    /** Idx of the marks the current list has sent. */
    private static final Set<String> sListed = new HashSet<>();
    private static boolean sAddLocationMode;

    private Framework() {
    }

    public static void nativeSetBalloonListener(OnBalloonListener listener) {
        sBalloonListener = listener;
    }

    public static void nativeRemoveBalloonListener() {
        sBalloonListener = null;
        sSwipeListener = null;
    }

    public static void nativeSetSwipeListener(OnSwipeListener listener) {
        sSwipeListener = listener;
    }

    public static void nativeGetMarkListInViewportForRefresh() {
        sendList(null);
    }

    public static void nativeGetMarkListInViewportForSwipe() {
        final ArrayList<String> batch = nextBatch();
        final boolean isRest = !sPending.isEmpty();
        // An empty batch would break the app's swipe build, so none is sent.
        if (batch.isEmpty())
            return;
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                if (sSwipeListener != null)
                    sSwipeListener.onAddMarkListListener(batch, isRest);
            }
        });
    }

    /** Centres on the searched mark (zoom 17 at least) and selects it as a tapped mark. */
    public static void nativeGetSearchMarkForRefresh(String idx) {
        int[] key = CustommarkCategory.find(idx);
        if (key == null)
            return;
        CustommarkCategory.Mark mark = CustommarkCategory.getMark(key[0], key[1]);
        nativeShowCenter(mark.lat, mark.lon, Math.max(nativeGetCurrentZoom(), 17));
        selectMark(key[0], key[1]);
    }

    /** The marks are not drawn, so there is nothing to redraw. */
    public static void nativeOnRefreshForMark() {
    }

    /** A zoom below 0 keeps the current zoom. */
    public static void nativeShowCenter(double lat, double lon, double zoom) {
        MapFragment.setViewport(lat, lon, zoom < 0 ? MapFragment.sZoom : (int) Math.round(zoom));
    }

    public static int nativeGetCurrentZoom() {
        return MapFragment.sZoom;
    }

    public static void nativeSetMinMaxScale(int minZoom, int maxZoom) {
        MapFragment.sMinZoom = minZoom;
        MapFragment.sMaxZoom = maxZoom;
        MapFragment.setViewport(MapFragment.sLat, MapFragment.sLon, MapFragment.sZoom);
    }

    public static void nativeSetLimitBounds(double startLat, double startLon, double endLat, double endLon) {
        MapFragment.sBounds = new double[]{Math.min(startLat, endLat), Math.min(startLon, endLon),
                Math.max(startLat, endLat), Math.max(startLon, endLon)};
        MapFragment.setViewport(MapFragment.sLat, MapFragment.sLon, MapFragment.sZoom);
    }

    /** While on, taps on the map select nothing. */
    public static void nativeSetAddLocationMode(boolean isOn) {
        sAddLocationMode = isOn;
    }

    static boolean isAddLocationMode() {
        return sAddLocationMode;
    }

    public static void nativeResetScreenView() {
        clearLists();
    }

    /** Nothing is drawn, so there is no drawing to stop. */
    public static void nativeCancelRendering() {
    }

    public static boolean nativeIsRoutingActive() {
        return RoutingController.get().isPlanning() || RoutingController.get().isNavigating();
    }

    /** The selection is not drawn, so there is none to drop; the app is not told (it calls this from onDismiss). */
    public static void deactivatePopup() {
    }

    /** The straight line from the last fix to the target; null unless navigating. */
    public static RoutingInfo nativeGetRouteFollowingInfo() {
        if (!RoutingController.get().isNavigating())
            return null;
        Location from = LocationHelper.INSTANCE.getLastLocation();
        if (from == null)
            from = RoutingController.get().getStartPoint();
        double[] to = RoutingController.get().getEndPoint();
        if (from == null || to == null)
            return null;

        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to[0], to[1], result);
        double metres = result[0];
        String dist = metres < 1000 ? String.valueOf(Math.round(metres)) : String.format(Locale.US, "%.1f", metres / 1000);
        String units = metres < 1000 ? "m" : "km";
        return new RoutingInfo(dist, units, dist, units, (int) Math.round(metres / WALK_SPEED));
    }

    /** The route's steps: one straight step to the target, or none. */
    public static ArrayList<TotalRoutingInfo> nativeGetRouteFollowingInfoGroup() {
        ArrayList<TotalRoutingInfo> steps = new ArrayList<>();
        RoutingInfo info = nativeGetRouteFollowingInfo();
        if (info != null)
            steps.add(new TotalRoutingInfo(info.distToTurn, info.turnUnitsSuffix, TotalRoutingInfo.TurnDirection.GO_STRAIGHT));
        return steps;
    }

    public static DistanceAndAzimut nativeGetDistanceAndAzimut(double merX, double merY, double lat, double lon, double north) {
        float[] result = new float[2];
        Location.distanceBetween(lat, lon, MapFragment.latitude(merY), merX, result);
        return new DistanceAndAzimut(result[0], Math.toRadians(result[1]) - north);
    }

    /** The set of downloaded maps changed; the stand-in has no map files to reload. */
    public static void onRefreshMapListFlag(Context context) {
    }

    /**
     * Selects a mark of the store: sends a list that begins with it unless the current list holds it (user
     * marks are in no list), then calls onCustommarkActivated.
     */
    public static void selectMark(final int category, final int index) {
        CustommarkCategory.Mark mark = CustommarkCategory.getMark(category, index);
        if (mark == null)
            return;
        if (!mark.isUser && !sListed.contains(mark.idx))
            sendList(mark);
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                if (sBalloonListener != null)
                    sBalloonListener.onCustommarkActivated(category, index);
            }
        });
    }

    static OnBalloonListener balloonListener() {
        return sBalloonListener;
    }

    /**
     * Sends a new list: the contents marks in view that pass the filter, by rank. With a first mark, the list
     * begins with it and holds only marks of a higher rank, as the app selects the list's lowest rank.
     */
    static void sendList(CustommarkCategory.Mark first) {
        sPending.clear();
        sListed.clear();
        for (CustommarkCategory.Mark mark : CustommarkCategory.allMarks()) {
            if (!mark.isUser && mark != first && CustommarkCategory.isShown(mark) && MapFragment.isInView(mark.lat, mark.lon)
                    && (first == null || mark.rank > first.rank))
                sPending.add(mark);
        }
        Collections.sort(sPending, new Comparator<CustommarkCategory.Mark>() {
            @Override
            public int compare(CustommarkCategory.Mark a, CustommarkCategory.Mark b) {
                return a.rank - b.rank;
            }
        });
        if (first != null)
            sPending.add(0, first);

        final ArrayList<String> batch = nextBatch();
        final boolean isRest = !sPending.isEmpty();
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                if (sSwipeListener != null)
                    sSwipeListener.onInitMarkListListener(batch, isRest);
            }
        });
    }

    private static ArrayList<String> nextBatch() {
        ArrayList<String> batch = new ArrayList<>();
        while (!sPending.isEmpty() && batch.size() < BATCH) {
            String idx = sPending.remove(0).idx;
            batch.add(idx);
            sListed.add(idx);
        }
        return batch;
    }

    static void clearLists() {
        sPending.clear();
        sListed.clear();
        sAddLocationMode = false;
    }
}
