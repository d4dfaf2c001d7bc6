/*
 * Exercises the map's search field on city 101. Results are drawn from the city's places, the
 * user's saved places and subway stations. The test also covers the no-result view, tapping a
 * result, and a place added to the stored contents after the map opened. Results are polled with
 * MapScreen.waitFor and located by title with MapScreen.position.
 */
package com.allerel.main.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.allerel.main.model.Contents;
import com.allerel.main.utils.DatabaseManager;
import com.welnenia.travelmaps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Search a place on the map: places, my places and subway stations; no match; a tap opens the place. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {
    @Rule
    public final MapScreen screen = new MapScreen();

    @Test
    public void typingListsPlacesMyPlacesAndStationsAndATapOpensThePlace() throws Exception {
        final BlinkingMap map = screen.open("101");
        // A saved place of the user's, put straight into the sync table; it must show up among the
        // search results beside the city's own places.
        Contents mine = new Contents("101", null, "en", 7, "Lighthouse Cafe", "Tea by the pier", "2 Pier Road",
                null, 35.011, -39.913, null, "me", "cafe-checksum", Contents.SYNC_OFF);
        DatabaseManager.getInstance().insertUserContentsDataSync(mine.getConvertContentSyncData());
        EditText search = (EditText) map.findViewById(R.id.etSearchEditText);
        final ListView list = (ListView) map.findViewById(R.id.search_list);

        search.requestFocus();
        // Typed in capitals, yet it must match three titles containing Lighthouse, so matching
        // ignores case. The matches are a city place, the saved cafe and the Lighthouse Point
        // station.
        MapScreen.type(search, "LIGHT");
        MapScreen.waitFor("three results", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && list.getAdapter().getCount() == 3;
            }
        });
        assertTrue(MapScreen.position(list, "Harbor Lighthouse") >= 0);
        assertTrue(MapScreen.position(list, "Lighthouse Cafe") >= 0);
        assertTrue(MapScreen.position(list, "Lighthouse Point") >= 0);

        // No title contains zzz, so the no-result view replaces the list.
        MapScreen.type(search, "zzz");
        MapScreen.waitFor("the no-result view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.findViewById(R.id.mainlistNoResult).isShown();
            }
        });
        assertFalse(list.isShown());

        // Picking a result closes the list and empties the field.
        MapScreen.searchAndTap(map, "harbor", "Harbor Lighthouse");
        assertFalse(list.isShown());
        assertEquals("", search.getText().toString());

        // Added to the stored contents after the map opened. The search must still find it, and
        // the adapter item must be the full record, contents included.
        DatabaseManager.getInstance().insertContentsData(new Contents("101", "90", "", 1, "Quiet Garden", "Roses in June",
                "3 Hill Road", null, 35.0, -39.9, null, null, null, Contents.SYNC_OFF));
        search.requestFocus();
        MapScreen.type(search, "quiet");
        MapScreen.waitFor("the stored place", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MapScreen.position(list, "Quiet Garden") >= 0;
            }
        });
        assertEquals("Roses in June", ((Contents) list.getAdapter().getItem(MapScreen.position(list, "Quiet Garden"))).contents);
    }
}
