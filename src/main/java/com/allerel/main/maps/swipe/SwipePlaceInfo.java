/*
 * Binds one swipe page to a Contents item and routes the page's clicks. initViews must run first:
 * it finds every view in the inflated page, registers this object as click listener on the card,
 * the direction arrow and both subway buttons, and decides whether the subway frame is shown.
 * setPlaceInfo then fills the title, toolbar, category, address and rank badge, and loads the
 * thumbnail asynchronously. Card clicks open the detail dialog on the place view, and the subway
 * buttons start the start or destination move directly, with no confirmation dialog. The
 * navigation button's listener and enabled state are supplied afterwards by the adapter.
 */
package com.allerel.main.maps.swipe;

import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.Contents;
import com.allerel.main.utils.LanguageManager;
import com.allerel.main.utils.MapThumbnailTask;
import com.allerel.maps.widget.ArrowView;

public class SwipePlaceInfo implements View.OnClickListener{
    BlinkingMap mBaseMapActivity;
    PlaceInfoView mPlaceInfoView;

    private TextView mTvTitle;
    private TextView mTvCategory;
    private Toolbar mToolbar;
    private TextView mTvAddress;
    private ImageView mThumbnailView;
    private LinearLayout mSubInfoFrame;
    private LinearLayout mTotalFrame;
    private TextView mTvSubwayLine;
    private RelativeLayout mBtnSubwayStartSelect;
    private RelativeLayout mBtnSubwayDestinationSelect;
    private TextView mTvSubwayStart;
    private TextView mTvSubwayDest;
    private TextView mRank;
    private ImageView mIvRank;
    private TextView mTvRank;
    private TextView mTvRankOther;
    private RelativeLayout mRlThumbnailBody;
    private TextView mTvOpened;
    private TextView mTvDistance;
    private TextView mTvElevation;
    private RatingBar mRbStars;
    private ArrowView mAvDirection;
    private Button mBtnNavigationStart;

    /**
     * Only stores references; every view field stays null until initViews is called.
     */
    public SwipePlaceInfo(BlinkingMap baseMapActivity, PlaceInfoView placeInfoView) {
        mBaseMapActivity = baseMapActivity;
        mPlaceInfoView = placeInfoView;
    }

    /**
     * The view must be the inflated swipe item layout, since each findViewById cast assumes that
     * layout's view types.
     */
    public void initViews(View view) {
        mTotalFrame = (LinearLayout)view.findViewById(R.id.ll__total_frame);
        mTotalFrame.setOnClickListener(this);
        mThumbnailView = (ImageView)view.findViewById(R.id.iv__thumbnail);
        mTvCategory = (TextView) view.findViewById(R.id.tv__category);
        mTvTitle =(TextView) view.findViewById(R.id.tv__title);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTvAddress = (TextView) view.findViewById(R.id.tv__address);
        mSubInfoFrame = (LinearLayout) view.findViewById(R.id.ll__subinfo_frame);
        mTvSubwayLine = (TextView) view.findViewById(R.id.tv__subwayline);
        mRank = (TextView) view.findViewById(R.id.rank);
        mRlThumbnailBody = (RelativeLayout) view.findViewById(R.id.rl__thumnail_body);
        mTvRank = (TextView) view.findViewById(R.id.tv__rank);
        mTvRankOther= (TextView) view.findViewById(R.id.tv__rank_other);
        mIvRank = (ImageView) view.findViewById(R.id.iv__rank);
        mTvOpened = (TextView) view.findViewById(R.id.tv__opened_till);
        mTvDistance = (TextView) view.findViewById(R.id.tv__straight_distance);
        mAvDirection = (ArrowView) view.findViewById(R.id.av__direction);
        mAvDirection.setOnClickListener(this);
        mAvDirection.setImageResource(R.drawable.direction);
        mRbStars = (RatingBar) view.findViewById(R.id.rb__stars);
        mTvElevation = (TextView) view.findViewById(R.id.tv__peak_elevation);
        mBtnNavigationStart = (Button) view.findViewById(R.id.btn__navigation);

        mBtnSubwayStartSelect    = (RelativeLayout) view.findViewById(R.id.layout_infoview_subway_select_start);
        mBtnSubwayStartSelect.setOnClickListener(this);
        mTvSubwayStart = (TextView) view.findViewById(R.id.tv__subway_start);
        mBtnSubwayDestinationSelect = (RelativeLayout) view.findViewById(R.id.layout_infoview_subway_select_destination);
        mBtnSubwayDestinationSelect.setOnClickListener(this);
        mTvSubwayDest = (TextView) view.findViewById(R.id.tv__subway_dest);

        // English labels get a smaller 13sp size on both subway buttons.
        if (LanguageManager.INSTANCE.getIsEnglishLanguage()) {
            mTvSubwayStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mTvSubwayDest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        // Subway frame visibility is decided once here, from the activity's state at inflation
        // time.
        setSubway(view);
    }


    public void setPlaceInfo(Contents mapObject) {
        mTvTitle.setText(mapObject.getTitle());

        // The layout may have no toolbar, so its title is set only when one was found.
        if(mToolbar != null) {
            mToolbar.setTitle(mapObject.getTitle());
        }

        String categoryText = mapObject.getCategoryType(mBaseMapActivity);
        mTvCategory.setText(categoryText);

        // The place index is turned into a String by appending "", and the thumbnail is loaded
        // into mThumbnailView by the async task.
        new MapThumbnailTask(mBaseMapActivity, mThumbnailView, mapObject.containerIdx, mapObject.placeIdx + "").execute();

        String addressText = mapObject.getAddress();
        setAddressInfoText(mTvAddress, addressText);

        // Swipe cards always hide the subway line text.
        mTvSubwayLine.setVisibility(View.GONE);
        setThumbnail(mapObject.rank);
    }

    public void setThumbnail(int rank) {
        // Ranks 1-3 are shown as icons, higher ranks as a two-digit number
        if(rank > 3) {
            mRank.setVisibility(View.VISIBLE);
            mTvRank.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);

            // Single digits get a leading zero, so 7 shows "07"; 10 and above are printed as is,
            // so 12 shows "12".
            if(rank < 10) {
                mTvRank.setText("0" + rank);
            } else {
                mTvRank.setText(rank + "");
            }
        } else {
            mRank.setVisibility(View.GONE);
            mTvRank.setVisibility(View.GONE);
            mIvRank.setVisibility(View.VISIBLE);

            // No case matches a rank of 0 or below, which leaves the icon visible with whatever
            // image it already had.
            switch ( rank ) {
                case 1:
                    mIvRank.setImageResource(R.drawable.icon_rank01);
                    break;
                case 2:
                    mIvRank.setImageResource(R.drawable.icon_rank02);
                    break;
                case 3:
                    mIvRank.setImageResource(R.drawable.icon_rank03);
                    break;
            }
        }
    }

