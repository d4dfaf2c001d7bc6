/*
 * Drives the subway map dialog of city 101 from the map screen. It covers opening and loading the
 * page, choosing departure and arrival, the no-route and same-station cases, station search, and
 * recent searches with their limit of twenty. It also covers the nearby-station search and the
 * hand-off from a place card and from a long navigation. The WebView runs no script, so each test
 * calls the dialog's JavaScriptInterface as the page would, then reads back the last javascript:
 * URL the dialog loaded. Work posted to the main thread runs only when the test idles the main
 * looper, which is why nearly every step is followed by an idle.
 */
package com.allerel.main.maps.subway;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.MapScreen;
import com.allerel.main.maps.SubwayDialog;
import com.allerel.main.model.Contents;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.model.subway.SubwayRecentSearch;
import com.allerel.maps.routing.RoutingController;
import com.welnenia.travelmaps.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The subway map of a city with a subway (Marvona, 101, of the stand-in server: line 1 Harbor Gate 101 - Central
 * Square 102 - Old Mill 103 - Cliffside 104, line 2 Lighthouse Point 201 - Central Square 202 - University 203).
 * Robolectric's WebView runs no script, so each test answers as the page does, through its myClient bridge
 * (JavaScriptInterface), with what the page's own logic (src/main/assets/subway.js, tested by node) reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SubwayDialogTest {

    @Rule
    public final MapScreen screen = new MapScreen();
    /**
     * The map screen of city 101, opened fresh for each test by openMarvonaMap.
     */
    private BlinkingMap map;

    @Before
    public void openMarvonaMap() throws Exception {
        screen.install("101");
        map = screen.tapCity("101");
    }

    @Test
    public void openingTheSubwayMapHandsThePageTheCityFilesAndShowsTheButtonsOnceDrawn() {
        SubwayDialog dialog = openSubway();
        WebView web = dialog.getViewHolder().mWebView;
        // Opening only loads the HTML page; the map button stays hidden until the page reports
        // that drawing is done.
        assertEquals("file:///android_asset/subway.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, view(dialog, R.id.btn_map).getVisibility());

        // Robolectric never calls onPageFinished itself, so the test does. The dialog answers with
        // loadSubway, passing the data and drawing files from the city's folder under the app's
        // files directory, the language and '102'.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/subway.html");
        String folder = new File(map.getFilesDir(), "WelneniaData/101/subway/").getAbsolutePath() + "/";
        assertEquals("javascript:loadSubway('" + folder + "101_data.json', '" + folder + "101_en.svg', 'en', '102')",
                shadowOf(web).getLastLoadedUrl());
        // Both files must be on disk where the script points.
        assertTrue(new File(folder, "101_data.json").isFile());
        assertTrue(new File(folder, "101_en.svg").isFile());

        // The page's drawing-done callback shows the map and nearby buttons and hides the dim
        // layer once the posted work runs.
        page(dialog).onSvgLoadEnded();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(dialog, R.id.btn_map).getVisibility());
        assertEquals(View.VISIBLE, view(dialog, R.id.btn_near_by_station).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.v_dim).getVisibility());
    }

    @Test
    public void departureAndArrivalShowTheRouteCardItsDetailsAndFileTheRoute() {
        SubwayDialog dialog = openSubway();
        JavaScriptInterface page = page(dialog);
        // Each choice the page reports is sent back to it as the matching subway.set call.
        page.setStartStation("101");
        assertScript(dialog, "javascript:subway.setStartStation('101')");
        page.setEndStation("203");
        assertScript(dialog, "javascript:subway.setEndStation('203')");

        page.completeMarkStation("101,102,202,203", 10);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(dialog, R.id.stations_info).getVisibility());
        assertEquals("Harbor Gate", text(dialog, R.id.startStation_text));
        assertEquals("Line 1", text(dialog, R.id.startStationLine_text));
        assertEquals("University", text(dialog, R.id.endStation_text));
        assertEquals("Line 2", text(dialog, R.id.endStationLine_text));
        assertEquals("2 stops, 10 min", text(dialog, R.id.text_stations_info));
        assertEquals(View.VISIBLE, view(dialog, R.id.layout_find_start_station).getVisibility());

        // Opens the details fragment, which is found by its tag subwayStation once the looper has
        // run.
        view(dialog, R.id.detailView_text).performClick();
        shadowOf(getMainLooper()).idle();
        SubwayStationDialog details = (SubwayStationDialog) map.getFragmentManager().findFragmentByTag("subwayStation");
        ListView route = (ListView) details.getView().findViewById(R.id.station_listview);
        assertEquals("2 stops, 10 min", ((TextView) details.getView().findViewById(R.id.text_stations_info)).getText().toString());
        // Four ids make three rows, because the two Central Square ids form one transfer row
        // showing both lines.
        assertEquals(3, route.getAdapter().getCount());
        View transfer = route.getAdapter().getView(1, null, route);
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.trans_container).getVisibility());
        assertEquals("Line 1", ((TextView) transfer.findViewById(R.id.trans_station_line_text1)).getText().toString());
        assertEquals("Line 2", ((TextView) transfer.findViewById(R.id.trans_station_line_text2)).getText().toString());
        // Passing the departure row as convertView checks that the transfer row hides
        // position_image even on a recycled view.
        View transferInTheDepartureRow = route.getAdapter().getView(1, route.getAdapter().getView(0, null, route), route);
        assertEquals(View.INVISIBLE, transferInTheDepartureRow.findViewById(R.id.position_image).getVisibility());

        // Finishing a route also files it as one recent search with its two ends.
        ArrayList<SubwayRecentSearch> recent = dialog.mSubwayDialogController.getRecentSearch();
        assertEquals(1, recent.size());
        assertEquals("101", recent.get(0).getStartIndex());
        assertEquals("203", recent.get(0).getEndIndex());
    }

    @Test
    public void aPairWithNoRouteClearsBothEndsAndSaysSoEvenWhenThePageAnswersOffTheMainThread() throws Exception {
        SubwayDialog dialog = openSubway();
        final JavaScriptInterface page = page(dialog);
        page.setStartStation("101");
        page.setEndStation("104");
        shadowOf(getMainLooper()).idle();
        // The page may answer on its own thread, so the call runs on a second thread and is
        // joined. Only the idle afterwards lets the dialog's response run on the main thread.
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty station list with zero minutes is the page's answer for a pair with no
                // route.
                page.completeMarkStation("", 0);
            }
        });
        bridge.start();
        bridge.join();
        shadowOf(getMainLooper()).idle();

        // Both ends are cleared, the page is told to clear the arrival, and the failure alert is
        // shown.
        assertNull(dialog.mSubwayDialogController.getStartIdx());
        assertNull(dialog.mSubwayDialogController.getEndIdx());
        assertEquals("javascript:subway.clearEndStation()", shadowOf(dialog.getViewHolder().mWebView).getLastLoadedUrl());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(map.getString(R.string.msg_can_not_generated_route),
                ((TextView) alert.findViewById(R.id.tv_custom_alert_dialog_description)).getText().toString());
    }

    @Test
    public void choosingAsArrivalTheDepartureOnAnotherLineAsksAndThenSwapsTheEnds() {
        SubwayDialog dialog = openSubway();
        page(dialog).setStartStation("102");
        shadowOf(getMainLooper()).idle();
        page(dialog).setEndStation("202");
        shadowOf(getMainLooper()).idle();

        // The question comes as an AlertDialog, and until it is answered the departure stays 102.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.msg_same_start_end_station), shadowOf(ask).getMessage().toString());
        assertEquals("102", dialog.mSubwayDialogController.getStartIdx());
        // Yes turns the choice into the arrival and drops the departure.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertScript(dialog, "javascript:subway.setEndStation('202')");
        assertNull(dialog.mSubwayDialogController.getStartIdx());
        assertEquals("202", dialog.mSubwayDialogController.getEndIdx());
    }

    @Test
    public void searchingByNameListsATransferStationOnceAndTappingItShowsItAndFilesIt() {
        SubwayDialog dialog = openSubway();
        EditText search = (EditText) view(dialog, R.id.edit_search);
        // Focus alone, with the field empty, shows the recent-search area.
        search.requestFocus();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(dialog, R.id.recent_container).getVisibility());

        search.setText("central");
        shadowOf(getMainLooper()).idle();
        ListView results = (ListView) view(dialog, R.id.search_listview);
        // Central Square has two ids yet is listed once, with one entry in its line container.
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Central Square", ((TextView) row.findViewById(com.welnenia.permission.R.id.title)).getText().toString());
        assertEquals(1, ((android.widget.LinearLayout) row.findViewById(R.id.station_line_container)).getChildCount());

        results.performItemClick(row, 0, 0);
        // The tap takes effect later; 600 ms on the looper clock lets showDestinationPopUp load
        // and the station be filed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertScript(dialog, "javascript:showDestinationPopUp('102')");
        ArrayList<SubwayRecentSearch> recent = dialog.mSubwayDialogController.getRecentSearch();
        assertEquals(1, recent.size());
        assertEquals("102", recent.get(0).getStationIndex());
    }

    @Test
    public void aStationWithoutAChineseNameIsPassedOverBySearch() {
        // Opens the city's subway database directly and blanks the Chinese name of Old Mill (103)
        // before the dialog opens.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(UrlParamFactory.getSubwayDatabaseFilePath(map, "101"), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE SubwayStation SET name_cn = NULL WHERE idx = '103'");
        db.close();
        SubwayDialog dialog = openSubway();
        view(dialog, R.id.edit_search).requestFocus();
        ((EditText) view(dialog, R.id.edit_search)).setText("central");
        shadowOf(getMainLooper()).idle();
        // A null name in another row must not stop Central Square from being listed.
        assertEquals(1, ((ListView) view(dialog, R.id.search_listview)).getAdapter().getCount());
    }

    @Test
    public void recentSearchesListStationsAndRoutesNewestFirstAndDeleteOneOrAll() throws Exception {
        SubwayDialog dialog = openSubway();
        // A station is saved first, then after a short sleep a route, so the route is newer and
        // heads the list.
        dialog.mSubwayDialogController.saveRecentStation("103");
        Thread.sleep(5);
        page(dialog).completeMarkStation("101,102,202,203", 10);
        shadowOf(getMainLooper()).idle();
        view(dialog, R.id.edit_search).requestFocus();
        shadowOf(getMainLooper()).idle();

        ListView recent = (ListView) view(dialog, R.id.recent_search_listview);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(3, recent.getAdapter().getCount()); // two rows and the "delete all" footer
        View route = recent.getAdapter().getView(0, null, recent);
        assertEquals("Harbor Gate", ((TextView) route.findViewById(com.welnenia.permission.R.id.title)).getText().toString());
        assertEquals("University", ((TextView) route.findViewById(R.id.end_title)).getText().toString());
        View station = recent.getAdapter().getView(1, null, recent);
        assertEquals("Old Mill", ((TextView) station.findViewById(com.welnenia.permission.R.id.title)).getText().toString());
        assertEquals(View.GONE, station.findViewById(R.id.end_container).getVisibility());

        // Tapping a filed route sets both ends again: departure 101 and, sent to the page, arrival
        // 203.
        recent.performItemClick(route, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertScript(dialog, "javascript:subway.setEndStation('203')");
        assertEquals("101", dialog.mSubwayDialogController.getStartIdx());

        view(dialog, R.id.edit_search).requestFocus();
        shadowOf(getMainLooper()).idle();
        // Deletes row 1, the Old Mill station, leaving the route and the footer.
        recent.getAdapter().getView(1, null, recent).findViewById(R.id.delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, recent.getAdapter().getCount());

        recent.getAdapter().getView(1, null, recent).performClick(); // the "delete all" footer
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(dialog, R.id.empty_recent_search_container).getVisibility());
        assertTrue(dialog.mSubwayDialogController.getRecentSearch().isEmpty());
    }

    @Test
    public void recentSearchesKeepTheTwentyNewest() throws Exception {
        SubwayDialog dialog = openSubway();
        String[] stations = {"101", "102", "103", "104", "201", "203"};
        // Files 21 routes, each with a different pair: for i, the departure is stations[i / 5] and
        // the arrival stations[(i / 5 + 1 + i % 5) % 6]. So i = 0 gives 101,102, i = 1 gives
        // 101,103, and i = 20 gives 201,203. Minutes are i + 1, and the short sleeps keep each
        // save later than the one before.
        for (int i = 0; i < 21; i++) {
            page(dialog).completeMarkStation(stations[i / 5] + "," + stations[(i / 5 + 1 + i % 5) % 6], i + 1);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(3);
        }
        ArrayList<SubwayRecentSearch> recent = dialog.mSubwayDialogController.getRecentSearch();
        // Only twenty are kept: the oldest, 101,102, is dropped, so the list runs from the newest
        // route down to the second one filed.
        assertEquals(20, recent.size());
        assertEquals("201,203", recent.get(0).getStartIndex() + "," + recent.get(0).getEndIndex()); // the 21st
        assertEquals("101,103", recent.get(19).getStartIndex() + "," + recent.get(19).getEndIndex()); // the 2nd
    }

    @Test
    public void theNearestStationToMyPositionIsShownOnThePage() {
        // Enables GPS on the shadow LocationManager so the nearby button can wait for a fix.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SubwayDialog dialog = openSubway();

        view(dialog, R.id.btn_near_by_station).performClick();
        // The button stays disabled while it waits for a position. The fix is passed to the page
        // as strings and re-enables the button.
        assertFalse(view(dialog, R.id.btn_near_by_station).isEnabled());
        MapScreen.fix(35.001, -40.03);
        assertScript(dialog, "javascript:subway.findNearByStation('35.001', '-40.03')");
        assertTrue(view(dialog, R.id.btn_near_by_station).isEnabled());

        // When the page names station 101 as nearest, the dialog pops up that station on the page.
        page(dialog).completedFindNearByStation("101");
        assertScript(dialog, "javascript:showDestinationPopUp('101')");
    }

    @Test
    public void aPlaceAsArrivalPicksItsNearestStationAndShowsItsCard() throws Exception {
        // Selecting a place on the map shows its card; the card's subway control hands the place
        // to the subway map as the arrival.
        map.onSelectSearchItem("1", "Harbor Lighthouse", 35.012, -39.912, 1, 1, 1);
        MapScreen.cardShows(map, "Harbor Lighthouse");
        // shown picks the view with that id that is actually on screen.
        shown(map.getWindow().getDecorView(), R.id.layout_infoview_subway_select_destination).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        SubwayDialog dialog = (SubwayDialog) map.getFragmentManager().findFragmentByTag("subway");
        // The nearby search uses the place's coordinates, not a device fix.
        assertScript(dialog, "javascript:subway.findNearByStation('35.012', '-39.912')");

        // Old Mill (103) becomes the arrival, its name appears in the near-station box, and the
        // page centres on it without a popup. After 600 ms the arrival is also sent as
        // setEndStation.
        page(dialog).completedFindNearByStation("103");
        shadowOf(getMainLooper()).idle();
        assertEquals("103", dialog.mSubwayDialogController.getEndIdx());
        assertEquals(View.VISIBLE, view(dialog, R.id.container_near_station_info).getVisibility());
        assertEquals("Old Mill", text(dialog, R.id.near_station_name));
        assertScript(dialog, "javascript:subway.setCenterWithStationIdWithoutPopup('103')");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertScript(dialog, "javascript:subway.setEndStation('103')");
        assertEquals("Harbor Lighthouse", dialog.mSubwayDialogController.getDestName());
    }

    @Test
    public void closingTheSubwayMapDuringANearbySearchStopsTheSearch() {
        LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SubwayDialog dialog = openSubway();
        // The number of location listeners before the search is the baseline that closing must
        // return to.
        int listeners = shadowOf(manager).getLocationUpdateListeners().size();

        view(dialog, R.id.btn_near_by_station).performClick();
        view(dialog, R.id.btn_map).performClick();
        // Closing the map mid-search, then letting 31 seconds pass on the looper clock, must leave
        // no extra listener and no dialog showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(listeners, shadowOf(manager).getLocationUpdateListeners().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStationsExitIsTheExitOfThatStationAlone() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(UrlParamFactory.getSubwayDatabaseFilePath(map, "101"), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Adds station 10, Ferry Yard, with one exit stored as JSON holding a latitude and a
        // longitude.
        db.execSQL("INSERT INTO SubwayStation (idx, line, name_en, lat, lng) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"10", "1", "Ferry Yard", 35.001, -40.05});
        db.execSQL("INSERT INTO SubwayStationExit (idx, exit) VALUES (?, ?)",
                new Object[]{"10", "{\"1\":{\"latitude\":\"35.0011\",\"longitude\":\"-40.0501\"}}"});
        db.close();

        // The result must carry the exit's 35.0011, -40.0501, not the station's own 35.001,
        // -40.05.
        Contents exit = map.getSearchMarkContentInfo("10_0");
        assertEquals(35.0011, exit.lat, 1e-9);
        assertEquals(-40.0501, exit.lng, 1e-9);
    }

    @Test
    public void theRoutesStartStationIsSelectedOnTheMap() throws Exception {
        SubwayDialog dialog = openSubway();
        page(dialog).completeMarkStation("101,102,202,203", 10);
        shadowOf(getMainLooper()).idle();

        // Finding the route's start closes the dialog and shows Harbor Gate's card on the map.
        view(dialog, R.id.layout_find_start_station).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        MapScreen.cardShows(map, "Harbor Gate");
    }

    /**
     * Taps the map's subway button, runs the looper so the fragment is attached, and fetches the
     * dialog by its subway tag; fails at once if it is not showing.
     */
    private SubwayDialog openSubway() {
        map.findViewById(R.id.btn_subway).performClick();
        shadowOf(getMainLooper()).idle();
        SubwayDialog dialog = (SubwayDialog) map.getFragmentManager().findFragmentByTag("subway");
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aLongNavigationOffersTheSubwayAndItsOkLooksForAStationNearThePlace() throws Exception {
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled and the map checks its provider before the first fix is fed.
        map.checkLocationProvider();
        MapScreen.fix(35.001, -40.03);
        map.onSelectSearchItem("1", "Harbor Lighthouse", 35.012, -39.912, 1, 1, 1); // some 11 km east
        MapScreen.cardShows(map, "Harbor Lighthouse");

        map.findViewById(R.id.btn__navigation).performClick();
        MapScreen.waitFor("navigating", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RoutingController.get().isNavigating();
            }
        });
        // A fix after navigation has begun brings up the long-distance offer.
        MapScreen.fix(35.001, -40.03);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(map.getString(R.string.map_navigation_long_distance),
                ((TextView) offer.findViewById(R.id.tv_custom_alert_dialog_description)).getText().toString());

        // Accepting the offer stops navigation and opens the subway map. The map searches near the
        // place rather than the device, with getSetDestFindNearStation reading 1.0 and the place's
        // name kept as the destination.
        offer.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        MapScreen.waitFor("the subway map shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getFragmentManager().findFragmentByTag("subway") != null;
            }
        });
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        SubwayDialog dialog = (SubwayDialog) map.getFragmentManager().findFragmentByTag("subway");
        assertScript(dialog, "javascript:subway.findNearByStation('35.012', '-39.912')");
        assertEquals(1.0, dialog.mSubwayDialogController.getSetDestFindNearStation(), 0);
        assertEquals("Harbor Lighthouse", dialog.mSubwayDialogController.getDestName());
        assertFalse(RoutingController.get().isNavigating());
    }

    /**
     * Depth-first search for an on-screen view with the id, returning null if there is none.
     * isShown requires every ancestor to be visible, so a hidden view with the same id is skipped.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The object the dialog registered on its WebView under the name myClient.
     */
    private static JavaScriptInterface page(SubwayDialog dialog) {
        return (JavaScriptInterface) shadowOf(dialog.getViewHolder().mWebView).getJavascriptInterface("myClient");
    }

    /**
     * Idles first so any loadUrl the dialog posted has run, then compares only the last URL
     * loaded; a script followed by another cannot be checked this way.
     */
    private static void assertScript(SubwayDialog dialog, String script) {
        shadowOf(getMainLooper()).idle();
        assertEquals(script, shadowOf(dialog.getViewHolder().mWebView).getLastLoadedUrl());
    }

    private static View view(SubwayDialog dialog, int id) {
        return dialog.getView().findViewById(id);
    }

    /**
     * Delegates to MapScreen.text on the dialog's own view.
     */
    private static String text(SubwayDialog dialog, int id) {
        return MapScreen.text(dialog.getView(), id);
    }
}
