/*
 * Tests BlinkingMap's jobs through the MapScreen rule, in tasksAtOnce mode, so every AsyncTask
 * runs inline when started and a step is done once the main looper idles. openMap downloads a
 * city, can insert extra top places straight into its contents database, and then taps the city in
 * my cities. Helpers click buttons a set number of times, dispatch raw touches, and read the swipe
 * pager, its adapter and its cards. Tests that must hold work replace the AsyncTask executor with
 * one that keeps some commands and runs the rest. They then run the kept commands after a swipe, a
 * leave or a rotation.
 */
package com.allerel.main.maps;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerel.main.external.libraries.MultiViewPager;
import com.allerel.main.maps.swipe.SwipeViewPagerAdapter;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.utils.LoggerWriter;
import com.allerel.maps.Framework;
import com.allerel.maps.LocationState;
import com.allerel.maps.MapFragment;
import com.welnenia.travelmaps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.allerel.main.maps.MapScreen.idle;
import static com.allerel.main.maps.MapScreen.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen's jobs, each started from my cities with a city that the app's own download code
 * installed from the stand-in server. City 102 (Brisenna) has no subway; at the opening zoom 13 its top places
 * Castle Hill (rank 1, idx 1) and Museum of Tides (rank 2, idx 2) are in view, Glassblowers' Lane (rank 3) lies
 * just west of the view. City 101 (Marvona) has a subway.
 */
@RunWith(RobolectricTestRunner.class)
public class BlinkingMapTest {
    /**
     * before() installs an inline AsyncTask executor; tests that call overrideExecutor again
     * replace it for the rest of that test.
     */
    @Rule
    public final MapScreen screen = new MapScreen().tasksAtOnce();

    // ---- open, zoom, categories, refresh ----

    @Test
    public void opensCityFromMyCitiesWithTopPlaceCards() throws Exception {
        BlinkingMap map = openMap("102", 0);

        assertEquals("Brisenna", map.container.getTitle());
        assertEquals(View.VISIBLE, map.findViewById(R.id.info_box).getVisibility());
        // Only Castle Hill and Museum of Tides are in view at the opening zoom, so the pager has
        // two cards and starts on the first.
        assertEquals(2, adapter().getCount());
        assertEquals(0, pager().getCurrentItem());
        View card = card("Castle Hill");
        assertEquals("Attractions", text(card, R.id.tv__category));
        assertEquals("Castle Road, Brisenna", text(card, R.id.tv__address));
        assertEquals("Museum of Tides", adapter().getMapObjectItem(1).getTitle());
    }

    @Test
    public void zoomsInAndOutWithinTheCityLimits() throws Exception {
        BlinkingMap map = openMap("102", 0);
        assertEquals(13, Framework.nativeGetCurrentZoom());

        // From zoom 13, six zoom-ins would give 19, but the zoom stops at 17; nine zoom-outs from
        // 17 would give 8, but it stops at 10.
        click(map, R.id.zoomInbtn, 6);
        assertEquals(17, Framework.nativeGetCurrentZoom());
        click(map, R.id.zoomOutbtn, 9);
        assertEquals(10, Framework.nativeGetCurrentZoom());
    }

    @Test
    public void nearByDialogPicksCategorySubwayOnlyWithSubway() throws Exception {
        BlinkingMap map = openMap("102", 0);

        click(map, R.id.categoryLayout, 1);
        DialogFragment dialog = (DialogFragment) map.getFragmentManager().findFragmentByTag("category");
        // City 102 has no subway, so the subway button leaves the dialog open and the category
        // stays All.
        dialog.getDialog().findViewById(R.id.subway_btn).performClick();
        idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("All", ((TextView) map.findViewById(R.id.category_text)).getText().toString());

        // Attractions closes the dialog and filters the cards, leaving only Castle Hill.
        dialog.getDialog().findViewById(R.id.attraction_btn).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertEquals("Attractions", ((TextView) map.findViewById(R.id.category_text)).getText().toString());
        assertEquals(1, adapter().getCount());
        assertEquals("Castle Hill", adapter().getMapObjectItem(0).getTitle());

        // The first map is closed before city 101 is installed; the same my cities activity is
        // reused for the second download.
        screen.closeMap();
        screen.install("101");
        BlinkingMap subwayCity = screen.tapCity("101");
        click(subwayCity, R.id.categoryLayout, 1);
        dialog = (DialogFragment) subwayCity.getFragmentManager().findFragmentByTag("category");
        dialog.getDialog().findViewById(R.id.subway_btn).performClick();
        idle();
        assertEquals("Subway", ((TextView) subwayCity.findViewById(R.id.category_text)).getText().toString());
    }

