/*
 * Drives the city list screen under Robolectric against the server that AppTestSupport.server()
 * returns, covering rows, search, free downloads, cancelled and failed downloads, paid taps and
 * updates. Each test opens MapListActivity through openList or builds download tasks directly. It
 * then polls with CityInstaller.waitFor until background work shows up in the adapter, the latest
 * dialog, the files under WelneniaData or DatabaseManager. setUp opens the database and fixes the
 * data folder before each test. installWithOlderDate, confirmUpdate and assertSwappedIn carry the
 * update flow shared by the list and my-cities update tests. Dialogs are found through
 * ShadowDialog.getLatestDialog, so each check depends on which dialog was shown last.
 */
package com.allerel.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.MapScreen;
import com.allerel.main.model.Container;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.model.subway.SubwayDataInfo;
import com.allerel.main.utils.ContainerDataUpdateCheckTask;
import com.allerel.main.utils.ContentsDataDownloadTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.MwmApplication;
import com.welnenia.travelmaps.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The city list: browse, search, download a free city, buy a paid one, update a downloaded one. */
@RunWith(RobolectricTestRunner.class)
public class MapListActivityTest {
    /**
     * JUnit rule whose open(map) is used to launch the BlinkingMap intent at the end of the free
     * download test.
     */
    @Rule
    public final MapScreen screen = new MapScreen();

    /**
     * Kept so tests can read the calls the server received, for example
     * received("download_complete") as a list of parameter maps.
     */
    StandInServer server;
    /**
     * Root of downloaded city files: each city sits in a folder named by its idx, such as
     * WelneniaData/101, and an idx_temp sibling must be gone after updates.
     */
    File data;

