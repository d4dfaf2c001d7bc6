package com.allerel.main.maps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.main.AppTestSupport;
import com.allerel.main.CityInstaller;
import com.allerel.main.MainActivity;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.Container;
import com.allerel.main.model.Contents;
import com.allerel.maps.MwmApplication;
import com.welnenia.travelmaps.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Test helper of the map-screen tests, used as a rule ({@code @Rule public final MapScreen screen = new MapScreen();}):
 * a city downloaded with the app's own task from my cities, its map opened by tapping it there or by the Intent that
 * my cities sends, and after each test the map closed as the app closes it, once its background work is done, so
 * that no test meets another's map, database or tasks. Also fixes, search and waits.
 */
public final class MapScreen extends ExternalResource {
    private ActivityController<MainActivity> mMain;
    private ActivityController<BlinkingMap> mMap;
    private boolean mTasksAtOnce;

    /** The app's AsyncTasks run at once, in order, on the thread that starts them: each step is done when the looper is idle. */
    public MapScreen tasksAtOnce() {
        mTasksAtOnce = true;
        return this;
    }

    @Override
    protected void before() {
        if (mTasksAtOnce) {
            ShadowPausedAsyncTask.overrideExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            });
        }
    }

    /** Downloads city idx, then opens its map by the Intent that my cities sends. */
    public BlinkingMap open(String idx) throws Exception {
        return open(install(idx));
    }

    /** Downloads city idx with the app's own task from my cities (the app's database is open afterwards). */
    public Container install(String idx) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.server();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        CityInstaller.openDatabase(app);
        MwmApplication.getPreferenceManager().setIntroRepeat(true);
        if (mMain == null)
            mMain = Robolectric.buildActivity(MainActivity.class).setup();
        return CityInstaller.install(mMain.get(), idx);
    }

    public BlinkingMap open(Container city) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), BlinkingMap.class).putExtra("container", city));
    }

    /** Back in my cities, taps the installed city idx and opens the map that it starts. */
    public BlinkingMap tapCity(String idx) throws Exception {
        mMain.pause().resume();
        while (shadowOf(mMain.get()).getNextStartedActivity() != null) {
            // the city list, which my cities opened while it had no city
        }
        ListView cities = (ListView) mMain.get().findViewById(R.id.lvMainList);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (((Container) cities.getAdapter().getItem(i)).idx.equals(idx))
                cities.performItemClick(cities.getChildAt(i), i, i);
        }
        Intent started = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(BlinkingMap.class.getName(), started.getComponent().getClassName());
        assertEquals(idx, ((Container) started.getParcelableExtra("container")).idx);
        return open(started);
    }

    /** Opens the map that the intent starts and waits until its place cards are built. */
    public BlinkingMap open(Intent intent) throws Exception {
        mMap = Robolectric.buildActivity(BlinkingMap.class, intent).setup();
        CityInstaller.waitForBackgroundWork();
        return mMap.get();
    }

    public MainActivity main() {
        return mMain.get();
    }

    public BlinkingMap map() {
        return mMap.get();
    }

    /** Closes the open map as the app does (its databases, listeners, image loader), once its tasks are done. */
    public void closeMap() throws Exception {
        CityInstaller.waitForBackgroundWork();
        mMap.pause().stop().destroy();
        mMap = null;
        shadowOf(getMainLooper()).idle();
    }

    /** Leaves the open map at once by its back button, while its background work may still run. */
    public void leaveMap() {
        mMap.get().findViewById(R.id.tvTopBarLeft).performClick();
        mMap.pause().stop().destroy();
        mMap = null;
    }

    /** Turns the device: the open map is destroyed without finishing and made anew, while its old tasks may still run. */
    public void rotateMap() {
        mMap.recreate();
    }

    @Override
    protected void after() {
        try {
            if (mMap != null)
                closeMap();
            if (mMain != null)
                mMain.pause().stop().destroy();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The swipe page of the map's place cards that shows the place with this title. */
    public static View card(BlinkingMap map, String title) {
        ViewGroup pager = (ViewGroup) map.findViewById(R.id.pp_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.tv__title) != null && title.equals(text(page, R.id.tv__title)))
                return page;
        }
        throw new AssertionError("no card of " + title);
    }

    /** The text of the TextView with this id in view. */
    public static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        assertNotNull(text);
        return text.getText().toString();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** A location fix from the GPS provider. */
    public static void fix(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Types the keyword into the map's search bar and taps the result with that title; the card opens on it. */
    public static void searchAndTap(BlinkingMap map, String keyword, final String title) throws Exception {
        EditText search = (EditText) map.findViewById(R.id.etSearchEditText);
        final ListView list = (ListView) map.findViewById(R.id.search_list);
        search.requestFocus();
        type(search, keyword);
        waitFor("a result " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(list, title) >= 0;
            }
        });
        int position = position(list, title);
        list.performItemClick(null, position, position);
        cardShows(map, title);
    }

    /** Types the text key by key (the bar skips the first key after a card opened). */
    public static void type(EditText field, String text) {
        for (int i = 1; i <= text.length(); i++) {
            field.setText(text.substring(0, i));
        }
    }

    public static int position(ListView list, String title) {
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Contents) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    public static void cardShows(BlinkingMap map, final String title) throws Exception {
        final PlaceInfoView page = (PlaceInfoView) map.findViewById(R.id.info_box);
        waitFor("the card of " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isShown() && page.getMapObject() != null && title.equals(page.getMapObject().getName());
            }
        });
    }

    /** The navigation button of the card (a swipe page or the common card) that shows the place with this title. */
    public static View navigationButton(BlinkingMap map, String title) {
        TextView name = titleView(map.findViewById(R.id.info_box), title);
        for (View v = name; v != null; v = (View) v.getParent()) {
            if (v.findViewById(R.id.btn__navigation) != null) {
                return v.findViewById(R.id.btn__navigation);
            }
        }
        throw new AssertionError("no card button for " + title);
    }

    private static TextView titleView(View view, String title) {
        if (view.getId() == R.id.tv__title && title.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = titleView(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** From a fix in the city centre, the card of the place and its navigation button: navigation starts. */
    public static void navigateTo(final BlinkingMap map, String keyword, String title) throws Exception {
        fix(33.50, -45.45);
        searchAndTap(map, keyword, title);
        navigationButton(map, title).performClick();
        waitFor("the navigation layer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.findViewById(R.id.pp__navigation).isShown();
            }
        });
    }

    /** Runs the main looper (background tasks run on real threads) until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        CityInstaller.waitFor(what, condition);
    }
}
