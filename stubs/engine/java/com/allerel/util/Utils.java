/*
 * Stand-in for a helper of the native vector-map engine's Java side (the engine is a renderer and is not
 * rebuilt here): keeping the screen on while the map follows the location.
 */
package com.allerel.util;

import android.view.Window;
import android.view.WindowManager;

public final class Utils {

    private Utils() {
    }

    public static void keepScreenOn(boolean enable, Window window) {
        if (enable)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