    /**
     * Forces the view visible and applies the subtitle colour each time, whatever state the layout
     * gave it.
     */
    void setAddressInfoText(TextView view, String address) {
        view.setVisibility(View.VISIBLE);
        view.setText(address);
        view.setTextColor(mBaseMapActivity.getResources().getColor(R.color.infoview_subtitle_color));
    }

    /**
     * When the activity's hide flag is false, the frame is hidden and the activity's flag is
     * reset; otherwise the frame is shown only if the activity reports a subway exists, and is
     * left as inflated if not.
     */
    void setSubway(View view) {
        if (!mBaseMapActivity.getIsSubwayLayoutHide()) {
            hiddenSubwayLayout(view);
            mBaseMapActivity.resetIsSubwayLayoutVisibleState();
        } else if (mBaseMapActivity.getIsSubwayExist()) {
            showSubwayLayout(view);
        }
    }

    public void hiddenSubwayLayout(View view) {
        ((LinearLayout) view.findViewById(R.id.layout_infoview_subway_frame)).setVisibility(View.GONE);
    }

    public void showSubwayLayout(View view) {
        ((LinearLayout) view.findViewById(R.id.layout_infoview_subway_frame)).setVisibility(View.VISIBLE);
    }

    /**
     * This only ever enables the button; when the place view reports navigation disabled, the
     * button keeps its layout state.
     */
    public void setNavigationEnableStatus() {
        if (mPlaceInfoView.getNavigationEnable()) {
            mPlaceInfoView.setNavigationButtonEnable(mBtnNavigationStart);
        }
    }

    /**
     * Does nothing when the listener is null or initViews has not found the button.
     */
    public void setNavigationOnClickLinstener(View.OnClickListener linstener) {
        if (linstener != null && mBtnNavigationStart != null) {
            mBtnNavigationStart.setOnClickListener(linstener);
        } 
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; the direction arrow also sends clicks here, but matches no case.
        switch (v.getId()){
            case R.id.ll__total_frame:
                mPlaceInfoView.showContentsDetailDialog();
                break;
            case R.id.layout_infoview_subway_select_start:
                mPlaceInfoView.onMoveToSubwayForStartPoint();
                break;
            case R.id.layout_infoview_subway_select_destination:
                mPlaceInfoView.onMoveToSubwayForDestination();
                break;
        }
    }
}