    @Before
    public void setUp() throws Exception {
        // Taken fresh for each test; tests that change HTTP system properties repeat this call in
        // their finally blocks.
        server = AppTestSupport.server();
        // Opened before any test code queries DatabaseManager.
        CityInstaller.openDatabase(RuntimeEnvironment.getApplication());
        data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "WelneniaData");
    }

    @Test
    public void browseListsCitiesNotDownloadedWithPriceFreeAndSubwayIcon() throws Exception {
        // City 102 is installed and up to date, so of the three served cities the list leaves it
        // out and shows two rows.
        CityInstaller.install(Robolectric.setupActivity(Activity.class), "102");

        MapListActivity list = openList(2);

        // Row 0 is free with a visible subway icon; row 1 has a price and its icon is INVISIBLE
        // rather than GONE, so the row keeps the icon's space.
        assertEquals("Marvona", text(row(list, 0), R.id.tvTitle));
        assertEquals("Free", text(row(list, 0), R.id.tvDownload));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivSubwayIcon).getVisibility());
        assertEquals("Orvane", text(row(list, 1), R.id.tvTitle));
        assertEquals("$1.99", text(row(list, 1), R.id.tvDownload));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ivSubwayIcon).getVisibility());
    }

    @Test
    public void unreachableServerShowsNetworkUnstable() throws Exception {
        // Sends HTTP to port 1 so the server can't be reached; system properties outlive the test,
        // hence the AppTestSupport.server() call in finally.
        System.setProperty("http.proxyPort", "1");
        try {
            // Built directly rather than through openList, since no rows ever arrive to wait for.
            MapListActivity list = Robolectric.buildActivity(MapListActivity.class).setup().get();
            waitForDialog("network is unstable");
            // After the failure the adapter stays empty.
            assertEquals(0, list.adapter.getCount());
        } finally {
            AppTestSupport.server();
        }
    }

    @Test
    public void searchFiltersByTitlePrefixAndShowsNoResult() throws Exception {
        final MapListActivity list = openList(3);
        list.mapListTopTitleView.etSearchEditText.requestFocus();

        // "bri" matches Brisenna at the start of its title regardless of case, leaving one row;
        // filtering is not immediate, so the count is polled.
        list.mapListTopTitleView.etSearchEditText.setText("bri");
        waitForCount(list, 1);
        assertEquals("Brisenna", text(row(list, 0), R.id.tvTitle));

        // "senna" lies inside Brisenna but not at its start, so a prefix filter finds nothing: the
        // no-result layout shows and the list view becomes GONE.
        list.mapListTopTitleView.etSearchEditText.setText("senna");
        CityInstaller.waitFor("no result view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.mMaplistNoResultLayout.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, list.lvMaplist.getVisibility());
    }

    @Test
    public void downloadFreeCityThenOpenItOnTheMap() throws Exception {
        MwmApplication.getPreferenceManager().setIntroRepeat(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no city yet, the main screen opens the city list by itself.
        Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
        // The list is started from the intent MainActivity asked for, so its result can later be
        // handed back with receiveResult.
        MapListActivity list = Robolectric.buildActivity(MapListActivity.class, toList).setup().get();
        waitForCount(list, 3);

        // Tapping free row 0 (city 101) starts the download straight away with no confirm prompt,
        // so the latest dialog is the progress one.
        tap(list, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Downloading…", text(progress, R.id.tv_custom_alert_dialog_description));
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.custom_alert_progressbar);
        // Polls until the completion dialog shows; by then the progress bar read earlier must
        // stand at 99 or more.
        Dialog done = waitForDialog("download complete");
        assertTrue(bar.getProgress() >= 99);
        assertEquals("Eloria/Marvona download complete. Open the map now?", text(done, R.id.tv_custom_alert_dialog_description));

        // selectedContainer is the tapped city; the last path parts of its map and routing URLs
        // name the saved files.
        Container city = list.adapter.selectedContainer;
        assertTrue(new File(data, "101/" + UrlParamFactory.getUrlLastName(city.map)).isFile());
        assertTrue(new File(data, "101/" + UrlParamFactory.getUrlLastName(city.routing)).isFile());
        assertTrue(new File(data, "101/_dmap_101_contents.sqlite").isFile());
        // Subway files: the data json and sqlite plus one svg for each of the four language codes
        // listed.
        for (String name : new String[]{"101_data.json", "101_data.sqlite", "101_ko.svg", "101_en.svg", "101_ja.svg", "101_zh.svg"}) {
            assertTrue(name, new File(data, "101/subway/" + name).isFile());
        }
        assertEquals("101", DatabaseManager.getInstance().getContainerListFromLocal().get(0).idx);
        assertNotNull(DatabaseManager.getInstance().getSubwayInfo("101"));
        // The most recent download_complete call the server received must name idx 101.
        List<Map<String, String>> completed = server.received("download_complete");
        assertEquals("101", completed.get(completed.size() - 1).get("idx"));
        // The downloaded city drops out of the list, taking it from three rows to two.
        waitForCount(list, 2);

        // The completion button closes the list with a result; receiveResult passes it to
        // MainActivity, which must then start BlinkingMap with city 101 as the container extra.
        done.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(BlinkingMap.class.getName(), map.getComponent().getClassName());
        assertEquals("101", ((Container) map.getParcelableExtra("container")).idx);
        // Opening the map stores the city index as the int 101.
        screen.open(map);
        assertEquals(101, MwmApplication.getPreferenceManager().getCityIndex());
    }

    @Test
    public void cancelRightAfterTheTapLeavesNoCityNorSubway() throws Exception {
        MapListActivity list = openList(3);
        // Cancel is pressed on the progress dialog right after the tap; waitForBackgroundWork lets
        // the task end before files and rows are checked.
        tap(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_buttom).performClick();
        CityInstaller.waitForBackgroundWork();

        // No folder, no local city list (null when nothing is stored) and no subway row may
        // remain.
        assertFalse(new File(data, "101").exists());
        assertNull(DatabaseManager.getInstance().getContainerListFromLocal());
        assertNull(DatabaseManager.getInstance().getSubwayInfo("101"));
    }

    @Test
    public void aDownloadThatFailsAfterTheSubwayFilesLeavesNoSubwayRow() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Container city = CityInstaller.online(activity, "101");
        // An icon URL the server has no file for makes the download fail after the subway step, as
        // the test name says; the task must then remove both the folder and the subway row.
        city.icon = "http://mapserver.example/files/no_such_icon.png";
        new ContentsDataDownloadTask(activity, city, new CityInstaller.Callback()).execute();
        CityInstaller.waitForBackgroundWork();

        assertFalse(new File(data, "101").exists());
        assertNull(DatabaseManager.getInstance().getSubwayInfo("101"));
    }

    /** The contents file comes from a server that holds it back; the task ends before the main thread runs what it posted. */
    @Test
    public void cancelMidFileShowsTheCancelMessageTillTheDownloadEnds() throws Exception {
        // asked opens once the server holds the request; goOn keeps the body back until cancel has
        // been pressed.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch goOn = new CountDownLatch(1);
        // Port 0 lets the system pick a free loopback port, read back later through getAddress().
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        held.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The headers promise 100 bytes, then the handler blocks for up to 20 seconds
                // before writing them, so the client is stuck mid-file.
                exchange.sendResponseHeaders(200, 100);
                asked.countDown();
                try {
                    goOn.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.getResponseBody().write(new byte[100]);
                exchange.close();
            }
        });
        held.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Container city = CityInstaller.online(activity, "102");
        // Only the contents file comes from the held server; every other file still comes from the
        // usual server.
        city.contentSqlite = "http://127.0.0.1:" + held.getAddress().getPort() + "/held.sqlite";
        // Loopback is kept off the proxy so the request reaches the held server directly; the
        // finally block resets HTTP settings afterwards.
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        ContentsDataDownloadTask task = new ContentsDataDownloadTask(activity, city, new CityInstaller.Callback());
        Dialog progress;
        try {
            task.execute();
            // Cancelling only once the request is held makes the cancel land mid-file.
            CityInstaller.waitFor("the contents file asked for", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return asked.getCount() == 0;
                }
            });
            progress = ShadowDialog.getLatestDialog();
            // Cancel is pressed while the body is held, then the body is released so the task can
            // finish.
            progress.findViewById(R.id.custom_alert_dialog_buttom).performClick();
            goOn.countDown();
            // get waits for the background part only; the main looper is idled afterwards so that
            // the work the task posted runs after the task has ended.
            task.get(20, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            held.stop(0);
            AppTestSupport.server();
        }

        // The latest dialog carries the cancel message, and both it and the progress dialog are
        // closed once the download has ended; folder 102 is gone.
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertEquals("Download cancelled.", text(cancel, R.id.tv_custom_alert_dialog_description));
        assertFalse(progress.isShowing());
        assertFalse(cancel.isShowing());
        assertFalse(new File(data, "102").exists());
    }

    @Test
    public void buyPaidCityIsNotPurchasedAndDownloadsNothing() throws Exception {
        MapListActivity list = openList(3);

        // Row 2 is the paid city 103; idle() runs any work the tap posted before the checks.
        tap(list, 2);
        shadowOf(getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(data, "103").exists());
        assertNull(DatabaseManager.getInstance().getContainerListFromLocal());
        // No download_complete call may name 103.
        for (Map<String, String> call : server.received("download_complete")) {
            assertFalse("103".equals(call.get("idx")));
        }
        // The list is untouched: three rows, still visible.
        assertEquals(3, list.adapter.getCount());
        assertEquals(View.VISIBLE, list.lvMaplist.getVisibility());
    }

    @Test
    public void updateCityFromTheCityList() throws Exception {
        // serverDate is the date the server gives city 101; the stored row now carries an older
        // one.
        String serverDate = installWithOlderDate("101");
        SubwayDataInfo subway = DatabaseManager.getInstance().getSubwayInfo("101");
        // The served JSON URL is kept and the stored one replaced by an older URL, so the update
        // must write the served URL back.
        String servedJson = subway.mJsonFile;
        subway.mJsonFile = "http://mapserver.example/files/old_data.json";
        DatabaseManager.getInstance().updateSubwayInfo(subway);

        MapListActivity list = openList(3);
        // An installed city whose server date is newer shows Update in place of a price.
        assertEquals("Update", text(row(list, 0), R.id.tvDownload));
        tap(list, 0);
        confirmUpdate();
        waitForDialog("download complete");

        assertSwappedIn("101", serverDate);
        // Exactly one subway row for 101: the update replaces the row rather than adding a second
        // one.
        assertEquals(1, CityInstaller.count("subway", "containeridx = '101'"));
        assertEquals(servedJson, DatabaseManager.getInstance().getSubwayInfo("101").mJsonFile);
        // Once updated, the city drops out of the list: three rows become two.
        waitForCount(list, 2);
    }

    @Test
    public void cancelUpdateKeepsTheCityAndItsSubwayAsTheyWere() throws Exception {
        installWithOlderDate("101");
        SubwayDataInfo subway = DatabaseManager.getInstance().getSubwayInfo("101");
        subway.mJsonFile = "http://mapserver.example/files/old_data.json";
        DatabaseManager.getInstance().updateSubwayInfo(subway);

        // The progress dialog is cancelled right after the update is confirmed.
        tap(openList(3), 0);
        confirmUpdate();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_alert_dialog_buttom).performClick();
        CityInstaller.waitForBackgroundWork();

        // The old JSON URL stays, old.marker survives in the city folder and no 101_temp folder is
        // left, so the old data was kept.
        assertEquals(subway.mJsonFile, DatabaseManager.getInstance().getSubwayInfo("101").mJsonFile);
        assertTrue(new File(data, "101/old.marker").exists());
        assertFalse(new File(data, "101_temp").exists());
    }

    @Test
    public void updateCityFromMyCities() throws Exception {
        final String serverDate = installWithOlderDate("102");
        MwmApplication.getPreferenceManager().setIntroRepeat(true);
        // The start screen's update check marks the city.
        final boolean[] checked = {false};
        new ContainerDataUpdateCheckTask(RuntimeEnvironment.getApplication(), new ContainerDataUpdateCheckTask.IContainerDataUpdateCheckCallBack() {
            @Override
            public void update(List<Container> list) {
                checked[0] = true;
            }

            @Override
            public void error() {
            }
        }).execute();
        CityInstaller.waitFor("update check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return checked[0];
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of the my-cities list shows the update button once the check has marked the city.
        View row = main.adapter.getView(0, null, main.lvMainList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.button_update).getVisibility());
        // The click goes to the rl_update area, not the button itself, and raises the same update
        // prompt as the city list.
        row.findViewById(R.id.rl_update).performClick();
        confirmUpdate();
        // Polls until the stored date equals the server's date.
        CityInstaller.waitFor("update swapped in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverDate.equals(DatabaseManager.getInstance().getContainerListFromLocal().get(0).updateDate);
            }
        });

        assertSwappedIn("102", serverDate);
        // Rebinding with the old row as convertView must hide the update button (GONE).
        View redrawn = main.adapter.getView(0, row, main.lvMainList);
        assertEquals(View.GONE, redrawn.findViewById(R.id.button_update).getVisibility());
    }

    /** Installs the city and dates its stored row back, so that the server's is newer; returns the server's date. */
    private String installWithOlderDate(String idx) throws Exception {
        Container city = CityInstaller.install(Robolectric.setupActivity(Activity.class), idx);
        // old.marker is an extra file in the city folder: its absence after an update shows the
        // folder was swapped, and its presence after a cancel shows it was kept.
        new File(data, idx + "/old.marker").createNewFile();
        String serverDate = city.updateDate;
        // A date far older than the server's, written back through update_container_info.
        city.updateDate = "2000-01-01 00:00:00";
        DatabaseManager.getInstance().update_container_info(city);
        return serverDate;
    }

    private void confirmUpdate() {
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("New data is available for this city. Update now?", text(ask, R.id.tv_custom_alert_dialog_description));
        // tv_custom_alert_dialog_buttom confirms here, while custom_alert_dialog_buttom (no tv_
        // prefix) cancels progress dialogs.
        ask.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
    }

    private void assertSwappedIn(String idx, String serverDate) {
        // Shared update check: new contents file, marker and temp folder gone, and the first
        // stored row carries serverDate with isUpdate 0.
        assertTrue(new File(data, idx + "/_dmap_" + idx + "_contents.sqlite").isFile());
        assertFalse(new File(data, idx + "/old.marker").exists());
        assertFalse(new File(data, idx + "_temp").exists());
        Container stored = DatabaseManager.getInstance().getContainerListFromLocal().get(0);
        assertEquals(serverDate, stored.updateDate);
        assertEquals(0, stored.isUpdate);
    }

    private MapListActivity openList(int rows) throws Exception {
        // setup() runs the full lifecycle; the rows arrive later, hence the wait.
        MapListActivity list = Robolectric.buildActivity(MapListActivity.class).setup().get();
        waitForCount(list, rows);
        return list;
    }

    /** Waits until the list shows count rows after the store answered (the list is drawn then). */
    private void waitForCount(final MapListActivity list, final int count) throws Exception {
        CityInstaller.waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // containersAll must be non-null first, so an empty adapter before the store
                // answers isn't taken for zero rows.
                return list.adapter.containersAll != null && list.adapter.getCount() == count;
            }
        });
    }

    private Dialog waitForDialog(final String words) throws Exception {
        CityInstaller.waitFor("dialog with " + words, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing dialog whose description contains the words counts.
                return dialog != null && dialog.isShowing() && text(dialog, R.id.tv_custom_alert_dialog_description).contains(words);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static View row(MapListActivity list, int position) {
        // Passing null as convertView binds a fresh row view on every call.
        return list.adapter.getView(position, null, list.lvMaplist);
    }

    private static void tap(MapListActivity list, int position) {
        // The row view is passed with its position used as both position and id.
        list.lvMaplist.performItemClick(row(list, position), position, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Separate overload because View and Dialog share no findViewById supertype.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
