/*
 * A bottom-sheet style preview for a selected map place that inflates the common_page_preview
 * layout into itself and shows a place's name, category and, for subway stations, its line badge.
 * Taps on the frame and on the two subway start/destination buttons are forwarded to a
 * PlaceInfoView that must be attached with setPlaceInfoView first. The navigation button's
 * listener is supplied from outside. Both constructors cast the context to BlinkingMap, so the
 * view can only be created inside that activity.
 */
package com.allerel.main.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.subway.data.SubwayDatabaseManager;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.Category;
import com.allerel.main.model.subway.SubwayInfo;
import com.allerel.main.utils.LanguageManager;
import com.allerel.maps.bookmarks.data.MapObject;
import com.allerel.maps.widget.ArrowView;

/**
 * Acts as the click listener for its own child views and routes each click by view id.
 */
public class CommonPlaceInfoView extends RelativeLayout implements View.OnClickListener{

    LayoutInflater mInflater = null;
    /**
     * The hosting context, used for inflation and for resolving localized category names.
     */
    private Context mContext;
    /**
     * Holds the hosting activity; the cast in each constructor fails for any other context type.
     */
    private BlinkingMap mBaseMapActivity;
    /**
     * Receives the forwarded clicks; it stays null until setPlaceInfoView is called.
     */
    private PlaceInfoView mPlaceInfoView;
    private LinearLayout mPlaceInfoLayout;
    private LinearLayout mCommonSubwayButtonLayout;
    private RelativeLayout mBtnCommonSubwayStart;
    private RelativeLayout mBtnCommonSubwayDestination;
    private TextView mTvCommonTitle;
    private TextView mTvCommonAddress;
    private TextView mTvCommonSubwayLine;
    private TextView mTvCommonCategory;
    private Button mBtnCommonNavigation;
    private TextView mTvSubwayStart;
    private TextView mTvSubwayDest;
    private TextView mTvOpened;
    private TextView mTvDistance;
    private ArrowView mAvDirection;
    private RatingBar mRbStars;
    private TextView mTvElevation;
    /**
     * Keeps the listener passed to setNavigationOnClickListener alongside installing it on the
     * button.
     */
    OnClickListener mOnClickListener;
    Category mCategory = Category.INSTANCE;

    public CommonPlaceInfoView(Context context) {
        super(context);
        mContext = context;
        mBaseMapActivity = (BlinkingMap) mContext;
        mInflater = LayoutInflater.from(mContext);
        initialize();
    }

    public CommonPlaceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBaseMapActivity = (BlinkingMap) mContext;
        mInflater = LayoutInflater.from(mContext);
        initialize();
    }

    private void initialize() {
        // Passing this as the root attaches the inflated layout directly to this RelativeLayout,
        // so v and this share the same view tree.
        View v = mInflater.inflate(R.layout.common_page_preview, this);
        mPlaceInfoLayout = (LinearLayout)v.findViewById(R.id.ll__total_frame);
        mCommonSubwayButtonLayout = (LinearLayout)v.findViewById(R.id.layout_infoview_subway_frame);
        mBtnCommonSubwayStart = (RelativeLayout)v.findViewById(R.id.layout_infoview_subway_select_start);
        mBtnCommonSubwayDestination = (RelativeLayout)v.findViewById(R.id.layout_infoview_subway_select_destination);
        mTvCommonTitle = (TextView)v.findViewById(R.id.tv__title);
        mTvCommonAddress = (TextView)v.findViewById(R.id.tv__address);
        mTvCommonSubwayLine = (TextView)v.findViewById(R.id.tv__subwayline);
        mTvCommonCategory = (TextView)v.findViewById(R.id.tv__category);
        mBtnCommonNavigation = (Button)v.findViewById(R.id.btn__navigation);
        mTvSubwayStart = (TextView)v.findViewById(R.id.tv__subway_start);
        mTvSubwayDest = (TextView)v.findViewById(R.id.tv__subway_dest);
        mTvOpened = (TextView)v.findViewById(R.id.tv__opened_till);
        mTvDistance = (TextView)v.findViewById(R.id.tv__straight_distance);
        mAvDirection = (ArrowView)v.findViewById(R.id.av__direction);
        // The arrow view gets its drawable here because its layout entry does not set one.
        mAvDirection.setImageResource(R.drawable.direction);
        mRbStars = (RatingBar)v.findViewById(R.id.rb__stars);
        mTvElevation = (TextView)v.findViewById(R.id.tv__peak_elevation);

        mPlaceInfoLayout.setOnClickListener(this);
        mBtnCommonSubwayDestination.setOnClickListener(this);
        mBtnCommonSubwayStart.setOnClickListener(this);
        // The arrow uses the same listener, but its id has no case in onClick, so its taps end in
        // the default branch.
        mAvDirection.setOnClickListener(this);

        // English labels for the subway start and destination buttons are shrunk to 13sp so that
        // they fit.
        if(LanguageManager.INSTANCE.getIsEnglishLanguage()){
            mTvSubwayStart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mTvSubwayDest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        switch (viewId){
            case R.id.ll__total_frame:
                // Tapping anywhere on the main frame opens the detail dialog of the attached
                // PlaceInfoView.
                mPlaceInfoView.showContentsDetailDialog();
                break;
            case R.id.layout_infoview_subway_select_start:
                mPlaceInfoView.onMoveToSubwayForStartPoint();
                break;
            case R.id.layout_infoview_subway_select_destination:
                mPlaceInfoView.onMoveToSubwayForDestination();
                break;
            default:
                break;
        }
    }

    public void showSubwayLayout(){
        mCommonSubwayButtonLayout.setVisibility(View.VISIBLE);
    }

    public void hiddenSubwayLayout(){
        mCommonSubwayButtonLayout.setVisibility(View.GONE);
    }

    public boolean getIsSubwayLayoutHide(){
        // Only GONE counts as hidden, so a layout set to INVISIBLE would still report as shown.
        return mCommonSubwayButtonLayout.getVisibility() == View.GONE ? true : false;
    }

    public void setPlaceInfoView(PlaceInfoView placeInfoView){
        this.mPlaceInfoView = placeInfoView;
    }

    /**
     * Fills the preview from a map object: the address is always hidden, and the title and
     * category come straight from the object.
     */
    public void setMapObject(MapObject mapObject){
        String category = mapObject.getPoiTypeName();
        mTvCommonAddress.setVisibility(View.GONE);
        mTvCommonTitle.setText(mapObject.getName());
        mTvCommonCategory.setText(category);

        // The category is compared against the localized display names, so a subway or subway-exit
        // POI is recognized by its text in the current language, not by a numeric code.
        if(getCategory(Category.CATEGORY_SUBWAY).equals(category) || getCategory(Category.CATEGORY_SUBWAY_EXIT).equals(category)){
            // Loads the station record by the place index so that its number and line can be drawn
            // into the line text view.
            SubwayInfo subwayInfo = SubwayDatabaseManager.getInstance().getSubwayfromIdx(mapObject.getPlaceIdx());
            mTvCommonSubwayLine.setVisibility(View.VISIBLE);
            subwayInfo.setStationNumberTextView(getContext(), mTvCommonSubwayLine);
        }else{
            mTvCommonSubwayLine.setVisibility(View.GONE);
        }
    }

    public void setNavigationOnClickListener(OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
        mBtnCommonNavigation.setOnClickListener(onClickListener);
    }

    /**
     * Turns a numeric category constant into its display string through the resource id that
     * Category maps it to.
     */
    private String getCategory(int categoryType){
        return mContext.getString(mCategory.getTextResource(categoryType));
    }
}
