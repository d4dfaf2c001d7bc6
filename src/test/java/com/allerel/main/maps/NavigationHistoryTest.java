/*
 * Drives the map of city 102 into navigation towards Castle Hill and taps the navigation text. It
 * then builds the history screen with Robolectric from the very Intent the map fired, so the
 * screen reads exactly the extras the map put in. It checks the header, the two route rows, and
 * that the close control finishes the screen.
 */
package com.allerel.main.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenia.travelmaps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Navigation history: from the navigation layer, the route's steps below its start row. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHistoryTest {
    @Rule
    public final MapScreen screen = new MapScreen();

    @Test
    public void theNavigationLayerOpensTheRouteWithItsStartRow() throws Exception {
        BlinkingMap map = screen.open("102");
        MapScreen.navigateTo(map, "castle", "Castle Hill");

        map.findViewById(R.id.naviTextView).performClick();
        // Robolectric records the Intent from the click instead of launching it, so the test takes
        // it here and builds the activity itself.
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(NavigationHistory.class.getName(), next.getComponent().getClassName());
        NavigationHistory history = Robolectric.buildActivity(NavigationHistory.class, next).setup().get();

        assertEquals("Castle Hill", text(history.findViewById(R.id.targetTitleText)));
        assertEquals("2.4km / 29 min", text(history.findViewById(R.id.targetInfoText)));
        ListView list = (ListView) history.findViewById(R.id.navigationHistoryList);
        // This straight route has two rows: the start row, which hides its distance field, and one
        // step carrying the whole 2.4 km.
        assertEquals(2, list.getAdapter().getCount());
        View start = list.getChildAt(0);
        assertEquals("Start", text(start.findViewById(R.id.tvNavigationTitle)));
        assertEquals(View.GONE, start.findViewById(R.id.tvNavigationDistance).getVisibility());
        View step = list.getChildAt(1);
        assertEquals("Go straight towards Castle Hill", text(step.findViewById(R.id.tvNavigationTitle)));
        assertEquals("2.4km", text(step.findViewById(R.id.tvNavigationDistance)));

        history.findViewById(R.id.ivTargetTitleClose).performClick();
        assertTrue(history.isFinishing());
    }

    /**
     * Reads a view's shown text, and throws ClassCastException if the id names something other
     * than a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
