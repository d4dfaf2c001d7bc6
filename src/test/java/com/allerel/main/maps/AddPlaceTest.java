/*
 * Tests, under Robolectric, adding a user place from the map screen. The MapScreen rule installs
 * city 102 and opens its map. openForm then drives the title-bar button into add mode and captures
 * the AddPlaceDialog start request, and the dialog is built from that request after it has passed
 * through a Parcel. The saving test walks the form's validation messages, then hands the dialog's
 * result back to the map and checks the stored row and the new mark. The cancelling test checks
 * that nothing is stored.
 */
package com.allerel.main.maps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.main.CityInstaller;
import com.allerel.main.model.Category;
import com.allerel.main.model.ContentSyncData;
import com.allerel.main.model.Contents;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkCategory;
import com.welnenia.travelmaps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Add a place: add mode, the form with its messages and category page, save and cancel. */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceTest {
    /**
     * The rule's after() closes the map and my cities once their background work is done, so each
     * test starts without another test's map or database.
     */
    @Rule
    public final MapScreen screen = new MapScreen();

    @Test
    public void savingTheFormStoresThePlaceAndSelectsItsMark() throws Exception {
        BlinkingMap map = screen.open("102");
        ShadowActivity.IntentForResult form = openForm(map);
        // delivered marshals the intent through a Parcel first, so the dialog sees only extras
        // that survive parcelling, as in a real start.
        AddPlaceDialog dialog = Robolectric.buildActivity(AddPlaceDialog.class, delivered(form.intent)).setup().get();

        // Save with an empty title must show the title message; message() closes it with OK so the
        // next click reaches the form.
        dialog.findViewById(R.id.add_place_save).performClick();
        assertEquals(dialog.getString(R.string.mapview_write_placetitle), message());
        input(dialog, R.id.pp__addplace_title).setText("Tide Pool Cafe");
        dialog.findViewById(R.id.add_place_save).performClick();
        // With a title but no category, the category message shows, so the title check runs before
        // the category check.
        assertEquals(dialog.getString(R.string.mapview_select_category), message());

        // The category row opens the category page, and the third button picks a category; each
        // idle lets the page open and return.
        dialog.findViewById(R.id.pp__addplace_category).performClick();
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.pp__addplace_category3).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Culture", ((TextView) dialog.findViewById(R.id.pp__addplace_category)
                .findViewById(R.id.text_addplace_description)).getText().toString());
        // The title typed before opening the category page must still be there after returning
        // from it.
        assertEquals("Tide Pool Cafe", input(dialog, R.id.pp__addplace_title).getText().toString());
        input(dialog, R.id.pp__addplace_address).setText("5 Quay Square");
        input(dialog, R.id.pp__addplace_detail).setText("Fresh mussels");
        dialog.findViewById(R.id.add_place_save).performClick();
        assertTrue(dialog.isFinishing());
        // A valid save finishes the dialog with result code 30, which is the code the map is then
        // given.
        assertEquals(30, shadowOf(dialog).getResultCode());

        // Stands in for onActivityResult on the map, with the result intent parcelled like the
        // request.
        shadowOf(map).receiveResult(form.intent, 30, delivered(shadowOf(dialog).getResultIntent()));
        MapScreen.cardShows(map, "Tide Pool Cafe");
        CustommarkCategory.Mark mark = mark("Tide Pool Cafe");
        // The mark is filed under CATEGORY_USER, while the sync row keeps the picked category, 3,
        // from the third button.
        assertEquals(Category.CATEGORY_USER, mark.category);
        ContentSyncData saved = DatabaseManager.getInstance().getUserContentsSyncData("102", mark.idx);
        assertEquals("Fresh mussels", saved.contents);
        assertEquals(3, saved.category);
        assertEquals("5 Quay Square", saved.address);
        assertEquals(Contents.SYNC_OFF, saved.isSync);
        // Once the place is saved, add mode ends: the centre pin hides and the add button works
        // again.
        assertFalse(map.findViewById(R.id.ivMapViewAddPin).isShown());
        assertTrue(map.findViewById(R.id.tvTopBarRight).isEnabled());
    }

    @Test
    public void cancellingTheFormLeavesNothing() throws Exception {
        BlinkingMap map = screen.open("102");
        ShadowActivity.IntentForResult form = openForm(map);
        AddPlaceDialog dialog = Robolectric.buildActivity(AddPlaceDialog.class, delivered(form.intent)).setup().get();
        input(dialog, R.id.pp__addplace_title).setText("Never Mind");

        dialog.findViewById(R.id.add_place_cancel).performClick();
        assertTrue(dialog.isFinishing());
        // Whatever code and intent the cancel set are handed back to the map, so the map's own
        // handling of them is tested.
        shadowOf(map).receiveResult(form.intent, shadowOf(dialog).getResultCode(), delivered(shadowOf(dialog).getResultIntent()));
        shadowOf(getMainLooper()).idle();
        // The count for UserContentSync must be 0: the cancelled title wrote no row.
        assertEquals(0, CityInstaller.count("UserContentSync", "1"));
        assertNull(mark("Never Mind"));
        assertTrue(map.findViewById(R.id.tvTopBarRight).isEnabled());
        assertFalse(map.findViewById(R.id.ivMapViewAddPin).isShown());
    }

    @Test
    public void aPlaceWithoutCoordinatesAndASyncedPlaceKeepTheirDataThroughAnIntent() {
        ContentSyncData synced = new ContentSyncData();
        synced.isSync = ContentSyncData.SYNC_ON;
        Intent sent = new Intent().putExtra("send_add_place_content_info", new Contents()).putExtra("synced", synced);
        Intent got = delivered(sent);
        // A Contents with no coordinates must come back with lat null, not a default number.
        assertNull(((Contents) got.getParcelableExtra("send_add_place_content_info")).lat);
        assertEquals(ContentSyncData.SYNC_ON, ((ContentSyncData) got.getParcelableExtra("synced")).isSync);
    }

    /** The title bar's add button enters add mode (the centre pin); pressing it again opens the form. */
    private static ShadowActivity.IntentForResult openForm(BlinkingMap map) {
        View add = map.findViewById(R.id.tvTopBarRight);
        add.performClick();
        // The first press only shows the centre pin; the second press starts the form.
        assertTrue(map.findViewById(R.id.ivMapViewAddPin).isShown());
        add.performClick();
        // Idling lets the map run the start request that the click posted, so it can be read
        // below.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult form = shadowOf(map).getNextStartedActivityForResult();
        assertNotNull(form);
        assertEquals(AddPlaceDialog.class.getName(), form.intent.getComponent().getClassName());
        return form;
    }

    /** The intent as the system hands it to the other activity: marshalled through a Parcel. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; without it, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static CustommarkCategory.Mark mark(String name) {
        for (CustommarkCategory.Mark mark : CustommarkCategory.allMarks()) {
            // Returns the first mark with exactly this name, or null when none matches, which the
            // cancelling test relies on.
            if (name.equals(mark.name)) {
                return mark;
            }
        }
        return null;
    }

    private static EditText input(AddPlaceDialog dialog, int row) {
        // Each form row holds an input with the same id edit_addplace_input, so the row id chooses
        // the field.
        return (EditText) dialog.findViewById(row).findViewById(R.id.edit_addplace_input);
    }

    /** The message of the dialog now shown, which its OK closes. */
    private static String message() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // Asserting that the dialog is showing makes a check that raised no message fail, instead
        // of reading an older dialog's text.
        assertTrue(shown.isShowing());
        String text = ((TextView) shown.findViewById(R.id.tv_custom_alert_dialog_description)).getText().toString();
        // OK closes the dialog, so the next message() finds the dialog shown after it.
        shown.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        return text;
    }
}
