package com.allerel.main.maps;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helper of the map-screen tests: a downloaded city's map as the user opens it, fixes, search and waits. */
final class MapScreen {
    private MapScreen() {
    }

    /** Downloads city idx with the app's own task from my cities, then opens its map as my cities does. */
    static BlinkingMap open(String idx) throws Exception {
        return open(install(idx));
    }

    /** Downloads city idx with the app's own task from my cities (the app's database is open afterwards). */
    static Container install(String idx) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.server();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        CityInstaller.openDatabase(app);
        MwmApplication.getPreferenceManager().setIntroRepeat(true);
        return CityInstaller.install(Robolectric.buildActivity(MainActivity.class).setup().get(), idx);
    }

    static BlinkingMap open(Container city) {
        BlinkingMap map = Robolectric.buildActivity(BlinkingMap.class,
                new Intent(RuntimeEnvironment.getApplication(), BlinkingMap.class).putExtra("container", city)).setup().get();
        shadowOf(getMainLooper()).idle();
        return map;
    }

    /** A location fix from the GPS provider. */
    static void fix(double lat, double lon) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Types the keyword into the map's search bar and taps the result with that title; the card opens on it. */
    static void searchAndTap(BlinkingMap map, String keyword, final String title) throws Exception {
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
    static void type(EditText field, String text) {
        for (int i = 1; i <= text.length(); i++) {
            field.setText(text.substring(0, i));
        }
    }

    static int position(ListView list, String title) {
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Contents) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    static void cardShows(BlinkingMap map, final String title) throws Exception {
        final PlaceInfoView page = (PlaceInfoView) map.findViewById(R.id.info_box);
        waitFor("the card of " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isShown() && page.getMapObject() != null && title.equals(page.getMapObject().getName());
            }
        });
    }

    /** The navigation button of the card (a swipe page or the common card) that shows the place with this title. */
    static View navigationButton(BlinkingMap map, String title) {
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
    static void navigateTo(final BlinkingMap map, String keyword, String title) throws Exception {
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
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        CityInstaller.waitFor(what, condition);
    }

    /** Count of rows of a table of the app's own database that match the where clause. */
    static int count(String table, String where) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("conatiner").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }
}
