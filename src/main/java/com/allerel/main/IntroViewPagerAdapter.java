/*
 * Shows one ImageView page per drawable resource id, scaled to fit and centered. mItems holds the
 * ids and sets the page count. Each page also stays in mViews while the pager keeps it, so
 * clearView can drop the images of pages that are still alive.
 */
package com.allerel.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 인트로 화면의 페이지 어댑터: 이미지 리소스 하나당 한 페이지.
 */
public class IntroViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<Integer> mItems = new ArrayList<Integer>();
    private ArrayList<ImageView> mViews = new ArrayList<ImageView>();

    public IntroViewPagerAdapter(Context context) {
        mContext = context;
    }

    public void addItemAll(ArrayList<Integer> drawableIds) {
        // No notifyDataSetChanged here or in itemClear; if an attached pager sees the count change
        // without one, it throws.
        mItems.addAll(drawableIds);
    }

    public void itemClear() {
        mItems.clear();
    }

    /** 만들어 둔 페이지 뷰의 이미지를 놓는다. */
    public void clearView() {
        for (ImageView view : mViews) {
            // Dropping the drawable lets the view stop holding its image after the pager is done
            // with it.
            view.setImageDrawable(null);
        }
        mViews.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageResource(mItems.get(position));
        container.addView(view);
        mViews.add(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // This keeps mViews limited to pages the pager still holds, so clearView touches only live
        // pages.
        mViews.remove(object);
    }
}