    @Test
    public void aCancelledPressOnACategoryLeavesLaterTapsWorking() throws Exception {
        BlinkingMap map = openMap("102", 0);
        click(map, R.id.categoryLayout, 1);
        View attraction = ((DialogFragment) map.getFragmentManager().findFragmentByTag("category")).getDialog()
                .findViewById(R.id.attraction_btn);
        long now = SystemClock.uptimeMillis();
        // A press that ends in ACTION_CANCEL makes no click; the plain click afterwards must still
        // change the category.
        attraction.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        attraction.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));

        attraction.performClick();
        idle();
        assertEquals("Attractions", ((TextView) map.findViewById(R.id.category_text)).getText().toString());
    }

    @Test
    public void refreshListsThePlacesNowInView() throws Exception {
        // The first card centres the map on Castle Hill; zoomed out, Glassblowers' Lane comes into view.
        BlinkingMap map = openMap("102", 0);
        // Zooming out alone leaves the card list as it was; only the refresh button re-queries the
        // places in view.
        click(map, R.id.zoomOutbtn, 2);
        assertEquals(2, adapter().getCount());

        click(map, R.id.btn__refresh, 1);
        assertEquals(3, adapter().getCount());
        assertEquals("Glassblowers' Lane", adapter().getMapObjectItem(2).getTitle());
    }

    // ---- place cards ----

    @Test
    public void tapOnPlaceShowsItsCardAndTapOnEmptyMapHidesIt() throws Exception {
        BlinkingMap map = openMap("102", 0);

        // toScreen turns Museum of Tides' coordinates into a screen point, and tapping there moves
        // the pager to its card at index 1.
        tapMap(map, MapFragment.toScreen(33.49, -45.47));
        assertEquals(1, pager().getCurrentItem());
        View card = card("Museum of Tides");
        assertEquals("Culture", text(card, R.id.tv__category));
        assertEquals("2 Quay Square, Brisenna", text(card, R.id.tv__address));
        // On this rank-2 card the rank image shows and the rank text is gone.
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv__rank).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv__rank).getVisibility());

        // Point (5, 5) hits no place: the card box hides and the refresh button shows.
        tapMap(map, new PointF(5, 5));
        assertEquals(View.GONE, map.findViewById(R.id.info_box).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.btn__refresh).getVisibility());
    }

    @Test
    public void swipeSelectsNextPlaceAndLastPageLoadsMore() throws Exception {
        // Marvona's two top places in view and ten more: a first list of ten and a "load more" page.
        openMap("101", 10);
        // 2 city top places plus 10 extra make 12; the first list shows 10 places and a load-more
        // page, so the count is 11.
        assertEquals(11, adapter().getCount());
        String second = adapter().getMapObjectItem(1).getTitle();

        pager().setCurrentItem(1);
        idle();
        // Swiping to page 1 puts the second place on the card box, as a tap would.
        assertEquals(second, ((PlaceInfoView) screen.map().findViewById(R.id.info_box)).getMapObject().getName());

        // Index 10 is the load-more page; after waiting 600 ms the remaining places are added,
        // giving 12 items. Index 10 then holds Extra Place 8, and the pager stays there.
        pager().setCurrentItem(10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(12, adapter().getCount());
        assertEquals(10, pager().getCurrentItem());
        assertEquals("Extra Place 8", adapter().getMapObjectItem(10).getTitle());
    }

    @Test
    public void swipingWhileARefreshLoadsBuildsNoCardOfTheClearedList() throws Exception {
        BlinkingMap map = openMap("101", 10);
        final List<Runnable> held = new ArrayList<Runnable>();
        // Holds only the first command, the refresh's place query, so the swipe below happens
        // while the old list is being cleared.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                if (held.isEmpty())
                    held.add(command);
                else
                    command.run();
            }
        });
        click(map, R.id.btn__refresh, 1);
        pager().setCurrentItem(5);
        idle();
        // Releasing the query only now makes the refresh finish after the swipe to page 5.
        held.get(0).run(); // the refresh's place query
        idle();
        // The new list is again 10 places plus a load-more page, and the pager is back at 0, not
        // at the swiped page.
        assertEquals(11, adapter().getCount());
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void aMarkListThatNoPlaceMatchesLeavesTheCardsUnlocked() throws Exception {
        BlinkingMap map = openMap("102", 0);
        // as the engine does with a mark that the city's place database doesn't hold
        map.onInitMarkListListener(new ArrayList<String>(java.util.Arrays.asList("9999")), false);
        idle();
        // With no match, the swipe refresh lock must be released, so later swipes still load.
        assertFalse(((PlaceInfoView) map.findViewById(R.id.info_box)).getSwipeDataRefreshLockStatus());
    }

    // ---- my position ----

    @Test
    public void myPositionButtonCyclesModesAndFixShowsOnMap() throws Exception {
        BlinkingMap map = openMap("102", 0);
        // With the GPS provider enabled, the button's location request gets the simulated fixes.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ImageButton button = (ImageButton) map.findViewById(R.id.myLocationBtn);

        button.performClick();
        idle();
        // The first press gives mode 1 and an animated button while waiting; a fix gives mode 3
        // and stops the animation; another press gives mode 4.
        assertEquals(1, LocationState.INSTANCE.getLocationStateMode());
        assertTrue(button.getDrawable() instanceof AnimationDrawable);

        MapScreen.fix(33.5, -45.45);
        assertEquals(3, LocationState.INSTANCE.getLocationStateMode());
        assertEquals(33.5, MapFragment.getMyPosition().getLatitude(), 1e-9);
        assertFalse(button.getDrawable() instanceof AnimationDrawable);

        button.performClick();
        idle();
        assertEquals(4, LocationState.INSTANCE.getLocationStateMode());
    }

    @Test
    public void theStartedLocationLogKeepsAtMostOneFixASecond() throws Exception {
        BlinkingMap map = openMap("102", 0);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // as the log window sets it up, showing the location log
        LoggerWriter.setListener(map, new LoggerWriter.LogCallbackListener() {
            @Override
            public void sendDirectionLog(String data) {
            }

            @Override
            public void sendLocationLog(String data) {
            }
        });
        // Location logging is switched on and started before the button starts location updates,
        // so the first fix is written.
        LoggerWriter.setLogCase(true);
        LoggerWriter.startLogger();
        map.findViewById(R.id.myLocationBtn).performClick();
        idle();
        // fix idles the looper for only 100 ms, so the second fix arrives within one second of the
        // first and must not be logged.
        MapScreen.fix(33.5, -45.45);
        MapScreen.fix(33.6, -45.45);
        LoggerWriter.stopLogger();
        // The log file is read from the app's root contents folder after stopLogger.
        String log = new String(Files.readAllBytes(new File(UrlParamFactory.getRootContentsFolder(map), "log_location.file").toPath()), "UTF-8");
        assertTrue(log.contains("lat : 33.5 lon :-45.45"));
        assertFalse(log.contains("lat : 33.6"));
    }

    @Test
    public void fixOutsideTheCityGivesOutOfBoundsDialog() throws Exception {
        BlinkingMap map = openMap("102", 0);
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        map.findViewById(R.id.myLocationBtn).performClick();
        idle();
        // Point (10, 10) lies outside city 102: the out-of-bounds message shows, the mode returns
        // to 0 and no position is kept.
        MapScreen.fix(10.0, 10.0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(map.getString(R.string.mapview_gps_outofbounds),
                ((TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_description)).getText().toString());
        assertEquals(0, LocationState.INSTANCE.getLocationStateMode());
        assertEquals(null, MapFragment.getMyPosition());
    }

    // ---- leave ----

    @Test
    public void leavingTheMapShowsAndClearsMyCitiesLoading() throws Exception {
        BlinkingMap map = openMap("102", 0);
        View loading = screen.main().findViewById(R.id.progress_bar);

        map.findViewById(R.id.tvTopBarLeft).performClick();
        assertTrue(map.isFinishing());
        // Runs at most 20 tasks one at a time, so the loading bar is seen while visible; a full
        // idle could hide it again first.
        for (int i = 0; i < 20 && loading.getVisibility() != View.VISIBLE; i++)
            shadowOf(getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void leavingTheMapWhileThumbnailsLoadLoadsNothingAndReopenedCardsShowThem() throws Exception {
        // The three thumbnail tasks are held while the refresh's cards exist.
        List<Runnable> thumbnailTasks = refreshHoldingThumbnailTasks(openMap("102", 0));
        // Leaves without waiting, so the held thumbnail tasks run after the map is destroyed.
        screen.leaveMap();
        for (Runnable thumbnailTask : thumbnailTasks)
            thumbnailTask.run();
        idle();

        // The reopened map must still load Castle Hill's thumbnail after the old tasks ran against
        // a destroyed map.
        screen.tapCity("102");
        cardShowsThumbnail("Castle Hill");
    }

    @Test
    public void rotatingTheMapWhileThumbnailsLoadLoadsNothingIntoTheOldMap() throws Exception {
        List<Runnable> thumbnailTasks = refreshHoldingThumbnailTasks(openMap("102", 0));
        // recreate destroys the map without finishing it and builds a new one; the held tasks then
        // run against the old instance.
        screen.rotateMap();
        for (Runnable thumbnailTask : thumbnailTasks)
            thumbnailTask.run();
        idle();

        // card reads screen.map(), which is the recreated map, and its thumbnail must load.
        cardShowsThumbnail("Castle Hill");
    }

    // ---- helpers ----

    /**
     * Installs the city with the app's download task, then taps it in my cities and opens the map it starts.
     * extraTopPlaces top places are added near the city's centre before the map opens.
     */
    private BlinkingMap openMap(String cityIdx, int extraTopPlaces) throws Exception {
        // The extra rows go in after install, because the city's contents database file exists
        // only after the download.
        screen.install(cityIdx);
        if (extraTopPlaces > 0)
            addTopPlaces(cityIdx, extraTopPlaces);
        return screen.tapCity(cityIdx);
    }

    /**
     * Zooms out and refreshes; the refresh's three cards start their thumbnail tasks, which are held and returned.
     * Tasks started afterwards run at once.
     */
    private List<Runnable> refreshHoldingThumbnailTasks(BlinkingMap map) {
        final List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Keeps four commands, the place query and the three thumbnail loads, and runs
                // every later command at once.
                if (held.size() < 4)
                    held.add(command);
                else
                    command.run();
            }
        });
        // Two zoom-outs bring Glassblowers' Lane into view, so the refresh builds three cards,
        // each starting a thumbnail task.
        click(map, R.id.zoomOutbtn, 2);
        click(map, R.id.btn__refresh, 1);
        // Running the query builds the cards, whose thumbnail tasks fill held up to four.
        held.get(0).run(); // the refresh's place query
        idle();
        assertEquals(4, held.size());
        // Indices 1 to 3 are the thumbnail tasks; the returned list is a view of held.
        return held.subList(1, 4);
    }

    private void cardShowsThumbnail(String placeTitle) throws Exception {
        ImageView thumbnail = (ImageView) card(placeTitle).findViewById(R.id.iv__thumbnail);
        // Thumbnails load on other threads, so it waits up to 200 rounds of 50 ms looper time and
        // 10 ms real sleep for the drawable to change.
        for (int i = 0; i < 200 && !thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("PicassoDrawable", thumbnail.getDrawable().getClass().getSimpleName());
    }

    private void addTopPlaces(String cityIdx, int count) {
        // Writes straight into the city's contents database, so the map reads these rows as if
        // they had been downloaded.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                UrlParamFactory.getContentsDatabaseFilePath(RuntimeEnvironment.getApplication(), cityIdx), null,
                SQLiteDatabase.OPEN_READWRITE);
        for (int i = 0; i < count; i++) {
            ContentValues row = new ContentValues();
            row.put("containeridx", cityIdx);
            row.put("idx", String.valueOf(900 + i));
            row.put("placeidx", 90000 + i);
            row.put("languagecode", "en");
            row.put("category", 1);
            row.put("title", "Extra Place " + i);
            row.put("address", "");
            // Places are spaced 0.001 degrees apart in latitude, at one longitude, so that with
            // ten places, i = 9 lies at latitude 35.009.
            row.put("lat", 35.0 + i * 0.001);
            row.put("lng", -39.95);
            // istop marks them as top places; ranks start at 10, so i = 9 gets rank 19, after the
            // city's own ranks.
            row.put("istop", 1);
            row.put("rank", 10 + i);
            row.put("point", 1);
            db.insert("contents", null, row);
        }
        // Closed so the map opens the file without this handle still holding it.
        db.close();
    }

    private void tapMap(BlinkingMap map, PointF point) {
        View mapView = map.findViewById(R.id.layout_map_view);
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, make a single short tap on the map view.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        idle();
    }

    private static void click(BlinkingMap map, int id, int times) {
        for (int i = 0; i < times; i++) {
            map.findViewById(id).performClick();
            // Idling after each click lets every step finish before the next, which the zoom
            // limits and counts rely on.
            idle();
        }
    }

    private View card(String placeTitle) {
        // Searches only the pages that the pager has built, and fails when no page shows that
        // title.
        return MapScreen.card(screen.map(), placeTitle);
    }

    private MultiViewPager pager() {
        return (MultiViewPager) screen.map().findViewById(R.id.pp_pager);
    }

    private SwipeViewPagerAdapter adapter() {
        return (SwipeViewPagerAdapter) pager().getAdapter();
    }
}
