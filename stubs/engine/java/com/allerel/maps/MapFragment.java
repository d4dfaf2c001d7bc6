/*
 * Stand-in for the native vector-map engine's map fragment (the engine is a renderer and is not rebuilt here).
 * Its view is a plain coloured View; it keeps the viewport (centre, integer zoom, the city's bounds and zoom
 * limits) in Web-Mercator as the engine did, with 256 dp tiles, and works out taps from the touches that
 * BlinkingMap hands on: a tap on a shown mark selects it (onCustommarkActivated), on the my-position dot
 * onMyPositionActivated, elsewhere onDismiss; a drag pans. setCountryInfo starts the engine afresh on a new
 * screen (no location listener, fix, mode or route of an earlier screen), clears the mark store, loads the city's marks
 * through the app's own DatabaseManager loaders and sends the first list of marks in view.
 * For tests: toScreen gives a place's point in the map view's coordinates (where a tap selects it),
 * getMyPosition the fix shown on the map.
 */
package com.allerel.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.allerel.main.model.Category;
import com.allerel.main.model.Container;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkCategory;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkManager;
import com.allerel.maps.location.LocationHelper;
import com.allerel.maps.routing.RoutingController;
import com.allerel.util.concurrency.UiThread;

public class MapFragment extends Fragment {
    public static final String FRAGMENT_TAG = "MapFragment";

    /** How near a tap must be to a mark or the my-position dot, in dp. */
    private static final float TAP_RADIUS_DP = 24;

