/*
 * Shows the selected map place in one of three child layers: a swipe pager of content cards for
 * custom marks, a common preview for other map objects, and a navigation bar while routing.
 * setMapObject stores an object, and refreshViews picks the layer by the object's runtime type.
 * Page changes in the pager are reported to the hosting BlinkingMap activity, and reaching an
 * unloaded page asks the native framework for more marks, guarded by a refresh lock flag. Swipe
 * data is cleared with resetSwipeData and refilled with addSwipeData. refreshNavigationPreview
 * updates the navigation bar and may open one of two subway confirmation dialogs.
 */
package com.allerel.main.maps.widget;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.main.ContentsDetailDialog;
import com.allerel.main.external.libraries.MultiViewPager;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.CommonPlaceInfoView;
import com.allerel.main.maps.NavigationHistory;
import com.allerel.main.maps.subway.widget.SubwayFirstStationConfirmDialog;
import com.allerel.main.maps.subway.widget.SubwayMoveConfirmDialog;
import com.allerel.main.maps.swipe.SwipeBuildTask;
import com.allerel.main.maps.swipe.SwipeViewPagerAdapter;
import com.allerel.main.model.Category;
import com.allerel.main.model.Contents;
import com.allerel.maps.Framework;
import com.allerel.maps.MwmApplication;
import com.allerel.maps.R;
import com.allerel.maps.api.ParsedMwmRequest;
import com.allerel.maps.bookmarks.data.CustomMark.CustomMark;
import com.allerel.maps.bookmarks.data.MapObject;
import com.allerel.maps.routing.RoutingController;
import com.allerel.maps.routing.RoutingInfo;
import com.allerel.util.UiUtils;
import com.allerel.util.concurrency.UiThread;

import java.util.ArrayList;

/**
 * View for Search result
 */
public class PlaceInfoView extends RelativeLayout implements View.OnClickListener {
    /**
     * Preference key for the lat/lon display format; the constructor reads it once, so later
     * changes to the preference are not seen by an existing view.
     */
    private static final String PREF_USE_DMS = "use_dms";

    public enum State {
        HIDDEN,
        PREVIEW,
        BOOKMARK,
        DETAILS;
    }

    /**
     * Names which of the three child layers is visible; changePlacePageView applies it.
     */
    public enum ViewType {
        SWIPE,
        COMMON,
        NAVIGATION;
    }

    /**
     * Last layer passed to changePlacePageView; it stays null until the first refresh or explicit
     * change, and getViewType returns it as is.
     */
    ViewType viewType;   // PlaceInfoView layout type

    /**
     * Read from styled attributes in init; both stay false when the view is shown in an editor.
     */
    private boolean mIsDocked;
    private boolean mIsFloating;
    private boolean mIsLatLonDms;

    /**
     * Currently shown object, or null when nothing is selected. refreshNavigationPreview, onClick
     * and showContentsDetailDialog read it without a null check, so it must be set before they
     * run.
     */
    private MapObject mMapObject;
    /**
     * Kept only when init runs outside edit mode.
     */
    AttributeSet mAttrs;
    /**
     * The hosting Context cast in initViews, so this view can only be inflated inside a
     * BlinkingMap activity.
     */
    BlinkingMap mBaseActivity;
    Category mCategory = Category.INSTANCE;

    //   Preview Layer
    CommonPlaceInfoView mCommonView;

    //   More Layer
    ContentsDetailDialog mContentsDetailDialog;

    // Swipe Layer
    SwipeViewPagerAdapter mSwipeAdapter;   // swipe adapter
    MultiViewPager mSwipePreviewPager; // swipe multi ViewPager
    /**
     * Index of the card last handled by the pager listener or by refreshPreview; it starts at 0,
     * and showContentsDetailDialog also uses it to derive the rank.
     */
    private int mSwipePosition; // 현재 swipe preview 위치
    /**
     * While true, onPageSelected ignores every selection. resetSwipeData and the rest-item request
     * set it, and only setSwipeDataRefreshLockOff clears it.
     */
    private boolean mIsLockRefresh;             // swipe data 갱신 lock
    /**
     * Set by resetSwipeData; cleared only through setResetSwipeDataOff.
     */
    private boolean mIsResetSwipeData;          // swipe data 초기화 여부

