/*
 * Loads one batch of place Contents for the activity's current container off the UI thread, then
 * updates the swipe pager with it. doInBackground queries DatabaseManager using the given marks
 * and rank and keeps the rows in a field. onPostExecute then runs on the UI thread in a fixed
 * order: it appends the rows to the adapter, resets the pager position if the place view asked for
 * it, refreshes the native marks, selects the first row unless a place is being added, and finally
 * clears the place view's refresh lock.
 */
package com.allerel.main.maps.swipe;

import android.os.AsyncTask;

import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.Contents;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.Framework;

import java.util.ArrayList;

public class SwipeBuildTask extends AsyncTask<Void, Void, Void> {
    BlinkingMap mBaseActivity;
    PlaceInfoView mPlaceInfoView;
    SwipeViewPagerAdapter mSwipeAdapter;
    ArrayList<String> mMarks;
    ArrayList<Contents> contents;
    int mCurrentRank;

    /**
     * Shared singleton; only the query in doInBackground uses it.
     */
    public DatabaseManager mDatabaseManager = DatabaseManager.getInstance();

    public SwipeBuildTask(BlinkingMap baseActivity, PlaceInfoView placeInfoView, SwipeViewPagerAdapter swipeAdapter, ArrayList<String> marks, int currentRank) {
        mBaseActivity = baseActivity;
        mPlaceInfoView = placeInfoView;
        mSwipeAdapter = swipeAdapter;
        mMarks = marks;
        mCurrentRank = currentRank;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only the database query runs on the worker thread; the result waits in this field for
        // onPostExecute.
        contents = mDatabaseManager.getContents(mBaseActivity.container.idx, mMarks, mCurrentRank);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The query gives null when none of the marks is in the database.
        if (contents != null)
            mSwipeAdapter.addMapObjectList(contents);

        // The reset request is consumed here and cleared, so it applies to only one batch.
        if (mPlaceInfoView.getResetSwipeDataStatus()){
            mPlaceInfoView.resetSwipePosition();
            mPlaceInfoView.setResetSwipeDataOff();
        }

        // Runs whether or not any rows came back.
        Framework.nativeOnRefreshForMark();
        // The first row of the batch becomes the selected search item, but not while a place is
        // being added, and not when the batch is null or empty.
        if(!mBaseActivity.isAddPlaceStart && contents != null && !contents.isEmpty()){
            Contents con = contents.get(0);
            mBaseActivity.onSelectSearchItem(con.idx, con.getTitle(), con.lat, con.lng, con.isTop, con.category, con.rank);
        }
        // Cleared last, so it happens on every outcome, including a null result.
        mPlaceInfoView.setSwipeDataRefreshLockOff();
    }
}
