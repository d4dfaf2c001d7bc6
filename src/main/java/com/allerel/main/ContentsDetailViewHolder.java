/*
 * Holds plain public references to the detail screen's views, so ContentsDetailDialog can look
 * them up once in onCreateView and use them afterwards. The dialog binds only some of them; it
 * never assigns the profile, bookmark, like and score fields, so they stay null.
 */
package com.allerel.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerel.main.external.libraries.ObservableScrollView;

public class ContentsDetailViewHolder {
    public ImageView mImageProfile;
    public TextView mProfileName;
    public LinearLayout mProfileContainer;
    public TextView mCategoryName;
    public TextView mBookmarkCount;
    public TextView mLikeCount;
    public TextView mRanking;
    public ImageView mImageRanking;
    public TextView mTitle;
    public TextView mScore;
    public TextView mImageCount;
    public ProgressBar mProgressBar;
    public ObservableScrollView mScrollViewContainer;
    public ViewPager mViewPager;
    public ImageButton mBtnTitleBarBack;
    public ImageButton mBtnImageLeft;
    public ImageButton mBtnImageRight;
    public TextView mTitleBarTile;
    public RelativeLayout mTitleBarContainer;
    public View mSpaceTitleBar;
    public View mSpaceHeader;
    public View mTitleBarDiv;
    /**
     * The column that the dialog appends ranking and info rows to, raised above the image on each
     * scroll.
     */
    public LinearLayout mDetailInfoContainer;
    public RelativeLayout mImageContainer;
    public RelativeLayout mTitleContainer;
}