    // Navigation Layer
    private boolean mIsNavigationEnable; // navigation enable check
    /**
     * Views of the navigation layer, looked up once in initViews.
     */
    private RelativeLayout navigationView;
    private TextView mTvNavigationTargetTitle;
    private TextView mTvNavigationTargetDistance;
    private TextView mTvNavigationTargetTime;
    private ImageView mNaviStopBtn;

    // subway popup dialog
    SubwayMoveConfirmDialog mSubwayMoveConfirmDialog;
    /**
     * Both subway dialogs are built once in initViews and reused by the show and reset methods
     * below.
     */
    SubwayFirstStationConfirmDialog mSubwayFistStationConfirmDialog;

    /**
     * Swipe ViewPager Change Listener
     */
    ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Reports a newly selected card to the activity with its index, title, coordinates, top
        // flag, category and rank. When the adapter has no item at that position but says more
        // items are needed, it locks refreshes and requests marks in the viewport after 500 ms.
        // For example, with 10 cards loaded, swiping to position 10 yields a null item and
        // triggers the request.
        @Override
        public void onPageSelected(int position) {
            // if mIsLockRefresh true -> return
            if (mIsLockRefresh) {
                return;
            }
            
            // mSwipePosition is updated even when the item is null, so landing again on the same
            // placeholder does not repeat the request.
            if (mSwipePosition != position) {
                mSwipePosition = position;
                Contents item = mSwipeAdapter.getMapObjectItem(position);
                if (item != null) {
                    mBaseActivity.onSelectSearchItem(item.idx, item.getTitle(), item.lat, item.lng, item.isTop, item.category, item.rank);
                } else if (mSwipeAdapter.getIsNeedRequestRestItem(position)) {
                    setSwipeDataRefreshLockON();
                    // The Handler binds to the calling thread's looper, which is the UI thread for
                    // pager callbacks, so the native call runs there after the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Framework.nativeGetMarkListInViewportForSwipe();
                        }
                    }, 500L);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PlaceInfoView(Context context) {
        this(context, null, 0);
    }

