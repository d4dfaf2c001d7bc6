/*
 * Caches drawables by resource id behind soft references, so the system may reclaim them under
 * memory pressure.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * 리소스 id 별로 Drawable 을 SoftReference 로 보관하는 캐시.
 */
public class DrawableCache {

    private final SparseArray<SoftReference<Drawable>> mCache = new SparseArray<SoftReference<Drawable>>();

    public synchronized SoftReference<Drawable> get(Context context, int resId) {
        SoftReference<Drawable> ref = mCache.get(resId);
        // Reloads when the id was never cached or its drawable has been reclaimed.
        if (ref == null || ref.get() == null) {
            ref = new SoftReference<Drawable>(context.getResources().getDrawable(resId));
            mCache.put(resId, ref);
        }
        return ref;
    }
}
