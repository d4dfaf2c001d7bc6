package com.allerel.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.allerel.main.AppTestSupport;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.Container;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.bookmarks.data.CustomMark.CustomMark;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A quick check of the engine stand-in (not kept): BlinkingMap opens a city and the marks arrive. */
@RunWith(RobolectricTestRunner.class)
public class EngineStandInTest {

    @Test
    public void opensCityAndMarksArrive() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        DatabaseManager.getInstance().openDB(app);
        File dst = new File(UrlParamFactory.getContentsDatabaseFilePath(app, "102"));
        dst.getParentFile().mkdirs();
        Files.copy(new File(System.getProperty("standin.server.files"), "_dmap_102_contents.sqlite").toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Container c = new Container();
        c.idx = "102";
        c.startLat = "33.60"; c.startLng = "-45.30"; c.endLat = "33.40"; c.endLng = "-45.60";
        c.centerLat = "33.50"; c.centerLng = "-45.45"; c.minZoom = "10"; c.maxZoom = "17";
        c.contentSqlite = "http://mapserver.example/_dmap_102_contents.sqlite";
        BlinkingMap map = Robolectric.buildActivity(BlinkingMap.class, new Intent(app, BlinkingMap.class).putExtra("container", c)).setup().get();

        assertEquals(3, CustommarkCategory.allMarks().size());
        PlaceInfoView page = (PlaceInfoView) map.findViewById(com.welnenia.travelmaps.R.id.info_box);
        waitFor(page);
        System.out.println("card: " + page.getMapObject().getName() + " " + page.getViewType());
        assertTrue(page.getMapObject() instanceof CustomMark);

        View parent = map.findViewById(com.welnenia.travelmaps.R.id.layout_map_view);
        System.out.println("map view " + parent.getWidth() + "x" + parent.getHeight() + " zoom " + Framework.nativeGetCurrentZoom());
        tap(map, parent, MapFragment.toScreen(33.45, -45.40));
        assertEquals(View.GONE, page.getVisibility());

        tap(map, parent, MapFragment.toScreen(33.490, -45.470));
        waitFor(page);
        System.out.println("card: " + page.getMapObject().getName() + " " + page.getViewType());
        assertEquals("Museum of Tides", page.getMapObject().getName());

        fix(33.51, -45.44);
        assertNotNull(MapFragment.getMyPosition());
        map.findViewById(com.welnenia.travelmaps.R.id.myLocationBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, LocationState.INSTANCE.getLocationStateMode());
        fix(33.511, -45.441);
        System.out.println("centre " + MapFragment.getCenter()[0] + "," + MapFragment.getCenter()[1]);

        map.findViewById(com.welnenia.travelmaps.R.id.btn__navigation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.allerel.maps.routing.RoutingController.get().isNavigating());
        android.widget.TextView dist = (android.widget.TextView) map.findViewById(com.welnenia.travelmaps.R.id.navigationDistance);
        android.widget.TextView time = (android.widget.TextView) map.findViewById(com.welnenia.travelmaps.R.id.navigationTime);
        System.out.println("navigation: " + dist.getText() + " / " + time.getText() + " layer " + page.getViewType());
        System.out.println("steps: " + Framework.nativeGetRouteFollowingInfoGroup().get(0).mDistanceToTurn);
        fix(33.48995, -45.46995);
        System.out.println("navigation: " + dist.getText() + " / " + time.getText());
    }

    private static void fix(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tap(BlinkingMap map, View parent, PointF p) {
        long t = SystemClock.uptimeMillis();
        map.onTouch(parent, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.onTouch(parent, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(PlaceInfoView page) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (page.getVisibility() == View.VISIBLE && page.getMapObject() != null)
                return;
            Thread.sleep(20);
        }
    }
}
