package com.allerel.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.allerel.main.model.Container;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.utils.ContentsDataDownloadTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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
     * those of an earlier test are dropped first, once that test's background tasks are done with them.
     * Does nothing when this test's is open already.
     */
    public static void openDatabase(Context context) throws Exception {
        if (sOpenedFor == context.getApplicationContext()) {
            return;
        }
        waitForBackgroundWork();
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
        Container city = online(activity, idx);
        final Callback callback = new Callback();
        new ContentsDataDownloadTask(activity, city, callback).execute();
        waitFor("city " + idx + " downloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callback.done;
            }
        });
        return city;
    }

    /** City idx as the stand-in server offers it, read with the app's own list call. */
    public static Container online(Context context, String idx) throws Exception {
        AppTestSupport.server();
        openDatabase(context);
        List<Container> online = new ArrayList<Container>();
        DatabaseManager.getInstance().getContainerListFromOnline(online, null);
        for (Container container : online) {
            if (container.idx.equals(idx)) {
                return container;
            }
        }
        throw new AssertionError("the stand-in server offers no city " + idx);
    }

    /** The list callback of a download task: done once the task reports completion. */
    public static class Callback implements ListViewControlCallback {
        public volatile boolean done;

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
            done = true;
        }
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

    /**
     * Runs the main looper until the app's background tasks (AsyncTasks on real threads: place cards, thumbnails,
     * syncs with the server) are done and what they hand back to the main thread has run.
     */
    public static void waitForBackgroundWork() throws Exception {
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the background tasks done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(getMainLooper()).isIdle();
            }
        });
    }

    /** Count of rows of a table of the app's own database that match the where clause. */
    public static int count(String table, String where) {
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
