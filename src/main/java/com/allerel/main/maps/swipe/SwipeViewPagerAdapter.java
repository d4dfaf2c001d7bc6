/*
 * Pager adapter that shows one card per loaded place, with an optional extra last page for loading
 * more. addMapObjectList appends Contents and recomputes maxCount, adding one page when the rest
 * flag is set, so setSwipeRestItemSatus must be called first to affect the count. instantiateItem
 * inflates either a load-more layout at the last position or a card bound through SwipePlaceInfo.
 * getItemPosition always answers POSITION_NONE, so each notifyDataSetChanged rebuilds every page.
 * resetMapObjectList empties the list, leaving a single unbound placeholder page.
 */
package com.allerel.main.maps.swipe;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.Contents;

import java.util.ArrayList;

public class SwipeViewPagerAdapter extends PagerAdapter {
    BlinkingMap mBaseActivity;
    PlaceInfoView mPlaceInfoView;
    LayoutInflater mInflater;
    /**
     * Holds every batch appended since the last reset, in load order; page positions index
     * straight into it.
     */
    ArrayList<Contents> mCustomMarks;
    /**
     * Handed to each SwipePlaceInfo as pages are instantiated, so only pages created after the
     * call get it.
     */
    View.OnClickListener mOnClickListener;

    int mMarkListSize;
    int mLastMarkCount;
    /**
     * Page count: the list size, plus one for the load-more page when mIsRest was set at the last
     * add; it is 0 after a reset.
     */
    int maxCount;
    boolean mIsRest;

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public SwipeViewPagerAdapter(BlinkingMap activity, PlaceInfoView placeInfoView, LayoutInflater inflater) {
        mBaseActivity = activity;
        mPlaceInfoView = placeInfoView;
        mInflater = inflater;
        mCustomMarks = new ArrayList<>();
    }

    public void setSwipeRestItemSatus(boolean isRest){
        mIsRest = isRest;
    }

    @Override
    public int getCount() {
        // With no data it still reports one page; that page gets the plain layout and stays
        // unbound, because instantiateItem requires maxCount > 0.
        return (mCustomMarks != null && maxCount != 0) ? maxCount : 1;
    }
    
    /**
     * Unlike getCount, this returns 0 when nothing is loaded.
     */
    public int getMapObjectCount(){
        return maxCount;
    }

    public int getLastMarkCount() {
        // The list size plus one, also stored in the field; 20 marks give 21.
        mLastMarkCount = mCustomMarks.size() + 1;
        return mLastMarkCount;
    }

    public Contents getMapObjectItem(int pos) {
        // Returns null for the load-more page; any other pos must be below the list size.
        return getIsNeedRequestRestItem(pos) ? null : mCustomMarks.get(pos);
    }

    public boolean getIsNeedRequestRestItem(int pos){
        // With 20 marks and mIsRest set, maxCount is 21, so position 20 is the load-more page.
        return (mIsRest && pos == maxCount - 1 );
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view;

        // The load-more layout depends on whether the activity reports a subway.
        if(getIsNeedRequestRestItem(position)) {
            if (mBaseActivity.getIsSubwayExist()) {
                view = (ViewGroup) mInflater.inflate(R.layout.adapter_swipe_viewpager_item2, container, false);
            } else {
                view = (ViewGroup) mInflater.inflate(R.layout.adapter_swipe_viewpager_item3, container, false);
            }
        } else {
            view = (ViewGroup) mInflater.inflate(R.layout.adapter_swipe_viewpager_item, container, false);

            // Skips binding for the empty placeholder page.
            if(mCustomMarks != null && maxCount > 0) {
                SwipePlaceInfo swipePlaceInfo = new SwipePlaceInfo(mBaseActivity, mPlaceInfoView);
                swipePlaceInfo.initViews(view);

                swipePlaceInfo.setPlaceInfo(mCustomMarks.get(position));
                swipePlaceInfo.setNavigationOnClickLinstener(mOnClickListener);
                swipePlaceInfo.setNavigationEnableStatus();
            }
        }

        // The inflated view is also the key object, which is what isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-instantiate all pages on each data change.
        return POSITION_NONE;
    }

    /**
     * Appends rather than replaces, so callers reset first to start over; 10 kept plus 10 new with
     * mIsRest set gives maxCount 21.
     */
    public void addMapObjectList(ArrayList<Contents> customMarks) {
        mCustomMarks.addAll(customMarks);
        mMarkListSize = mCustomMarks.size();

        // one extra page for the "load more" item
        maxCount = (mIsRest)? mMarkListSize + 1 : mMarkListSize;

        notifyDataSetChanged();

    }

    /**
     * Linear search by idx over the first min(getCount, list size) entries; returns 0 both when
     * there is no match and when the first item matches, and idx must not be null.
     */
    public int getMapObjectPosition(String idx) {
        int position = 0;

        if(mCustomMarks != null && mCustomMarks.size() != 0){
            int max = Math.min(getCount(), mCustomMarks.size());

            for(int i = 0; i < max; i++) {
                String currentIdx = mCustomMarks.get(i).getIdx();

                if (idx.equals(currentIdx)) {
                    position = i;
                    break;
                }
            }

            return position;
        } else {
            return position;
        }
    }

    /**
     * Sets mLastMarkCount to 1, the same value getLastMarkCount gives for an empty list.
     */
    public void resetMapObjectList() {
        if(mCustomMarks.size() > 0) {
            mCustomMarks.clear();
        }

        mLastMarkCount = 1;
        // The pager shows the one plain page until the new marks are added.
        maxCount = 0;
        notifyDataSetChanged();
    }
}
