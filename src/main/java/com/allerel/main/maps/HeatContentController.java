/*
 * A single enum instance that records which content a user opened (a "heat" record stamped with
 * the current date) and stores it locally before starting a background sync for the container.
 * Callers first call init with a context and container, then setHeatContent to build a record and
 * insertHeatContent to save it and start the sync. reset drops the context and container but
 * leaves the pending record alone.
 */
package com.allerel.main.maps;

import android.content.Context;

import com.allerel.main.model.Container;
import com.allerel.main.model.HeatContentData;
import com.allerel.main.utils.ContentsSyncTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.HeatContentsSyncTask;
import com.allerel.main.utils.Utils;

public enum HeatContentController {
    INSTANCE;
    public Context mContext;
    public Container mContainer;
    public HeatContentData mHeatContentData;
    public DatabaseManager manager = DatabaseManager.getInstance();

    /**
     * Must run before insertHeatContent or either sync call, because those read mContext and
     * mContainer.
     */
    public void init(Context context, Container container){
        this.mContext = context;
        this.mContainer = container;
    }

    /**
     * 사용이 끝난 후 초기화
     */
    public void reset(){
        this.mContext = null;
        this.mContainer = null;
    }

    /**
     * Builds a new record, replacing any earlier one that was not cleared, and stamps it with the
     * date from Utils.getLocationDate().
     */
    public void setHeatContent(String containerIdx, String contentIdx, int placeIdx, String languageCode, boolean isUserContent){

        if(mHeatContentData != null){
            resetHeatContent();
        }

        String currDate = Utils.getLocationDate();

        mHeatContentData = new HeatContentData(containerIdx, contentIdx, placeIdx, languageCode, isUserContent, currDate);
    }

    /**
     * Does nothing when no record is pending. Otherwise it writes the record to the database and
     * starts a heat sync for the current container. The record stays set afterwards until
     * resetHeatContent or the next setHeatContent.
     */
    public void insertHeatContent(){
        if(manager != null && mHeatContentData != null){
            manager.insertHitContentData(mHeatContentData);
            onCallHeatContentsSyncTask(mContainer.idx);
        }
    }

    public void resetHeatContent(){
        mHeatContentData = null;
    }


    /**
     * Each call creates and runs a new ContentsSyncTask with the stored context.
     */
    public void onCallSyncTask(String containerIDX){

        new ContentsSyncTask(mContext, containerIDX).execute();
    }

    public void onCallHeatContentsSyncTask(String containerIDX){

        new HeatContentsSyncTask(mContext, containerIDX).execute();
    }
}
