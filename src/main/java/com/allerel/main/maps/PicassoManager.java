package com.allerel.main.maps;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Owns its own Picasso instance built from the context. After shutdown() that instance cannot load
 * images.
 */
public class PicassoManager {

    private Picasso mPicasso;

    PicassoManager(Context mContext){
        Picasso.Builder picassoBuilder = new Picasso.Builder(mContext);
        mPicasso = picassoBuilder.build();
    }

    public Picasso getPicasso(){
        return mPicasso;
    }

    public void shutdown(){
        mPicasso.shutdown();
    }
}