    static double sLat, sLon;
    static int sZoom = 13;
    static int sMinZoom = 0, sMaxZoom = 21;
    /** minLat, minLon, maxLat, maxLon; null while no city is open. */
    static double[] sBounds;
    private static Location sMyPosition;
    private static MapFragment sInstance;

    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mPanning;
    /** Made anew with its activity (a turn of the screen), which keeps its position and route. */
    private boolean mRestored;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mRestored = savedInstanceState != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sInstance == this)
            sInstance = null;
    }

    /** Opens the city: a fresh mark store with its marks, its viewport, then the first list of marks in view. */
    public void setCountryInfo(Container container) {
        // A new screen starts the engine afresh: no position, mode, listener or route of an earlier screen.
        if (!mRestored) {
            LocationHelper.INSTANCE.reset();
            LocationState.INSTANCE.reset();
            RoutingController.get().reset();
            sMyPosition = null;
        }
        CustommarkCategory.clearAll();
        Framework.clearLists();
        CustommarkManager.INSTANCE.setCustomMarkerCategory(Category.INSTANCE.getCurrentCategory());
        sBounds = null;
        sMinZoom = container.getMinZoom();
        sMaxZoom = container.getMaxZoom();
        setViewport(container.getCenterLatitdue(), container.getCenterLongitude(), container.getMidZoom());

        DatabaseManager manager = DatabaseManager.getInstance();
        manager.getIsTopPlaces(container.idx);
        manager.getUserContentsDataAll(MwmApplication.get(), container.idx);
        manager.getUserContentsSyncDataAll(container.idx);

        // Posted, so the bounds that BlinkingMap sets next apply to the first list.
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                Framework.nativeGetMarkListInViewportForRefresh();
            }
        });
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mPanning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop())
                    mPanning = true;
                if (mPanning) {
                    setViewport(latitude(mercatorY(sLat) + (event.getY() - mLastY) * degPerPx()), sLon - (event.getX() - mLastX) * degPerPx(), sZoom);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mPanning)
                    tap(event.getX(), event.getY());
                return true;
            default:
                return false;
        }
    }

    private void tap(float x, float y) {
        if (Framework.isAddLocationMode())
            return;
        double nearest = TAP_RADIUS_DP * density();
        CustommarkCategory.Mark hit = null;
        for (CustommarkCategory.Mark mark : CustommarkCategory.allMarks()) {
            double d = distance(mark.lat, mark.lon, x, y);
            if (CustommarkCategory.isShown(mark) && d <= nearest) {
                nearest = d;
                hit = mark;
            }
        }
        if (hit != null) {
            Framework.selectMark(hit.category, CustommarkCategory.indexOf(hit));
            return;
        }

        final Location me = sMyPosition;
        final boolean onMe = me != null && distance(me.getLatitude(), me.getLongitude(), x, y) <= TAP_RADIUS_DP * density();
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                Framework.OnBalloonListener listener = Framework.balloonListener();
                if (listener == null)
                    return;
                if (onMe)
                    listener.onMyPositionActivated(me.getLatitude(), me.getLongitude());
                else
                    listener.onDismiss();
            }
        });
    }

    /** Pixels from a place to a point of the map view. */
    private static double distance(double lat, double lon, float x, float y) {
        PointF p = toScreen(lat, lon);
        return Math.hypot(p.x - x, p.y - y);
    }

    /** Drops the screen's lists of marks. */
    public void setDestroy() {
        Framework.clearLists();
    }

    public void SelectSearchItem(String idx, String name, double lat, double lon, int isTop) {
        SelectSearchItem(idx, name, lat, lon, isTop, 0, 0);
    }

    /**
     * A mark of the store at that place is selected as a tapped mark; any other place as a POI of the map.
     * Category and rank are not needed: the store knows them (and the app's callers pass them in two orders).
     */
    public void SelectSearchItem(final String idx, final String name, final double lat, final double lon, int isTop, int category, int rank) {
        int[] key = CustommarkCategory.find(idx);
        CustommarkCategory.Mark mark = key == null ? null : CustommarkCategory.getMark(key[0], key[1]);
        if (mark != null && Math.abs(mark.lat - lat) < 1e-5 && Math.abs(mark.lon - lon) < 1e-5) {
            Framework.selectMark(key[0], key[1]);
            return;
        }
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                Framework.OnBalloonListener listener = Framework.balloonListener();
                if (listener != null)
                    listener.onPoiActivated(idx, name, "", "", lat, lon, null, null);
            }
        });
    }

    public static void nativeScalePlus() {
        setViewport(sLat, sLon, sZoom + 1);
    }

    public static void nativeScaleMinus() {
        setViewport(sLat, sLon, sZoom - 1);
    }

    /** A temporary mark at a point of the view, handed to the app as the next mark of my places. */
    public static void nativeCreateTempMark(double x, double y) {
        float[] size = viewSize();
        final double lat = latitude(mercatorY(sLat) - (y - size[1] / 2) * degPerPx());
        final double lon = sLon + (x - size[0] / 2) * degPerPx();
        final int category = Category.CATEGORY_USER;
        final int index = CustommarkCategory.count(category);
        UiThread.runLater(new Runnable() {
            @Override
            public void run() {
                Framework.OnBalloonListener listener = Framework.balloonListener();
                if (listener != null)
                    listener.onTempMarkActivated(category, index, lat, lon);
            }
        });
    }

    /** The temp mark is neither drawn nor kept, so there is nothing to remove. */
    public static void nativeRemoveTempMark() {
    }

    /** Centres so that the place shows offsetY pixels below the centre (above it when negative). */
    public static void nativeMoveToCenterPoint(double lat, double lon, double offsetY) {
        setViewport(latitude(mercatorY(lat) + offsetY * degPerPx()), lon, sZoom);
    }

    /** Nothing is drawn, so the heading has no arrow to turn. */
    public static void nativeCompassUpdated(double magneticNorth, double trueNorth, boolean forceRedraw) {
    }

    /** The fix the app hands to the engine: the dot moves there, the follow modes keep it centred. */
    public static void showMyPosition(Location location) {
        sMyPosition = location;
        int mode = LocationState.INSTANCE.getLocationStateMode();
        if (mode == 1)
            LocationState.INSTANCE.setMode(3);
        if (mode == 1 || mode >= 3)
            setViewport(location.getLatitude(), location.getLongitude(), sZoom);
    }

    public static Location getMyPosition() {
        return sMyPosition;
    }

    /** A place's point in the map view, in pixels. */
    public static PointF toScreen(double lat, double lon) {
        double pxPerDeg = 1 / degPerPx();
        float[] size = viewSize();
        return new PointF((float) (size[0] / 2 + (lon - sLon) * pxPerDeg),
                (float) (size[1] / 2 - (mercatorY(lat) - mercatorY(sLat)) * pxPerDeg));
    }

    static boolean isInView(double lat, double lon) {
        PointF p = toScreen(lat, lon);
        float[] size = viewSize();
        return p.x >= 0 && p.x <= size[0] && p.y >= 0 && p.y <= size[1];
    }

    /** Sets centre and zoom, kept within the city's bounds and zoom limits. */
    static void setViewport(double lat, double lon, int zoom) {
        sZoom = Math.max(sMinZoom, Math.min(sMaxZoom, zoom));
        if (sBounds != null) {
            lat = Math.max(sBounds[0], Math.min(sBounds[2], lat));
            lon = Math.max(sBounds[1], Math.min(sBounds[3], lon));
        }
        sLat = lat;
        sLon = lon;
    }

    /** Degrees of longitude (and of Mercator Y) a pixel spans at the current zoom: tiles are 256 dp. */
    private static double degPerPx() {
        return 360.0 / (256.0 * Math.pow(2, sZoom)) / density();
    }

    private static float density() {
        return MwmApplication.get().getResources().getDisplayMetrics().density;
    }

    /** The map view's size, or the screen's before it is laid out. */
    private static float[] viewSize() {
        View view = sInstance == null ? null : sInstance.getView();
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0)
            return new float[]{view.getWidth(), view.getHeight()};
        DisplayMetrics metrics = MwmApplication.get().getResources().getDisplayMetrics();
        return new float[]{metrics.widthPixels, metrics.heightPixels};
    }

    private static double mercatorY(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp(Math.toRadians(mercatorY))) - Math.PI / 2.0);
    }
}
