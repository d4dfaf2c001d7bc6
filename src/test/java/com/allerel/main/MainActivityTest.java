/*
 * Tests my cities, MainActivity, under Robolectric against the local server. setUp opens the
 * container database as the splash does. Each test either lets the intro show, or sets the
 * intro-repeat preference to skip it and installs cities 101 (Marvona, with a subway) and 102
 * (Brisenna) through CityInstaller. Helpers find list rows by title, count intro fragments, poll
 * the adapter after filtering, and send a right swipe as touch events. Started activities and
 * process kills are read from Robolectric shadows, so nothing is actually launched or killed.
 */
package com.allerel.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allerel.main.model.Container;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.MwmApplication;
import com.welnenia.travelmaps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** My cities: the intro, the list of downloaded cities, search, delete, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets the proxy properties for this test; the server itself is started only once per JVM.
        AppTestSupport.server();
        // As the splash does before it opens my cities.
        CityInstaller.openDatabase(app);
    }

    @Test
    public void introShowsFourPagesWithDotsAndDontShowAgainIsKept() {
        // The intro-repeat preference is not set here, so the intro dialog is added on start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        IntroDialogFragment intro = (IntroDialogFragment) main.getFragmentManager().findFragmentByTag("intro");
        View page = intro.getView();
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) page.findViewById(R.id.viewPagerCountDots);
        // Four pages with one dot per page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());

        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        // The dot of the current page uses the selected drawable; the other dots use the
        // unselected one.
        assertEquals(R.drawable.selecteditem_dot, dotResource(dots, 2));
        assertEquals(R.drawable.nonselecteditem_dot, dotResource(dots, 0));

        // The don't-show-again check stores intro-repeat as true and also goes on to the city
        // list, MapListActivity.
        page.findViewById(R.id.intro_check).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(MwmApplication.getPreferenceManager().getIntroRepeat());
        assertEquals(MapListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new MainActivity reads the stored preference and adds no intro fragment.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNull(again.getFragmentManager().findFragmentByTag("intro"));
    }

    @Test
    public void introStaysOneDialogThroughScreenOffAndRecreationUntilClosed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // Pausing and resuming, as when the screen turns off and on, must not add a second intro.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, intros(controller.get()));

        // A configuration change recreates the screen and dismisses the old dialog: the user has not closed the intro.
        MainActivity before = controller.get();
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        // The old instance must not go on to the city list when recreation dismisses its dialog.
        assertNull(shadowOf(before).getNextStartedActivity());
        // The recreated activity holds the single intro, and its start button is what closes it.
        MainActivity main = controller.get();
        assertEquals(1, intros(main));

        ((IntroDialogFragment) main.getFragmentManager().findFragmentByTag("intro")).getDialog()
                .findViewById(R.id.intro_start).performClick();
        shadowOf(getMainLooper()).idle();
        // Closing with the start button removes the fragment and opens the city list.
        assertEquals(0, intros(main));
        assertEquals(MapListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCitiesListsTheDownloadedCitiesAndSearchFiltersThemByTitle() throws Exception {
        // Marvona (101) is the subway city, so only its row shows the subway icon; Brisenna's icon
        // is INVISIBLE, which keeps its space in the row.
        ActivityController<MainActivity> controller = startWithCities("101", "102");
        MainActivity main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.lvMainList);
        assertEquals(2, list.getAdapter().getCount());
        View marvona = row(list, "Marvona");
        assertEquals("Eloria", ((TextView) marvona.findViewById(R.id.tvCountry)).getText().toString());
        // Only the MB unit of the size text is checked, not the number.
        assertTrue(((TextView) marvona.findViewById(R.id.tvSize)).getText().toString().endsWith("MB"));
        assertEquals(View.VISIBLE, marvona.findViewById(R.id.ivSubwayIcon).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "Brisenna").findViewById(R.id.ivSubwayIcon).getVisibility());

        EditText search = (EditText) main.findViewById(R.id.etSearchEditText);
        search.requestFocus();
        // Mixed case 'bRi' keeps only Brisenna, so the filter ignores case; it applies
        // asynchronously, which is why the count is polled.
        search.setText("bRi");
        waitFor("one city left after filtering", list, 1);
        assertEquals("Brisenna", ((Container) list.getAdapter().getItem(0)).getTitle());

        search.setText("zz");
        waitFor("no city left after filtering", list, 0);
        // With no match, the no-result view is shown and the list is hidden.
        assertTrue(main.findViewById(R.id.mainlistNoResult).isShown());
        assertFalse(list.isShown());
    }

    @Test
    public void deletingACityAsksFirstThenRemovesItsRowsAndFiles() throws Exception {
        ActivityController<MainActivity> controller = startWithCities("101", "102");
        MainActivity main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.lvMainList);
        // Consumes the MapListActivity intent that was started while no city was installed yet, so
        // the check at the end reads only the intent from deleting the last city.
        shadowOf(main).getNextStartedActivity(); // the city list opened while there was no city yet
        File marvonaFolder = new File(app.getFilesDir(), "WelneniaData/101");
        assertTrue(marvonaFolder.isDirectory());

        // delete mode: the row's delete button asks first
        main.findViewById(R.id.tvTopBarLeft).performClick();
        // Half a second on the looper clock lets delete mode take effect before the row's delete
        // button is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        View marvona = row(list, "Marvona");
        assertEquals(View.VISIBLE, marvona.findViewById(R.id.tvDelete).getVisibility());
        marvona.findViewById(R.id.tvDelete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancel keeps both rows, and both entries stay in the container table.
        ask.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel).performClick();
        assertEquals(2, localCities());

        row(list, "Marvona").findViewById(R.id.tvDelete).performClick();
        // Confirming removes the container row, the subway row of 101 and the city's files folder;
        // idle lets the list refresh.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, localCities());
        assertNull(DatabaseManager.getInstance().getSubwayInfo("101"));
        assertFalse(marvonaFolder.exists());

        // swiping the last city out asks too; deleting it opens the city list
        swipe(list, list.getChildAt(0));
        // The swipe must raise a new dialog, not the cancelled one again; confirming it leaves no
        // city, and the app then starts MapListActivity.
        Dialog askAgain = ShadowDialog.getLatestDialog();
        assertTrue(askAgain != ask && askAgain.isShowing());
        askAgain.findViewById(R.id.tv_custom_alert_dialog_buttom).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, localCities());
        assertFalse(new File(app.getFilesDir(), "WelneniaData/102").exists());
        Intent cityList = shadowOf(main).getNextStartedActivity();
        assertEquals(MapListActivity.class.getName(), cityList.getComponent().getClassName());
    }

    @Test
    public void myCitiesAreListedAgainWhenTheAppStartsAgainAfterItWasLeft() throws Exception {
        // Destroying my cities closes the database, so it is reopened here as the splash would;
        // the list must then show the city stored earlier.
        startWithCities("102").pause().stop().destroy(); // leaving my cities closes the app's database
        DatabaseManager.getInstance().openDB(app); // as the splash does at the next start
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ListView) again.findViewById(R.id.lvMainList)).getAdapter().getCount());
    }

    @Test
    public void backOnceShowsTheHintAndTwiceWithinTwoSecondsExits() {
        // With the intro marked as seen, back presses reach the activity rather than an intro
        // dialog.
        MwmApplication.getPreferenceManager().setIntroRepeat(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int pid = android.os.Process.myPid();

        // The first press only shows a toast. The second, straight after, kills the process, which
        // ShadowProcess records instead of exiting.
        main.onBackPressed();
        assertEquals(app.getString(R.string.common_app_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(pid));

        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    /** My cities with the given cities downloaded through the app's own download task. */
    private ActivityController<MainActivity> startWithCities(String... idxs) throws Exception {
        // Marks the intro as seen, so no intro dialog is added on start.
        MwmApplication.getPreferenceManager().setIntroRepeat(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (String idx : idxs) {
            CityInstaller.install(controller.get(), idx);
        }
        // The installs run after setup, so pause and resume are what make the activity list them.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The cities stored in the container table (the DB answers null for none). */
    private static int localCities() {
        List<Container> cities = DatabaseManager.getInstance().getContainerListFromLocal();
        return cities == null ? 0 : cities.size();
    }

    /**
     * Counts IntroDialogFragment instances instead of looking up the tag, so a duplicate dialog
     * would be counted too.
     */
    private static int intros(MainActivity main) {
        int count = 0;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof IntroDialogFragment) {
                count++;
            }
        }
        return count;
    }

    private static int dotResource(LinearLayout dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only rows laid out as list children are searched, so a row scrolled out of view is
            // not found.
            if (title.equals(((TextView) child.findViewById(R.id.tvTitle)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Polls the adapter count while running the main looper, and fails after CityInstaller's 20 s
     * limit.
     */
    private static void waitFor(String what, final ListView list, final int count) throws Exception {
        CityInstaller.waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /** A finger drags the row to the right across most of the list's width. */
    private static void swipe(ListView list, View row) {
        // The touch starts 10 px inside the row's left edge, at its vertical centre.
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        float x = at[0] + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 8% of the list width each, 30 ms apart (80 px each on a 1000 px list), then
        // the finger lifts at 80% of the width at 330 ms.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE,
                    x + list.getWidth() * 0.08f * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP,
                x + list.getWidth() * 0.8f, y, 0));
        // One second on the looper clock lets the swipe finish and the confirm dialog appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
