package com.allerel.main.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.allerel.main.AppTestSupport;
import com.allerel.main.model.Container;
import com.allerel.main.model.Contents;
import com.allerel.main.utils.DatabaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Share: saved places with sharing on go to the server (addcontent) when the map opens, and move into usercontent. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public final MapScreen screen = new MapScreen();

    @Test
    public void sharedPlacesAreSentAndMovedWhilePrivateOnesStay() throws Exception {
        StandInServer server = AppTestSupport.server();
        Container city = screen.install("102");
        final DatabaseManager manager = DatabaseManager.getInstance();
        Contents shared = place("Harbour Bench", Contents.SYNC_ON);
        Contents kept = place("Secret Garden", Contents.SYNC_OFF);
        manager.insertUserContentsDataSync(shared.getConvertContentSyncData());
        manager.insertUserContentsDataSync(kept.getConvertContentSyncData());

        screen.open(city);
        // The checksum is the key for both the server records and the database lookups below.
        final String checksum = shared.checkSum;
        MapScreen.waitFor("the shared place in usercontent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.getUserContentsData("102", checksum) != null;
            }
        });
        Map<String, String> sent = null;
        // Scans every received record, picking out the shared one and requiring that none carries
        // the private place's checksum. If none matches, sent stays null and the title check
        // throws NullPointerException.
        for (Map<String, String> one : server.receivedPlaces()) {
            if (checksum.equals(one.get("checksum"))) {
                sent = one;
            }
            assertFalse(kept.checkSum.equals(one.get("checksum")));
        }
        assertEquals("Harbour Bench", sent.get("title"));
        assertEquals("A bench by the water", sent.get("contents"));
        assertEquals("Harbour Bench", manager.getUserContentsData("102", checksum).title);
        // Moved, not copied: the shared place is gone from the sync table while the private one is
        // still there.
        assertNull(manager.getUserContentsSyncData("102", checksum));
        assertEquals("Secret Garden", manager.getUserContentsSyncData("102", kept.checkSum).title);
    }

    /** A place as the map saves it after the add-place form. */
    private static Contents place(String title, int share) {
        // checkSum is filled in last, from the place with createDate already set; the two places
        // differ only in title and share flag.
        Contents place = new Contents("102", null, "en_US", 5, title, "A bench by the water", "Quay", null,
                33.49, -45.47, null, "me", null, share);
        place.createDate = "2026-12-18 01:00:00.000";
        place.checkSum = place.getCheckSum();
        return place;
    }
}