    public PlaceInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle goes only to obtainStyledAttributes and not to the superclass. The preference is
     * read before init so that it is available to anything init triggers.
     */
    public PlaceInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mIsLatLonDms = MwmApplication.prefs().getBoolean(PREF_USE_DMS, false);
        init(attrs, defStyle);
    }

    /**
     * Inflates the views and reads the docked / floating attributes.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Views are inflated even in edit mode; only the attribute reading is skipped there.
        initViews();
        if (!this.isInEditMode()) {
            final TypedArray a = this.getContext().obtainStyledAttributes(
                    attrs, R.styleable.PlacePageView, defStyle, 0);
            mIsDocked = a.getBoolean(1, false);
            mIsFloating = a.getBoolean(2, false);
            // The TypedArray must be recycled after its values are copied out.
            a.recycle();
            mAttrs = attrs;
        }
    }

    /**
     * init Place Info View
     */
    private void initViews() {
        mBaseActivity = (BlinkingMap) getContext();
        // Inflates place_info with this view as the parent, so the child layers become direct
        // children and findViewById works on this.
        LayoutInflater.from(getContext()).inflate(com.welnenia.travelmaps.R.layout.place_info, this);
        // Swipe Preview ViewPager & Adapter
        mSwipePreviewPager = (MultiViewPager)findViewById(com.welnenia.travelmaps.R.id.pp_pager);
        // The adapter gets a reference back to this view as well as to the activity.
        mSwipeAdapter = new SwipeViewPagerAdapter(mBaseActivity, this, LayoutInflater.from(getContext()));
        mSwipePreviewPager.setAdapter(mSwipeAdapter);
        mSwipePreviewPager.addOnPageChangeListener(mPagerChangeListener);
        // Keeps five pages on each side built, so nearby cards are ready before the user swipes to
        // them.
        mSwipePreviewPager.setOffscreenPageLimit(5);

        // navigation
        ViewGroup npPreview = (ViewGroup) findViewById(com.welnenia.travelmaps.R.id.pp__navigation);
        navigationView = (RelativeLayout) npPreview.findViewById(com.welnenia.travelmaps.R.id.naviTextView);
        mTvNavigationTargetTitle = (TextView) npPreview.findViewById(com.welnenia.travelmaps.R.id.navigationTargetInfo);
        mTvNavigationTargetDistance = (TextView) npPreview.findViewById(com.welnenia.travelmaps.R.id.navigationDistance);
        mTvNavigationTargetTime = (TextView) npPreview.findViewById(com.welnenia.travelmaps.R.id.navigationTime);
        mNaviStopBtn = (ImageView) npPreview.findViewById(com.welnenia.travelmaps.R.id.naviStopBtn);
        navigationView.setOnClickListener(this);
        mNaviStopBtn.setOnClickListener(this);
        // The navigation layer stays hidden until changePlacePageView(NAVIGATION) shows it.
        npPreview.setVisibility(View.GONE);

        //   Preview layout
        mCommonView = (CommonPlaceInfoView) findViewById(com.welnenia.travelmaps.R.id.cm__preview);
        mCommonView.setPlaceInfoView(this);
        mCommonView.setVisibility(View.GONE);

        // subway confirm dialog
        initGoToTheSubwayAlert();
        initGoToTheFirstSubwayAlert();

        // Elevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setElevation(UiUtils.dimen(com.welnenia.travelmaps.R.dimen.placepage_elevation));
    }

    public void restore() {
    }

    public boolean isDocked() {
        return mIsDocked;
    }

    public boolean isFloating() {
        return mIsFloating;
    }

    public MapObject getMapObject() {
        return mMapObject;
    }

    /**
     * Refreshes only when hasMapObject reports a different object. Passing null stores null, but
     * refreshViews then does nothing, so the visible layer is left unchanged.
     */
    public void setMapObject(MapObject mapObject) {
        if (!hasMapObject(mapObject)) {
            mMapObject = mapObject;
            refreshViews();
        }
    }

    /**
     * Returns true when both objects are null. When an object is set, its sameAs decides. When no
     * object is set and a non-null one is passed, it returns false.
     */
    public boolean hasMapObject(MapObject mo) {
        if (mo == null && mMapObject == null)
            return true;
        else if (mMapObject != null)
            return mMapObject.sameAs(mo);

        return false;
    }

    /**
     * refresh View
     */
    public void refreshViews() {
        // setDefaultIfEmpty runs before the preview reads the object. requestLayout is posted
        // through UiThread.runLater so that it runs after the current UI work.
        if (mMapObject != null) {
        	mMapObject.setDefaultIfEmpty();
        	refreshPreview();
            UiThread.runLater(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Refresh
     */
    private void refreshPreview() {
    	// Change Custom Mark View
    	if(mMapObject instanceof CustomMark) {
    		// Custom marks use the swipe layer and move the pager to the mark's card.
    		// mSwipePosition is set before setCurrentItem, so onPageSelected sees the same index
    		// and does not report the selection back to the activity.
    		changePlacePageView(ViewType.SWIPE);
    		
    		CustomMark customMark = (CustomMark)mMapObject;
    		//refresh custom mark position
    		int markPosition = mSwipeAdapter.getMapObjectPosition(customMark.getMarkIDX());
    		if (mSwipePosition != markPosition) {
    			mSwipePosition = markPosition;
    			mSwipePreviewPager.setCurrentItem(mSwipePosition, true);
    		}
    	// Change Common View
    	} else {
    		// Any other object type goes to the common layer, which reads it directly.
    		changePlacePageView(ViewType.COMMON);
    		// refresh common view
    		mCommonView.setMapObject(mMapObject);
    	}
    }

    /**
     * refresh navigation layer
     */
    public boolean refreshNavigationPreview() {
        // Returns false only when the native route info gives metres and a distance of 10 or less;
        // otherwise, including when there is no route info, it returns true. distToTarget is
        // parsed as a float, so a non-numeric string throws NumberFormatException.
        mTvNavigationTargetTitle.setText(mMapObject.getName());
    	
    	RoutingInfo rinfo = Framework.nativeGetRouteFollowingInfo();
    	if (rinfo != null) {
            mTvNavigationTargetDistance.setText(rinfo.distToTarget + " " + rinfo.targetUnits);
            mTvNavigationTargetTime.setText(RoutingController.formatRoutingTime(rinfo.totalTimeInSeconds, com.welnenia.travelmaps.R.dimen.text_size_routing_number));

            // check distance to target and display subway popup dialog
            String distanceInfo = rinfo.distToTarget;
            String targetUnitsInfo = rinfo.targetUnits;
            float distance = Float.parseFloat(distanceInfo);

            // Example: a distance of "8" with unit "m" returns false here, before the subway check
            // and the category change.
            if (targetUnitsInfo.equals("m") && distance <= 10.0F) {
                return false;
            }

            // Example: "2.3" with unit "km" on a map with subway data opens the first-station
            // alert when the activity reports a start station search, and the move alert
            // otherwise. "1.5" with unit "km" opens neither.
            if (mBaseActivity.getSubwayExist() && targetUnitsInfo.equals("km") && distance > 1.5) {
                if (mBaseActivity.getIsSubwayFindStartStation()) {
                    showGoToTheFirstSubwayAlert();
                } else {
                    showGoToTheSubwayAlert();
                }
            }
            // Runs on every refresh that has route info and is not within 10 m.
            mBaseActivity.changeCategoryType(Category.CATEGORY_ALL);
    	}
    	return true;
    }

    /**
     * Only API points need checking on resume; other objects are left as they are.
     */
    public void onResume() {
        if (mMapObject != null) {
            checkApiWasCanceled();
        }
    }

    /**
     * Drops an API point once its request is gone. Through setMapObject this stores null without
     * refreshing any layer.
     */
    private void checkApiWasCanceled() {
        if (mMapObject.getType() == MapObject.MapObjectType.API_POINT
                && !ParsedMwmRequest.hasRequest()) {
        	setMapObject(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the target text opens NavigationHistory with the target name as an extra. The
        // stop button asks the activity to show its cancel dialog instead of stopping directly.
        switch (v.getId()) {
            case com.welnenia.travelmaps.R.id.naviTextView :
                Intent naviHistoryIntent = new Intent(getContext(), NavigationHistory.class);
                naviHistoryIntent.putExtra("send_routing_target_title", mMapObject.getName());
                ((BlinkingMap)getContext()).startActivity(naviHistoryIntent);
                break;

            case com.welnenia.travelmaps.R.id.naviStopBtn :
                mBaseActivity.showNavigationCancelDialog();
                break;
        }
    }

    /**
     * Updates the activity's state and buttons first, then cancels routing, and hides this view
     * last.
     */
    public void onStopNavigation() {
        BlinkingMap baseActivity = (BlinkingMap) getContext();
        baseActivity.isRoutingPause();
        baseActivity.closeNavigationPageFlag(); // navigation
        baseActivity.showCategoryButton();  // category show

        baseActivity.showSubway(); // subway line show

        RoutingController.get().cancel();  // stop navigation

        baseActivity.hidePlaceInfoView();
    }

    /**
     * Looks up the pager and navigation layer by id on every call, and leaves exactly one of the
     * three layers visible.
     */
    public void changePlacePageView(ViewType type) {
        viewType = type;

        MultiViewPager ppPreviewPager = (MultiViewPager)findViewById(com.welnenia.travelmaps.R.id.pp_pager);
        ViewGroup npPreview = (ViewGroup) findViewById(com.welnenia.travelmaps.R.id.pp__navigation);
        switch (type) {
            case SWIPE:
                ppPreviewPager.setVisibility(VISIBLE);
                npPreview.setVisibility(View.GONE);
                mCommonView.setVisibility(View.GONE);
                break;
            case COMMON:
                mCommonView.setVisibility(VISIBLE);
                ppPreviewPager.setVisibility(View.GONE);
                npPreview.setVisibility(View.GONE);
                break;
            case NAVIGATION:
                npPreview.setVisibility(VISIBLE);
                mCommonView.setVisibility(View.GONE);
                ppPreviewPager.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Changes the state only when the button is disabled, swapping its background to the enabled
     * drawable.
     */
    public void setNavigationButtonEnable(Button navigationButton)
    {
        if (!navigationButton.isEnabled()){
            navigationButton.setEnabled(true);
            navigationButton.setBackgroundResource(com.welnenia.travelmaps.R.drawable.btn_map_navi_state);
        }
    }

    /**
     * The mirror of setNavigationButtonEnable: acts only on an enabled button.
     */
    public void setNavigationButtonDisable(Button navigationButton)
    {
        if (navigationButton.isEnabled()){
            navigationButton.setEnabled(false);
            navigationButton.setBackgroundResource(com.welnenia.travelmaps.R.drawable.btn_map_navi_t);
        }
    }

    /**
     * Only stores the flag; nothing in this view reads it except getNavigationEnable.
     */
    public void setNavigationEnable(boolean isEnable) {
        mIsNavigationEnable = isEnable;
    }

    public boolean getNavigationEnable() {
        return mIsNavigationEnable;
    }

    /**
     * The same listener serves both the swipe cards and the common preview, so navigation starts
     * the same way from either layer.
     */
    public void setNavigationEventListener(OnClickListener listener) {
        mSwipeAdapter.setNavigationOnClickListener(listener);
        mCommonView.setNavigationOnClickListener(listener);
    }

    /**
     * Uses the first argument when one is given, otherwise the current object. It does nothing
     * when no object is set, even if an argument is passed, and sends 0.0 and no name to the
     * activity.
     */
    public void onMoveToSubwayForStartPoint(MapObject ... mapscreen) {
        if(mMapObject != null) {
            MapObject mapObject = mMapObject;
            if (mapscreen != null && mapscreen.length > 0) {
                mapObject = mapscreen[0];
            }
            mBaseActivity.setDataForSubwayDialog(mapObject.getLat(), mapObject.getLon(), 0.0, null);
        }
    }

    /**
     * Same choice of object as the start-point variant, but it sends 1.0 and the object's name.
     */
    public void onMoveToSubwayForDestination(MapObject ...mapscreen) {
        if(mMapObject != null) {
            MapObject mapObject = mMapObject;
            if (mapscreen != null && mapscreen.length > 0) {
                mapObject = mapscreen[0];
            }
            mBaseActivity.setDataForSubwayDialog(mapObject.getLat(), mapObject.getLon(), 1.0, mapObject.getName());
        }
    }

    /**
     * Shows the subway layout only when the activity reports subway data.
     */
    public void showSubwayLayout() {
        if(mBaseActivity.getIsSubwayExist())
            mCommonView.showSubwayLayout();
    }

    public void hiddenSubwayLayout() {
        mCommonView.hiddenSubwayLayout();
    }

    public boolean getIsSubwayLayoutHide() {
        return mCommonView.getIsSubwayLayoutHide();
    }

    /**
     * Address View
     * @param textView
     * @param address
     */
    void setAddressInfoText(TextView textView, String address) {
        // Makes the view visible even if the address is empty.
        textView.setVisibility(View.VISIBLE);
        textView.setText(address);
        textView.setTextColor(getResources().getColor(com.welnenia.travelmaps.R.color.infoview_subtitle_color));
    }

    /**
     * if you can not browse the way support subway
     */
    void initGoToTheSubwayAlert(){
        mSubwayMoveConfirmDialog = new SubwayMoveConfirmDialog(mBaseActivity, this);
    }

    /**
     * Shows the dialog only when it is not already showing, so repeated navigation refreshes do
     * not stack it.
     */
    void showGoToTheSubwayAlert(){
        if (mSubwayMoveConfirmDialog != null && mSubwayMoveConfirmDialog.isShowing() == false) {
            mSubwayMoveConfirmDialog.show();
        }
    }

    /**
     * Calls setUnlock on the dialog; the same applies to the first-station dialog below.
     */
    public void resetGoToTheSubwayAlert(){
        if (mSubwayMoveConfirmDialog != null) {
            mSubwayMoveConfirmDialog.setUnlock();
        }
    }

    /**
     * if you can not browse on the route or map support subway
     */
    void initGoToTheFirstSubwayAlert() {
        mSubwayFistStationConfirmDialog = new SubwayFirstStationConfirmDialog(mBaseActivity, this);
    }

    void showGoToTheFirstSubwayAlert() {
        if (mSubwayFistStationConfirmDialog != null && mSubwayFistStationConfirmDialog.isShowing() == false) {
            mSubwayFistStationConfirmDialog.show();
        }
    }

    public void resetGoToTheFirstSubwayAlert(){
        if (mSubwayFistStationConfirmDialog != null) {
            mSubwayFistStationConfirmDialog.setUnlock();
        }
    }


    /**
     * showContentsDetailDialog
     */
    public void showContentsDetailDialog() {
        // The dialog is created lazily on first use and reused afterwards. Places with an empty or
        // "0" index, or with a subway category, get a toast instead of the dialog.
        initContentsDetailDialog();

        // subway & Not Provided Detail
        if(TextUtils.isEmpty(mMapObject.getPlaceIdx()) || mMapObject.getPlaceIdx().equals("0") || isSubwayCategory(mMapObject.getPoiTypeName())) {
            Toast.makeText(mBaseActivity.getApplicationContext(), mBaseActivity.getString(com.welnenia.travelmaps.R.string.term_not_provided_detail), Toast.LENGTH_SHORT).show();
            return;
        }

        mContentsDetailDialog.setPlaceIdx(mMapObject.getPlaceIdx());
        mContentsDetailDialog.setContainerIdx(mMapObject.getContainerIdx());
        // Rank is one-based. For example, the third card has mSwipePosition 2 and gives rank 3.
        mContentsDetailDialog.setRank(mSwipePosition + 1);
        if (mContentsDetailDialog != null && mContentsDetailDialog.isShowing() == false) {
            FragmentTransaction detailFt = mBaseActivity.getFragmentManager().beginTransaction();
            // Removes any fragment already tagged "contentsDetail" in the same transaction, so
            // only one detail dialog exists.
            Fragment inputDialog = mBaseActivity.getFragmentManager().findFragmentByTag("contentsDetail");
            if (inputDialog != null) {
                detailFt.remove(inputDialog);
            }
            mContentsDetailDialog.show(detailFt, "contentsDetail");
        }
    }

    // "상세정보없음" for subway category
    boolean isSubwayCategory(String category) {
        // Compares the POI type name against the localized labels for the subway and subway exit
        // categories; a null name throws NullPointerException.
        String subway = mBaseActivity.getString(mCategory.getTextResource(Category.CATEGORY_SUBWAY));
        String subwayExite = mBaseActivity.getString(mCategory.getTextResource(Category.CATEGORY_SUBWAY_EXIT));
        return category.equals(subway) || category.equals(subwayExite);
    }

    void initContentsDetailDialog() {
        if (mContentsDetailDialog == null) {
            mContentsDetailDialog = new ContentsDetailDialog();
        }
    }

    public ViewType getViewType() {
        return viewType;
    }

    /**
     *   Swipe Layer
     */

    /**
     * reset Swipe Adapter data
     */
    public void resetSwipeData() {
        // lock data for refresh
        setSwipeDataRefreshLockON();
        // Lock and reset flag are set before the adapter is cleared. The lock stays on until
        // setSwipeDataRefreshLockOff is called.
        setResetSwipeDataOn();
        // reset Swipe Adapter data
        mSwipeAdapter.resetMapObjectList();
    }

    /**
     * add Swipe Adapter Data
     * @param data
     */
    public void addSwipeData(ArrayList<String> data, boolean isRest) {
        // set swip rest item status
        mSwipeAdapter.setSwipeRestItemSatus(isRest);
        // add SwipeAdapter
        new SwipeBuildTask(mBaseActivity, this, mSwipeAdapter, data, mSwipeAdapter.getLastMarkCount()).execute();
    }

    /**
     * if mIsLockRefresh == true swipe adapter data refresh lock
     * @return true while swipe adapter data refresh is locked
     */
    public boolean getSwipeDataRefreshLockStatus() {
        return mIsLockRefresh;
    }

    public void setSwipeDataRefreshLockON() {
        mIsLockRefresh = true;
    }

    public void setSwipeDataRefreshLockOff() {
        mIsLockRefresh = false;
    }

    public void resetSwipePosition() {
        // Jumps to the first card without animation. mSwipePosition is not changed here, so an
        // unlocked listener reports page 0 if it differs.
        mSwipePreviewPager.setCurrentItem(0, false);
    }

    public boolean getResetSwipeDataStatus() {
        return mIsResetSwipeData;
    }

    public void setResetSwipeDataOn() {
        mIsResetSwipeData = true;
    }

    public void setResetSwipeDataOff() {
        mIsResetSwipeData = false;
    }

    /**
     * detach the swipe adapter from the pager
     */
    public void onDestory() {
        // Setting the adapter to null detaches it from the pager when the view is destroyed.
        mSwipePreviewPager.setAdapter(null);
    }
}
