/*
 * Runs three navigation scenarios on city 102 through the MapScreen rule, steering the device
 * position with MapScreen.fix. Results are read from the map's views, its dialogs and the shared
 * RoutingController. The first follows a route from start to arrival, and the second stops a route
 * through its confirmation dialog. The third asks for a route to a place far outside the city and
 * expects the failure dialog, with nothing left planning or navigating.
 */
package com.allerel.main.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.allerel.main.model.Contents;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.routing.RoutingController;
import com.welnenia.travelmaps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Navigate to a place: progress, the navigation layer following fixes, arrival, stopping, a target outside the city. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public final MapScreen screen = new MapScreen();

    @Test
    public void theNavigationLayerFollowsFixesAndArrivalEndsTheRoute() throws Exception {
        final BlinkingMap map = screen.open("102");
        // The fix comes before the search so the route starts here. From 33.50, -45.45 to 33.52,
        // -45.44 is 0.02° north (about 2.22 km) and 0.01° east (about 0.93 km at this latitude),
        // roughly 2.4 km in a straight line, as asserted below.
        MapScreen.fix(33.50, -45.45);
        MapScreen.searchAndTap(map, "castle", "Castle Hill");
        MapScreen.navigationButton(map, "Castle Hill").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog must show while the route is made and be gone once the navigation
        // layer is on screen; waitFor polls because the layer does not appear at once.
        MapScreen.waitFor("the navigation layer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.findViewById(R.id.pp__navigation).isShown();
            }
        });
        assertFalse(progress.isShowing());
        assertEquals("Castle Hill", text(map, R.id.navigationTargetInfo));
        assertEquals("2.4 km", text(map, R.id.navigationDistance));
        assertEquals("29 min", text(map, R.id.navigationTime));

        // A fix 0.001° of latitude short of the target is about 111 m away, so the shown distance
        // follows each fix.
        MapScreen.fix(33.519, -45.44);
        assertEquals("111 m", text(map, R.id.navigationDistance));

        MapScreen.fix(33.52, -45.44);
        Dialog arrived = ShadowDialog.getLatestDialog();
        assertTrue(arrived.isShowing());
        assertEquals(map.getString(R.string.mapview_destination_arrive),
                ((TextView) arrived.findViewById(R.id.tv_custom_alert_dialog_title)).getText().toString());
        // A further fix follows the tap before the checks that navigation has ended and the info
        // box is hidden.
        arrived.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        MapScreen.fix(33.52, -45.44);
        assertFalse(RoutingController.get().isNavigating());
        assertFalse(map.findViewById(R.id.info_box).isShown());
    }

    @Test
    public void stoppingAsksFirstThenEndsTheRoute() throws Exception {
        BlinkingMap map = screen.open("102");
        MapScreen.navigateTo(map, "castle", "Castle Hill");

        map.findViewById(R.id.naviStopBtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel).performClick();
        assertTrue(RoutingController.get().isNavigating());

        // Back while the question is open leaves it showing; only the confirm button ends the
        // route.
        map.onBackPressed();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        MapScreen.fix(33.50, -45.45);
        assertFalse(RoutingController.get().isNavigating());
        assertFalse(map.findViewById(R.id.pp__navigation).isShown());
    }

    @Test
    public void aTargetOutsideTheCityGivesTheFailureDialog() throws Exception {
        BlinkingMap map = screen.open("102");
        // At 34.20 the inn lies 0.7° of latitude (about 78 km) north of the fix below, and the
        // route request must refuse it.
        Contents far = new Contents("102", null, "en", 7, "Far Away Inn", "", "", null, 34.20, -45.45,
                null, "me", "far-checksum", Contents.SYNC_OFF);
        DatabaseManager.getInstance().insertUserContentsDataSync(far.getConvertContentSyncData());
        MapScreen.fix(33.50, -45.45);
        MapScreen.searchAndTap(map, "inn", "Far Away Inn");

        MapScreen.navigationButton(map, "Far Away Inn").performClick();
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail.isShowing());
        assertEquals(map.getString(R.string.map_navigation_fail),
                ((TextView) fail.findViewById(R.id.tv_custom_alert_dialog_description)).getText().toString());
        // A refused route leaves the controller neither planning nor navigating.
        assertFalse(RoutingController.get().isPlanning() || RoutingController.get().isNavigating());
    }

    private static String text(BlinkingMap map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }
}
