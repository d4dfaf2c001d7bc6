/*
 * Owns one Picasso image loader built with default settings from a context, together with a flag
 * that records whether it has been shut down. Callers can check isShutdown before using
 * getPicasso.
 */
package com.allerel.main.maps;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoManager {

    private Picasso mPicasso;
    private boolean mShutdown;

    /**
     * Package-private, so only classes in this package can create a manager.
     */
    PicassoManager(Context mContext){
        Picasso.Builder picassoBuilder = new Picasso.Builder(mContext);
        mPicasso = picassoBuilder.build();
    }

    public Picasso getPicasso(){
        return mPicasso;
    }

    public boolean isShutdown(){
        return mShutdown;
    }

    /**
     * The flag is set before the loader itself is shut down, so isShutdown reports true from this
     * call on.
     */
    public void shutdown(){
        mShutdown = true;
        mPicasso.shutdown();
    }
}
