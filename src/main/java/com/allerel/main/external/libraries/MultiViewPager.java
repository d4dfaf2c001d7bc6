package com.allerel.main.external.libraries;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the place cards on the map screen. PlaceInfoView drives it with the ViewPager API
 * alone (adapter, page listener, offscreen limit, current item), so nothing is added to it.
 */
public class MultiViewPager extends ViewPager {

    public MultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
