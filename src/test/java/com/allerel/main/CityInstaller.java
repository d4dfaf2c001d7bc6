package com.allerel.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.allerel.main.model.Container;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.utils.ContentsDataDownloadTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.PreferenceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: gets a city of the stand-in server onto the device the way the app does, through
 * the app's own ContentsDataDownloadTask (files under files/WelneniaData/&lt;idx&gt;/, the container
 * row and, for a subway city, the subway row).
 */
public final class CityInstaller {

    /** The application whose container database is open (each Robolectric test has its own). */
    private static Context sOpenedFor;

    private CityInstaller() {
    }

    /**
     * Opens this test's container database as SplashActivity does. The app keeps the database and
     * the preferences in process-wide singletons, which a Robolectric JVM shares between tests, so
     * those of an earlier test are dropped first. Does nothing when this test's is open already.
     */
    public static void openDatabase(Context context) throws Exception {
        if (sOpenedFor == context.getApplicationContext()) {
            return;
        }
        sOpenedFor = context.getApplicationContext();
        DatabaseManager manager = DatabaseManager.getInstance();
        Field helper = DatabaseManager.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        if (helper.get(manager) != null) {
            manager.closeDB();
            helper.set(manager, null);
        }
        manager.closeContentsDB();
        Field preferences = PreferenceManager.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        manager.openDB(context.getApplicationContext());
    }

    /** Downloads city idx from the stand-in server with the app's download task; returns the container as stored. */
    public static Container install(Activity activity, String idx) throws Exception {
        AppTestSupport.server();
        openDatabase(activity);
        DatabaseManager manager = DatabaseManager.getInstance();
        List<Container> online = new ArrayList<Container>();
        manager.getContainerListFromOnline(online, null);
        Container city = null;
        for (Container container : online) {
            if (container.idx.equals(idx)) {
                city = container;
            }
        }
        if (city == null) {
            throw new AssertionError("the stand-in server offers no city " + idx);
        }
        final boolean[] done = {false};
        new ContentsDataDownloadTask(activity, city, new ListViewControlCallback() {
            @Override
            public void setListViewVislble() {
            }

            @Override
            public void setListViewInVislble() {
            }

            @Override
            public void setAllHide() {
            }

            @Override
            public void refreshUI() {
            }

            @Override
            public void complete() {
                done[0] = true;
            }
        }).execute();
        waitFor("city " + idx + " downloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        return city;
    }

    /** Runs the main looper until condition holds (background tasks run on real threads), at most 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            Thread.sleep(10);
        }
    }
}
