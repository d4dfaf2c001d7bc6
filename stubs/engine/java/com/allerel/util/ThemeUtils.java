/*
 * Stand-in for a helper of the native vector-map engine's Java side (the engine is a renderer and is not
 * rebuilt here): the resource that a theme attribute points at.
 */
package com.allerel.util;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.util.TypedValue;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** 0 when the theme does not set the attribute. */
    public static int getResource(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }
}
