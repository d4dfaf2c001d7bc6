/*
 * Holds public references to the views of a subway screen and pairs each one with show and hide
 * methods that switch it between VISIBLE and GONE. No field is assigned in this class, so the code
 * that inflates the layout must fill every field before any method touches it, or that call throws
 * NullPointerException. GONE is used for every hide, so a hidden view also gives up its layout
 * space and neighbouring views move into it. Only the web view container methods and
 * showEmptySearchContainer do more than change visibility.
 */
package com.allerel.main.model.subway;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SubwayViewHolder {

    /**
     * Search input and the WebView, which is shown by adding it to mWebViewContainer instead of
     * living in the layout directly.
     */
    public EditText mEditSearch;
    public WebView mWebView;
    public RelativeLayout mWebViewContainer;

    /**
     * Views of the top info strip, shown and hidden one by one through the paired methods below.
     */
    public LinearLayout mTopInfoLayout;
    public LinearLayout mNearStationImage;
    public ImageView mNearStationLine;
    public ImageView mNearStationX;
    public TextView mNearStationName;
    public ImageView mCloseImage;
    public LinearLayout mStationsInfoLayout;
    public TextView mStationsInfoText;
    public Button mBtnMap;
    public Button mBtnNearByStation;
    public LinearLayout mBtnFindFirstStation;

    /**
     * Full-area overlay view whose visibility is toggled by showVDimView and hideVDimView.
     */
    public View mVDimView;

    public LinearLayout mContainerNearByStationInfo;

    /**
     * Start and end station texts and their line labels, each toggled on its own.
     */
    public ImageView mSubwayCloseButton;
    public TextView mStartStation;
    public TextView mDetailView;
    public TextView mEndStation;
    public TextView mStartStationLine;
    public TextView mEndStationLine;

    /**
     * The four search areas: empty-result, empty-recent, result and recent-search containers.
     */
    public RelativeLayout mEmptySearchContainer;
    public RelativeLayout mEmptyRecentSearchContainer;
    public RelativeLayout mSearchContainer;
    public RelativeLayout mRecentSearchContainer;

    public ProgressBar mProgressBar;
    public TextView mSearchExit;
    public ImageView mTypingCancel;

    /**
     * Result and recent-search lists, toggled separately from the containers that hold them.
     */
    public ListView mSearchListView;
    public ListView mRecentSearchListView;

    /**
     * Must run only while mWebView has no parent: ViewGroup.addView throws IllegalStateException
     * for a child that is already attached, so releaseWebViewContainer has to come before a second
     * call.
     */
    public void initWebViewContainer() {
        mWebViewContainer.addView(mWebView);
    }

    /**
     * Removes every child of the container, not only the WebView, leaving the WebView free to be
     * added to a container again.
     */
    public void releaseWebViewContainer() {
        mWebViewContainer.removeAllViews();
    }

    public void showSearchContainer() {
        mSearchContainer.setVisibility(View.VISIBLE);;

    }

    public void hideSearchContainer() {
        mSearchContainer.setVisibility(View.GONE);

    }

    /**
     * bringToFront moves the container to the end of its parent's child order, so it draws above
     * its siblings and gets touches before them while visible.
     */
    public void showEmptySearchContainer() {
        // Ordering is changed before the view becomes visible, so it never shows for a frame
        // underneath the other containers.
        mEmptySearchContainer.bringToFront();
        mEmptySearchContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Only visibility changes; the raised drawing order from showEmptySearchContainer stays in
     * place after hiding.
     */
    public void hideEmptySearchContainer() {
        mEmptySearchContainer.setVisibility(View.GONE);

    }

    public void showEmptyRecentSearchContainer() {
        mEmptyRecentSearchContainer.setVisibility(View.VISIBLE);

    }

    public void hideEmptyRecentSearchContainer() {
        mEmptyRecentSearchContainer.setVisibility(View.GONE);

    }

    /**
     * Pair with hideProgressBar; GONE rather than INVISIBLE lets the surrounding layout reclaim
     * the bar's space.
     */
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The map, nearby-station and find-first-station controls are toggled independently, so the
     * caller decides which combination is visible.
     */
    public void showBtnMap() {
        mBtnMap.setVisibility(View.VISIBLE);
    }

    public void hideBtnMap() {
        mBtnMap.setVisibility(View.GONE);
    }

    public void showBtnNearByStation() {
        mBtnNearByStation.setVisibility(View.VISIBLE);
    }

    public void hideBtnNearByStation() {
        mBtnNearByStation.setVisibility(View.GONE);
    }

    public void showBtnFindFirstStation() {
        mBtnFindFirstStation.setVisibility(View.VISIBLE);
    }

    public void hideBtnFindFirstStation() {
        mBtnFindFirstStation.setVisibility(View.GONE);
    }

    public void showStationsInfoLayout() {
        mStationsInfoLayout.setVisibility(View.VISIBLE);
    }

    public void hideStationsInfoLayout() {
        mStationsInfoLayout.setVisibility(View.GONE);
    }

    public void showContainerNearByStationInfo() {
        mContainerNearByStationInfo.setVisibility(View.VISIBLE);
    }

    public void hideContainerNearByStationInfo() {
        mContainerNearByStationInfo.setVisibility(View.GONE);
    }

    /**
     * The near-station image, line, X mark and name are separate views; showing the layout does
     * not show its parts.
     */
    public void showNearStationImage() {
        mNearStationImage.setVisibility(View.VISIBLE);
    }

    public void hideNearStationImage() {
        mNearStationImage.setVisibility(View.GONE);
    }

    public void showTopInfoLayout() {
        mTopInfoLayout.setVisibility(View.VISIBLE);
    }

    public void hideTopInfoLayout() {
        mTopInfoLayout.setVisibility(View.GONE);
    }

    public void showNearStationName() {
        mNearStationName.setVisibility(View.VISIBLE);
    }

    public void hideNearStationName() {
        mNearStationName.setVisibility(View.GONE);
    }

    public void showNearStationX() {
        mNearStationX.setVisibility(View.VISIBLE);
    }

    public void hideNearStationX() { mNearStationX.setVisibility(View.GONE); }

    public void showNearStationLine() {
        mNearStationLine.setVisibility(View.VISIBLE);
    }

    public void hideNearStationLine() {
        mNearStationLine.setVisibility(View.GONE);
    }

    public void showCloseImage() {
        mCloseImage.setVisibility(View.VISIBLE);
    }

    public void hideCloseImage() { mCloseImage.setVisibility(View.GONE); }

    public void showStationsInfoText() {
        mStationsInfoText.setVisibility(View.VISIBLE);
    }

    public void hideStationsInfoText() {
        mStationsInfoText.setVisibility(View.GONE);
    }

    public void showDetailView() {
        mDetailView.setVisibility(View.VISIBLE);
    }

    public void hideDetailView() {
        mDetailView.setVisibility(View.GONE);
    }

    public void showStartStation() {
        mStartStation.setVisibility(View.VISIBLE);
    }

    public void hideStartStation() {
        mStartStation.setVisibility(View.GONE);
    }

    public void showEndStation() {
        mEndStation.setVisibility(View.VISIBLE);
    }

    public void hideEndStation() {
        mEndStation.setVisibility(View.GONE);
    }

    public void showStartStationLine() {
        mStartStationLine.setVisibility(View.VISIBLE);
    }

    public void hideStartStationLine() {
        mStartStationLine.setVisibility(View.GONE);
    }

    public void showEndStationLine() {
        mEndStationLine.setVisibility(View.VISIBLE);
    }

    public void hideEndStationLine() {
        mEndStationLine.setVisibility(View.GONE);
    }

    public void showSubwayCloseButton() {
        mSubwayCloseButton.setVisibility(View.VISIBLE);
    }

    public void hideSubwayCloseButton() {
        mSubwayCloseButton.setVisibility(View.GONE);
    }



    /**
     * Dim view and search controls below use one-line forms of the same VISIBLE/GONE toggling.
     */
    public void showVDimView() { mVDimView.setVisibility(View.VISIBLE); }

    public void hideVDimView() { mVDimView.setVisibility(View.GONE); }

    public void showEditSearch() { mEditSearch.setVisibility(View.VISIBLE); }

    public void hideEditSearch() { mEditSearch.setVisibility(View.GONE); }

    public void showSearchExit() { mSearchExit.setVisibility(View.VISIBLE); }

    public void hideSearchExit() { mSearchExit.setVisibility(View.GONE); }

    public void showTypingCancel() { mTypingCancel.setVisibility(View.VISIBLE); }

    public void hideTypingCancel() { mTypingCancel.setVisibility(View.GONE); }

    public void showSearchListView() { mSearchListView.setVisibility(View.VISIBLE); }

    public void hideSearchListView() { mSearchListView.setVisibility(View.GONE); }

    public void showRecentSearchListView() { mRecentSearchListView.setVisibility(View.VISIBLE); }

    public void hideRecentSearchListView() { mRecentSearchListView.setVisibility(View.GONE); }

    public void showRecentSearchContainer() { mRecentSearchContainer.setVisibility(View.VISIBLE); }

    public void hideRecentSearchContainer() { mRecentSearchContainer.setVisibility(View.GONE); }

}
