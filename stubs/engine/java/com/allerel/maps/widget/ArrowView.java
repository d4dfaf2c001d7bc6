/*
 * Stand-in for the native vector-map engine's direction arrow (the engine is a renderer and is not rebuilt
 * here): a plain ImageView; the app sets its image and click listener and never turns it.
 */
package com.allerel.maps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ArrowView extends ImageView {

    public ArrowView(Context context) {
        super(context);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
