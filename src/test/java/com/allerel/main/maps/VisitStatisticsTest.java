package com.allerel.main.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.allerel.main.AppTestSupport;
import com.allerel.main.CityInstaller;
import com.allerel.maps.routing.RoutingController;
import com.welnenia.travelmaps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Visit statistics: arriving at a navigation target records the visit (HeatContent) and sends it (addpoilog). */
@RunWith(RobolectricTestRunner.class)
public class VisitStatisticsTest {
    @Rule
    public final MapScreen screen = new MapScreen();

    @Test
    public void arrivingRecordsTheVisitAndSendsIt() throws Exception {
        final StandInServer server = AppTestSupport.server();
        // Counts the records received before the test acts, so a new one can be told apart from
        // any the server already holds.
        final int before = server.receivedHeatRecords().size();
        BlinkingMap map = screen.open("102");
        MapScreen.navigateTo(map, "castle", "Castle Hill");

        // A fix at the target's own position raises the arrival dialog.
        MapScreen.fix(33.52, -45.44);
        Dialog arrived = ShadowDialog.getLatestDialog();
        assertTrue(arrived.isShowing());
        // "no": the visit counts all the same, and the route goes on
        arrived.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel).performClick();
        assertTrue(RoutingController.get().isNavigating());

        // Both sides must agree: a new record on the server, and exactly one HeatContent row
        // flagged serversend = 1.
        MapScreen.waitFor("the visit sent and marked sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.receivedHeatRecords().size() > before
                        && CityInstaller.count("HeatContent", "serversend = 1") == 1;
            }
        });
        List<Map<String, String>> records = server.receivedHeatRecords();
        Map<String, String> visit = records.get(records.size() - 1);
        assertEquals("102", visit.get("containeridx"));
        assertEquals("1", visit.get("idx"));
        assertEquals("10201", visit.get("placeidx"));
        assertEquals("false", visit.get("usercontent"));
        // No unsent row may be left behind.
        assertEquals(0, CityInstaller.count("HeatContent", "serversend = 0"));
    }
}
