/*
 * Tests the place detail dialog on the map. Each test installs city 102 through openMap,
 * optionally edits that city's contents database with SQL before the map opens, taps a place card,
 * and inspects the fragment tagged contentsDetail. Helpers find info rows by their title string,
 * and wait on Picasso to replace a thumbnail. Intents are read back from the activity's shadow, so
 * dialing and web pages are recorded, not opened.
 */
package com.allerel.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerel.main.external.libraries.MultiViewPager;
import com.allerel.main.external.libraries.ObservableScrollView;
import com.allerel.main.maps.MapScreen;
import com.allerel.main.model.UrlParamFactory;
import com.welnenia.travelmaps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.allerel.main.maps.MapScreen.idle;
import static com.allerel.main.maps.MapScreen.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * Place details, opened from a place card of a city that the app's own download installed from the
 * stand-in server. Brisenna's (city 102) first card, Castle Hill (place 10201, rank 1), has two photos, an external
 * ranking, an address, a phone number, a homepage and hours; the second, Museum of Tides, has no photos.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsDetailDialogTest {
    /**
     * card() and openDetails() find places by title, so this has to match the title the server
     * serves for place 10201.
     */
    private static final String CASTLE = "Castle Hill";
    @Rule
    public final MapScreen screen = new MapScreen().tasksAtOnce();

    @Test
    public void cardOpensDetailsWithRankAndInfoRows() throws Exception {
        openMap(null);
        ContentsDetailDialog detail = openDetails(CASTLE);
        View view = detail.getView();

        assertEquals(CASTLE, text(view, R.id.text_title));
        // The category is compared with the card's own label rather than with a literal, so only
        // agreement between the card and the details is checked.
        assertEquals(text(card(CASTLE), R.id.tv__category), text(view, R.id.text_category));
        // With an external ranking present, the ranking image is shown and the rank text is GONE.
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_ranking).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.text_ranking).getVisibility());
        assertEquals("Castle Road, Brisenna", rowText(view, R.string.term_address));
        assertEquals("020-555-0201", rowText(view, R.string.term_phone));
        assertEquals("http://brisenna.example/castle", rowText(view, R.string.term_homepage));
        assertEquals("08:00-19:00", rowText(view, R.string.term_working_time));

        // Scrolled down, the title bar shows the place's title; back at the top it is clear again.
        ObservableScrollView scroll = (ObservableScrollView) view.findViewById(R.id.scrollview);
        scroll.scrollVerticallyTo(100);
        assertEquals(CASTLE, text(view, R.id.text_title_bar_title));
        scroll.scrollVerticallyTo(0);
        assertEquals("", text(view, R.id.text_title_bar_title));

        // Back removes the fragment; idle() runs the pending fragment transaction before isAdded
        // is checked.
        view.findViewById(R.id.btn_title_bar_back).performClick();
        idle();
        assertTrue(!detail.isAdded());
    }

    @Test
    public void photosAreFetchedShownAndShownAgainOffline() throws Exception {
        openMap(null);
        ContentsDetailDialog detail = openDetails(CASTLE);
        View view = detail.getView();
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);

        // The counter reads current page plus one over the total, so on the first of two pages
        // only the right arrow is visible.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1 / 2", text(view, R.id.text_image_count));
        assertEquals("Brisenna Heritage Trust", text(pager.getChildAt(0), R.id.text_copyright));
        assertEquals(View.GONE, view.findViewById(R.id.btn_left_image).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_right_image).getVisibility());
        // Photos are stored in the detail folder for city 102 and place 10201, named from the
        // place idx followed by the photo number, e.g. 102011.png for the first.
        String folder = UrlParamFactory.getMapThumbnailDetailFolderPath(screen.map(), "102", "10201");
        assertTrue(new File(folder, "102011.png").isFile() && new File(folder, "102012.png").isFile());
        view.findViewById(R.id.btn_right_image).performClick();
        // The page change from the arrow is animated; one second on the looper clock lets it
        // finish before getCurrentItem is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());

        view.findViewById(R.id.btn_title_bar_back).performClick();
        idle();
        // To go offline the active network is set to null; the original NetworkInfo is kept so it
        // can be restored before the photo-less place is opened.
        ConnectivityManager connectivity = (ConnectivityManager) screen.map().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view = openDetails(CASTLE).getView();
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        List<String> sources = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            sources.add(text(pager.getChildAt(i), R.id.text_copyright));
        }
        assertTrue(sources.contains("Brisenna Heritage Trust") && sources.contains("Photo by L. Marsh"));

        // Museum of Tides has no photos: no image area.
        view.findViewById(R.id.btn_title_bar_back).performClick();
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Moves the card pager to the second card, Museum of Tides, before its card is looked up
        // and tapped.
        pager().setCurrentItem(1);
        idle();
        view = openDetails("Museum of Tides").getView();
        assertEquals(View.GONE, view.findViewById(R.id.layout_image).getVisibility());
    }

    @Test
    public void externalRankingsAreListedAndTapOpensTheirPage() throws Exception {
        openMap(null);
        View view = openDetails(CASTLE).getView();
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.layout_contents_detail_info);

        // The info layout starts with the external-ranking header, then one row per ranking
        // source, then the address at index 2, so Castle Hill has exactly one ranking source.
        assertEquals(screen.map().getString(R.string.term_external_ranking), text(rows.getChildAt(0), R.id.text_title));
        View first = rows.getChildAt(1);
        assertEquals("Tripadvisor", text(first, R.id.external_cp_name_text));
        ImageView logo = (ImageView) first.findViewById(R.id.external_cp_image);
        // getCreatedFromResId shows that the logo was loaded from the drawable resource for that
        // source.
        assertEquals(R.drawable.rank_logo_tripadvisor, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("No. 1", text(first, R.id.external_cp_ranking_text));
        assertEquals(screen.map().getString(R.string.term_address), text(rows.getChildAt(2), R.id.text_title));

        // Tapping the source row starts ACTION_VIEW with the source's page URL, which the shadow
        // records instead of launching.
        first.performClick();
        Intent page = shadowOf(screen.map()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://tripnotes.example/place/10201", page.getDataString());
    }

    @Test
    public void phoneAsksThenDialsAndAnUndiallableNumberGivesItsAlert() throws Exception {
        openMap(null);
        View view = openDetails(CASTLE).getView();
        // A number that can be dialed first shows a confirm dialog; its positive button then
        // starts ACTION_DIAL with a tel: URI.
        row(view, R.string.term_phone).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to call 020-555-0201?", text(ask.findViewById(android.R.id.content),
                R.id.tv_custom_alert_dialog_description));
        ask.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        Intent dial = shadowOf(screen.map()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-555-0201", dial.getDataString());

        view.findViewById(R.id.btn_title_bar_back).performClick();
        idle();
        // Replaces the phone text of contents row idx 1, Castle Hill, with text that holds no
        // number. The details are closed at this point, and the reopened view is built from the
        // edited row.
        changePlaces("UPDATE contents SET contacts = 'ask at the pier office' WHERE idx = '1'");
        view = openDetails(CASTLE).getView();
        row(view, R.string.term_phone).performClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(screen.map().getString(R.string.msg_can_not_call),
                text(alert.findViewById(android.R.id.content), R.id.tv_custom_alert_dialog_description));
        // The cannot-call alert must not be followed by any started intent.
        assertTrue(shadowOf(screen.map()).getNextStartedActivity() == null);
    }

    @Test
    public void severalNumbersOrARangeDialTheFirstNumber() throws Exception {
        // The contacts become a list that includes a range, written before the map opens so the
        // card is built from the edited row; only the first number, 020-555-0201, is offered and
        // dialed.
        openMap("UPDATE contents SET contacts = '020-555-0201, 020-555-0202~3' WHERE idx = '1'");
        row(openDetails(CASTLE).getView(), R.string.term_phone).performClick();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to call 020-555-0201?", text(ask.findViewById(android.R.id.content),
                R.id.tv_custom_alert_dialog_description));
        ask.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        assertEquals("tel:020-555-0201", shadowOf(screen.map()).getNextStartedActivity().getDataString());
    }

    @Test
    public void placeCardShowsThumbnailFromServerKeptOnDevice() throws Exception {
        openMap(null);
        ImageView thumbnail = (ImageView) card(CASTLE).findViewById(R.id.iv__thumbnail);
        // The card's thumbnail is stored as <city>_<place>.png in the city's thumbnail folder.
        assertTrue(new File(UrlParamFactory.getMapThumbnailFolderPath(screen.map(), "102"), "102_10201.png").isFile());
        // 150 is the width of the loaded bitmap; loadedWidth waits until it replaces the 48 px
        // default.
        assertEquals(150, loadedWidth(thumbnail));
    }

    @Test
    public void placeWithoutDetailsGivesNotProvided() throws Exception {
        // With placeidx 0 on the second place, tapping its card gives the not-provided toast and
        // adds no contentsDetail fragment.
        openMap("UPDATE contents SET placeidx = 0 WHERE idx = '2'");
        pager().setCurrentItem(1);
        idle();
        pager().getChildAt(1).findViewById(R.id.ll__total_frame).performClick();
        idle();
        assertEquals(screen.map().getString(R.string.term_not_provided_detail), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.map().getFragmentManager().findFragmentByTag("contentsDetail") == null);
    }

    // ---- helpers ----

    /**
     * Installs Brisenna with the app's download task, changes its places with the given SQL (if any), then taps it
     * in my cities and opens its map.
     */
    private void openMap(String sql) throws Exception {
        // The install finishes before the map opens, so the city's files and contents database
        // exist when the map reads them.
        screen.install("102");
        if (sql != null)
            changePlaces(sql);
        screen.tapCity("102");
    }

    /**
     * Edits the city's own contents database directly; only views built afterwards show the
     * change, which is why callers reopen the details after editing.
     */
    private static void changePlaces(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                UrlParamFactory.getContentsDatabaseFilePath(RuntimeEnvironment.getApplication(), "102"), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        db.close();
    }

    /**
     * Returns null if the tap added no fragment, so a caller's later getView() fails with a
     * NullPointerException.
     */
    private ContentsDetailDialog openDetails(String placeTitle) {
        card(placeTitle).findViewById(R.id.ll__total_frame).performClick();
        idle();
        return (ContentsDetailDialog) screen.map().getFragmentManager().findFragmentByTag("contentsDetail");
    }

    private MultiViewPager pager() {
        return (MultiViewPager) screen.map().findViewById(R.id.pp_pager);
    }

    private View card(String placeTitle) {
        return MapScreen.card(screen.map(), placeTitle);
    }

    /** The info row whose title is the given string. */
    private View row(View detail, int titleId) {
        // Rows that have no text_title view are skipped rather than failing the search.
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.layout_contents_detail_info);
        String title = screen.map().getString(titleId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView rowTitle = (TextView) rows.getChildAt(i).findViewById(R.id.text_title);
            if (rowTitle != null && title.equals(rowTitle.getText().toString()))
                return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private String rowText(View detail, int titleId) {
        return text(row(detail, titleId), R.id.text_description);
    }

    /** Width of the bitmap that Picasso (on its own threads) puts into the view in place of the 48 px default. */
    private static int loadedWidth(final ImageView view) throws Exception {
        // Any width other than 48 counts as loaded, so a load that kept the default bitmap ends in
        // a timeout.
        MapScreen.waitFor("the thumbnail loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Picasso's dispatcher hands results on after a delay on the looper clock.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                return width(view) != 48;
            }
        });
        return width(view);
    }

    private static int width(ImageView view) {
        // Assumes a BitmapDrawable; any other drawable type throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }
}
