/*
 * Runs the map screen for one city. The city comes as a Container in the launching intent. The
 * screen opens that city's contents and subway databases, attaches the native MapFragment, and
 * routes engine callbacks into a place page, a search list and the category and subway dialogs.
 * Taps on the map arrive through the On...Activated callbacks and are resolved to Contents from
 * several databases before they are shown as MapObjects. Location fixes pass through a
 * LocationPredictor and LocationHelper before they reach the engine, and RoutingController drives
 * the navigation dialogs through the Container callbacks. State is shared through singletons such
 * as Category, LocationState, HeatContentController and RoutingController, so onCreate's setup
 * order matters.
 */
package com.allerel.main.maps;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.subway.SubwayStationDialog;
import com.allerel.main.maps.subway.data.SubwayDatabaseManager;
import com.allerel.main.maps.widget.DestinationDialog;
import com.allerel.main.maps.widget.MyPositionButton;
import com.allerel.main.maps.widget.MyPositionNoticePage;
import com.allerel.main.maps.widget.NavigationCancelDialog;
import com.allerel.main.maps.widget.NavigationProgressDialog;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.model.Category;
import com.allerel.main.model.Container;
import com.allerel.main.model.ContentSyncData;
import com.allerel.main.model.Contents;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.model.Logging;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.model.subway.SubwayExitInfo;
import com.allerel.main.model.subway.SubwayInfo;
import com.allerel.main.ui.MapSearchLayout;
import com.allerel.main.utils.ContentsSyncTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.FileManager;
import com.allerel.main.utils.Logger;
import com.allerel.main.utils.LoggerWriter;
import com.allerel.main.utils.LoggingAsyncTask;
import com.allerel.main.utils.PreferenceManager;
import com.allerel.main.utils.Utils;
import com.allerel.maps.Framework;
import com.allerel.maps.LocationState;
import com.allerel.maps.MapFragment;
import com.allerel.maps.MwmApplication;
import com.allerel.maps.api.ParsedMwmRequest;
import com.allerel.maps.base.BaseMwmFragmentActivity;
import com.allerel.maps.bookmarks.data.BookmarkManager;
import com.allerel.maps.bookmarks.data.CustomMark.CustomMark;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkManager;
import com.allerel.maps.bookmarks.data.MapObject;
import com.allerel.maps.location.LocationHelper;
import com.allerel.maps.location.LocationPredictor;
import com.allerel.maps.routing.RoutingController;
import com.allerel.util.BottomSheetHelper;
import com.allerel.util.LocationUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity receives every map engine event: balloon taps, swipes, location and compass
 * updates, and routing callbacks. IConstant supplies the result codes and the dialog status values
 * used below, such as LocationFail and OutOfBoundBox.
 */
public class BlinkingMap extends BaseMwmFragmentActivity implements OnClickListener, OnTouchListener, IConstant, Framework.OnBalloonListener,
        Framework.OnSwipeListener, LocationHelper.LocationListener, RoutingController.Container {
    /**
     * Bundle keys. PpOpened marks a visible place page and MapObject holds its object. NpOpened
     * mirrors the navigation page flag that onNavigationPage also writes to preferences.
     */
    private static final String STATE_PP_OPENED = "PpOpened";
    private static final String STATE_NP_OPENED = "NpOpened";
    private static final String STATE_MAP_OBJECT = "MapObject";

    /**
     * True while add-place mode is on. The title bar's right button toggles it, and onBackPressed
     * and onInitMarkListListener check it.
     */
    public boolean isAddPlaceStart = false;
    public LinearLayout btnlayout;
    public ImageButton myLocationBtn, zoomInBtn, zoomOutBtn;
    public MapSearchLayout topTitleView;
    public ImageView ivMapViewAddPin;
    public ImageView btnSubway;
    public Context mContext;
    /**
     * Keeps showAllowLocationDialog from stacking prompts. It is set when the prompt is shown and
     * cleared only by that prompt's close button.
     */
    public boolean isShowLocationAllowDialog;

    /**
     * City container read from the intent in initDatabase. Its idx keys every database, sync and
     * logging call, and its bounds limit both the map and navigation targets.
     */
    public Container container;

    public TextView copyRightTextView;

    /**
     * Toggled by taps on tvLogWindow. It is passed to LoggerWriter.setLogCase and picks the
     * window's background colour.
     */
    public boolean isLogWindowVisible;
    public TextView tvLogWindow;

    boolean isIncrease;

    Category mCategory = Category.INSTANCE;
    public DatabaseManager manager = DatabaseManager.getInstance();
    SubwayDatabaseManager subwayDatabaseManager = SubwayDatabaseManager.getInstance();

    /**
     * Set true in onPause and reset to false at the end of initialize.
     */
    boolean isPauseState = false;

    /**
     * The zoom buttons read this value: zoom in steps the engine only below 19, and zoom out only
     * above 13. It starts at 17.
     */
    private int zoomLevel = 17;
    /**
     * When false, hidePlaceInfoView also cancels active navigation. When true, an empty marker
     * list skips the no-results toast.
     */
    public boolean isRefreshWindow = true;

    /**
     * Created eagerly. It is cast to NearByDialog wherever the category is reset or changed, so it
     * must stay a NearByDialog.
     */
    DialogFragment mCategoryDialog = new NearByDialog();

    FrameLayout parentLayout;
    /**
     * The subway dialogs are created only when the container has subway data; otherwise they stay
     * null.
     */
    DialogFragment mSubwayDialog;
    DialogFragment mSubwayStationDialog;
    RelativeLayout mFrameBodyLayout;

    public boolean isAddPlaceAction;
    private PlaceSearchAdapter m_Adapter;
    private ListView m_ListView;
    private RelativeLayout mainlistNoResult;

    // My Position button states: following, rotating, usual(my position) ...
    private MyPositionButton mMyPositionButton;

    MapFragment mMapFragment;

    ViewGroup mBtnCategoryFrame;
    LinearLayout mCategoryLayout;
    TextView mCategoryText;
    ImageView mCategoryImageView;

    private LinearLayout mRefresh;

    private PlaceInfoView mPlacePage;
    private DestinationDialog mNavigationDestDialog;

    /**
     * Holds the result of the last LocationHelper.addLocationListener call. checkLocationProvider
     * and resumeLocation update it.
     */
    public boolean mIsLocationProvider = false;

    // Navigation menu
    private NavigationProgressDialog mNavigationProgressDialog;
    private NavigationCancelDialog mNavigationCancelDialog;

    // Map MyPositionNoticePage
    private MyPositionNoticePage mMyPositionNoticePage;

    /**
     * Created with the activity, so posted runnables run on the main thread. It carries the
     * no-results toast from native callbacks and the delayed subway search.
     */
    Handler mHandler = new Handler();
    private LocationPredictor mLocationPredictor;

    /**
     * Holds the latest compass readings after correction for screen rotation. onCompassUpdated
     * creates it lazily.
     */
    private static class LastCompassData {
        double magneticNorth;
        double trueNorth;
        double north;

        /**
         * Both offsets are corrected for the current screen rotation. north prefers the corrected
         * true north and falls back to magnetic north when true north is negative, so a corrected
         * trueNorth of -1 makes north equal the corrected magnetic value.
         */
        void update(int screenRotation, double offsetMagneticNorth, double offsetTrueNorth) {
            magneticNorth = LocationUtils.correctCompassAngle(screenRotation, offsetMagneticNorth);
            trueNorth = LocationUtils.correctCompassAngle(screenRotation, offsetTrueNorth);

            north = (trueNorth >= 0.0) ? trueNorth : magneticNorth;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mapview);

        mContext = this;
        // Registers this activity for the engine's balloon and swipe callbacks. onDestroy removes
        // both registrations.
        Framework.nativeSetBalloonListener(this);
        Framework.nativeSetSwipeListener(this);

        // The order matters. initDatabase reads the container that initialize, the sync task and
        // the later steps use. initPlacePage must run before initNavigation,
        // initNavigationCancelDialog, initLocationNotice and initializeSubwayLayout, because each
        // of them calls into mPlacePage.
        copyRightSetting();
        initDatabase();
        initialize();

        // The container is shared with the application and the heat content controller before the
        // first contents sync starts for the city.
        MwmApplication.setContainerInfo(container);
        HeatContentController.INSTANCE.init(this, container);
        onCallSyncTask(container.idx);
        initializeCategoryUI();

        initPlacePage();
        initNavigation();
        initNavigationCancelDialog();
        initLocationNotice();
        initializeSubwayLayout();

        HeatContentController.INSTANCE.onCallHeatContentsSyncTask(container.idx);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming makes this activity the position-mode listener and registers for location
        // updates again. onPause undoes both steps.
        LocationState.INSTANCE.setMyPositionModeListener(this);
        resumeLocation();
        mPlacePage.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Routing and the place page are restored only once fragments have resumed.
        RoutingController.get().restore();
        mPlacePage.restore();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPauseState = true;
        LocationState.INSTANCE.removeMyPositionModeListener();
        // Unregisters location updates, lets the screen turn off again and pauses the predictor.
        pauseLocation();
    }

    @Override
    protected void onRestoreInstanceState(final @NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reopens the place page with the saved MapObject when onSaveInstanceState recorded it as
        // open.
        if (savedInstanceState.getBoolean(STATE_PP_OPENED)) {
            mPlacePage.setMapObject((MapObject) savedInstanceState.getParcelable(STATE_MAP_OBJECT));
            showPlaceInfoView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The place page counts as open whenever it is not GONE. Its object is saved, and the
        // navigation page flag is written as open to both the bundle and preferences.
        final boolean isMapObjectActivated = (mPlacePage.getVisibility() != View.GONE);
        if (isMapObjectActivated) {
            outState.putBoolean(STATE_PP_OPENED, true);
            outState.putParcelable(STATE_MAP_OBJECT, mPlacePage.getMapObject());

            onNavigationPage(outState, true);
        }

        // RoutingController keeps its own state; onResumeFragments restores it.
        RoutingController.get().onSaveState();

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);

        // No result intent means nothing to handle, for example when the launched screen is closed
        // with back.
        if (Data == null) {
            return;
        }

        // 지하철 상세 페이지 Navi
        if (resultCode == RESULT_CODE_MAP_SELECt_SUBWAY_ITEM) {
            // The subway detail screen returns a stationId extra, which is resolved and selected
            // on the map.
            intentSubway(Data);
        } else {
            // Any other result is expected to carry back the Contents that onTempMarkActivated
            // sent to AddPlaceDialog. When it is absent, the temporary pin and the disabled button
            // are left as they are.
            Contents contentsInfo = Data.getExtras().getParcelable("send_add_place_content_info");
            if (contentsInfo != null) {
                // 핀 추가하기
                if (resultCode == RESULT_CODE_MAP_ADD_PLACE_SUCCESS) {
                    // On success the entry is stamped with the local date, its own getCheckSum()
                    // and the default locale string, such as en_US. It is then stored as user sync
                    // data, and a new sync task pushes it.
                    contentsInfo.createDate = Utils.getLocationDate();
                    contentsInfo.checkSum = contentsInfo.getCheckSum();

                    Locale systemLocale = getResources().getConfiguration().locale;
                    contentsInfo.languageCode = Locale.getDefault().toString();

                    DatabaseManager manager = DatabaseManager.getInstance();
                    manager.insertUserContentsDataSync(contentsInfo.getConvertContentSyncData());
                    onCallSyncTask(container.idx);

                    // 마커 생성
                    CustommarkManager.INSTANCE.setCreateCustomMarkerAndSelectionItem(contentsInfo.catIndex, contentsInfo.checkSum, contentsInfo.getTitle(), contentsInfo.lat, contentsInfo.lng,
                            contentsInfo.category, contentsInfo.getAddress(), contentsInfo.rank);
                    // Unlocks the swipe-data refresh that the refresh button checks, so marker
                    // lists can reload with the new pin.
                    mPlacePage.setSwipeDataRefreshLockOff();
                }

                // 핀 추가하기 위해 생성한 임시 핀을 삭제함
                MapFragment.nativeRemoveTempMark();
                // Re-enables the completion button that onAddPlaceAction disabled, after success
                // and after cancel alike.
                offAddPlaceAction();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The Category singleton outlives this activity, so it is reset to all and the next map
        // screen starts unfiltered.
        mCategory.setCurrentCategory(Category.CATEGORY_ALL);
        closePlacePage();

        // Drops position tracking and releases location updates. The cached last location is
        // cleared so that a later map screen does not start from it.
        invalidateLocationState();

        pauseLocation();
        LocationHelper.INSTANCE.setLastLocation(null);
        HeatContentController.INSTANCE.reset();

        // Detaches the engine callbacks and the routing container registered in onCreate, so the
        // engine holds no reference to this activity.
        Framework.nativeRemoveBalloonListener();
        Framework.nativeSetSwipeListener(null);
        BottomSheetHelper.free();
        RoutingController.get().detach();

        closeDatabase();
        MwmApplication.getLanguageManager().resetLanguageInfo();

        shutdownPiccaso();

        mPlacePage.onDestory();

        // The subway dialog exists only when the container has subway data, so its web view is
        // destroyed only in that case.
        if (getIsSubwayExist())
            ((SubwayDialog) mSubwayDialog).destroyWebView();
    }


    /**
     * Tries to register as a location listener only until one registration succeeds. After that,
     * every call returns the cached true.
     */
    public boolean checkLocationProvider() {
        if (!mIsLocationProvider)
            mIsLocationProvider = LocationHelper.INSTANCE.addLocationListener(this, true);

        return mIsLocationProvider;
    }

    /**
     * Sends a SEARCH_RESULTS log on a background task, carrying the device UUID, the local date,
     * the keywords and the city idx.
     */
    private void searchResults(String mKeywords) {
        Logging log = new Logging();

        log.setLogType(LoggingAsyncTask.loggingType.SEARCH_RESULTS);
        log.setCurrentUUID(Utils.getCurrentUUID(getApplicationContext()));
        log.setDate(Utils.getLocationDate());
        log.setKeywords(mKeywords);
        log.setCityIdx(container.idx);

        new LoggingAsyncTask(log).execute();
    }

    /**
     * Navigation button on the place page. It starts route planning toward the page's current
     * MapObject.
     */
    private OnClickListener mNavigationClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Navigation needs a registered location listener and a usable fix inside the
            // container. With the full option, the GPS check shows its own dialog when it fails.
            if (!checkLocationProvider() || !isOnGPSFunctionUsable(true)) {
                return;
            }

            final MapObject mapObject = mPlacePage.getMapObject();
            // The destination is wrapped in a Location only to test it against the container
            // bounds. A target outside the city gets the failure dialog instead of a route.
            Location newlocation = new Location("mapObject");
            newlocation.setLatitude(mapObject.getLat());
            newlocation.setLongitude(mapObject.getLon());
            if (!container.checkLimitBounds(newlocation)) {
                showNavigationFailDialog();
            } else {
                mPlacePage.resetGoToTheSubwayAlert();
                mPlacePage.resetGoToTheFirstSubwayAlert();

                mNavigationProgressDialog.show();
                topTitleView.onDimSearchBar(true);
                // Follow mode is dropped before routing starts, and the search bar is dimmed until
                // planning is paused.
                invalidateFollowState();

                // Starts a new plan toward the object, or only moves the end point when a plan is
                // already in progress.
                if (!RoutingController.get().isPlanning())
                    RoutingController.get().prepare(mapObject);
                else
                    RoutingController.get().setEndPoint(mapObject);
                // The category, subway and refresh buttons stay hidden while a route is planned or
                // followed.
                hidenCategoryButton();
                hideSubway();
                hideRefreshButton();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.categoryLayout:
                showCategoryDialog();
                break;
            case R.id.zoomInbtn:
                // zoomLevel is not updated by these steps, so the 13 and 19 limits apply to the
                // stored value, not to the engine's current zoom.
                if (zoomLevel < 19) {
                    MapFragment.nativeScalePlus();
                }
                break;
            case R.id.zoomOutbtn:
                if (zoomLevel > 13) {
                    MapFragment.nativeScaleMinus();
                }
                break;
            case R.id.btn__refresh:
                // Refresh is ignored while the place page holds its swipe-data lock.
                if (!mPlacePage.getSwipeDataRefreshLockStatus())
                    Framework.nativeGetMarkListInViewportForRefresh();
                break;
            case R.id.btn_subway:
                showSubwayDialog();
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer per press, in this order: typed search text, search focus,
        // add-place mode, then a cancel prompt while navigating.
        if (topTitleView.etSearchEditText.length() > 0) {
            mainlistNoResult.setVisibility(View.GONE);
            topTitleView.clearSearchBarAndHideListView();
        } else if (topTitleView.isSearchMode) {
            topTitleView.etSearchEditText.clearFocus();
        } else if (isAddPlaceStart) {
            cancelAddPlace();
        } else if (RoutingController.get().isNavigating()) {
            showNavigationCancelDialog();
        } else if (!closePlacePage() && !isRoutingPause() && !RoutingController.get().cancel()) {
            onMapFinish();
        } else {
            //만약 Navigation Page가 열려 있다면??
            closeNavigationPageFlag();
        }

    }

    /**
     * Shuts the engine down before finishing: the screen view is reset, pending rendering is
     * cancelled, the engine is switched off and the fragment is marked destroyed.
     */
    private void onMapFinish() {
        Framework.nativeResetScreenView();
        Framework.nativeCancelRendering();
        MwmApplication.startMapEngineOff();
        mMapFragment.setDestroy();

        finish();
    }
    /**
     * Undims the search bar, then returns whether a route plan was actually cancelled.
     */
    public boolean isRoutingPause() {
        topTitleView.onDimSearchBar(false);

        return RoutingController.get().cancelPlanning();
    }

    private void clearSearchBar() {
        if(topTitleView.etSearchEditText.getText() != null || !topTitleView.etSearchEditText.getText().equals("")) {
            topTitleView.clearSearchBarAndHideListView();
        }
    }

    /**
     * initializePageUI must run first so that the buttons and topTitleView exist before anything
     * else uses them. userLocationInit creates the predictor that the location callbacks need.
     */
    private void initialize() {
        initializePageUI();
        userLocationInit();
        parentLayout = (FrameLayout) findViewById(R.id.layout_map_view);

        // After recreation, the fragment manager already holds the map fragment under its tag. A
        // new one is instantiated and committed only when none is found, so two map fragments are
        // never stacked.
        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(MapFragment.FRAGMENT_TAG);
        if (mMapFragment == null) {
            mMapFragment = (MapFragment) MapFragment.instantiate(this, MapFragment.class.getName(), null);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_map_view, mMapFragment, MapFragment.FRAGMENT_TAG).commit();
        }

        // The engine's scale range and limit bounds come from the container's zoom levels and its
        // start and end coordinates.
        mMapFragment.setCountryInfo(container);
        parentLayout.setOnTouchListener(this);
        Framework.nativeSetMinMaxScale(container.getMinZoom(), container.getMaxZoom());
        Framework.nativeSetLimitBounds(container.getStartLatitude(), container.getStartLongitude(), container.getEndLatitude(), container.getEndLongitude());

        mMyPositionButton = new MyPositionButton(findViewById(R.id.myLocationBtn));
        // The button starts in mode 0 until onMyPositionModeChangedCallback reports the real mode.
        mMyPositionButton.update(0);

        isPauseState = false;
    }

    private void initDatabase() {
        Intent previousIntent = getIntent();
        // The container extra is required, because every later database and sync call reads its
        // idx. The city index must be stored before the subway database is opened.
        container = (Container) previousIntent.getExtras().getParcelable("container");

        setCityIdxForSubwayDatabase();

        manager.openConentsDB(mContext, container);
        subwayDatabaseManager.OpenDatabase(mContext);
        MwmApplication.getLanguageManager().initialize(container.idx);
    }

    /**
     * Closes both databases opened in initDatabase; onDestroy calls it.
     */
    private void closeDatabase() {
        manager.closeContentsDB();
        subwayDatabaseManager.close();
    }

    private void initializePageUI() {
        mFrameBodyLayout = (RelativeLayout) findViewById(R.id.frameBodyLayout);
        btnlayout = (LinearLayout) findViewById(R.id.btn_layout);
        myLocationBtn = (ImageButton) findViewById(R.id.myLocationBtn);
        zoomInBtn = (ImageButton) findViewById(R.id.zoomInbtn);
        zoomOutBtn = (ImageButton) findViewById(R.id.zoomOutbtn);
        ivMapViewAddPin = (ImageView) findViewById(R.id.ivMapViewAddPin);

        // Refresh, zoom in and zoom out all route to this activity's onClick.
        mRefresh = (LinearLayout) findViewById(R.id.btn__refresh);
        mRefresh.setOnClickListener(this);

        zoomInBtn.setOnClickListener(this);
        zoomOutBtn.setOnClickListener(this);

        // The add-place center pin is fitted to a 150 dp square through the Utils helpers before
        // it is set.
        int centerPinImageSize = Utils.DpToPixel(mContext, 150);
        Bitmap pin = Utils.fitImageSize(getApplicationContext(), R.drawable.pin_map_add, centerPinImageSize, centerPinImageSize);
        ivMapViewAddPin.setImageBitmap(pin);

        mainlistNoResult = (RelativeLayout) findViewById(R.id.mainlistNoResult);
        m_ListView = (ListView) findViewById(R.id.search_list);
        // The adapter's callbacks switch between the result list and the no-result view.
        // bringToFront keeps the visible one above the map.
        m_Adapter = new PlaceSearchAdapter(mContext, container, new ListViewControlCallback() {
            @Override
            public void complete() {

            }

            @Override
            public void setListViewVislble() {
                mainlistNoResult.setVisibility(View.GONE);
                m_ListView.setVisibility(View.VISIBLE);
                m_ListView.bringToFront();
            }

            @Override
            public void setListViewInVislble() {
                mainlistNoResult.setVisibility(View.VISIBLE);
                mainlistNoResult.bringToFront();
                m_ListView.setVisibility(View.GONE);
            }

            @Override
            public void setAllHide() {
                mainlistNoResult.setVisibility(View.GONE);
                m_ListView.setVisibility(View.GONE);
            }

            @Override
            public void refreshUI() {
            }
        });

        m_ListView.setAdapter(m_Adapter);
        m_ListView.setOnItemClickListener(onClickListItem);
        m_ListView.setOnScrollListener(onScrollListener);
        topTitleView = (MapSearchLayout) findViewById(R.id.topTitleView);
        // Binds the list and adapter to the search bar, so the bar shows and hides results itself.
        topTitleView.setListView(m_ListView, m_Adapter, MapSearchLayout.ShowOption.REVERSE);
        topTitleView.setListener(topTitleBarListener);
        topTitleView.etSearchEditText.setHint(R.string.mapview_write_placetitle);
        topTitleView.setCurrentActivity(this);
        topTitleView.bringToFront();


        getWindow().getDecorView().invalidate();
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public void HideKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Listener for the title bar. The right button drives add-place mode, and the left button
     * cancels it or leaves the map.
     */
    MapSearchLayout.MapSearchBarListener topTitleBarListener = new MapSearchLayout.MapSearchBarListener() {

        @Override
        public void onTouchEditTextListViewInVisible() {
        }

        @Override
        public void onClickTopBarRightButton() {
            // Add place button
            if (isAddPlaceStart) {
                addPlace();
            }

            isAddPlaceStart = !isAddPlaceStart;
            addPlaceViewControl(isAddPlaceStart);

        }

        @Override
        public void onClickTopBarLeftButton() {

            // Outside add-place mode, the left button closes the place page, cancels planning and
            // routing, and shuts the map down.
            if (isAddPlaceStart) {
                cancelAddPlace();
            } else {
                closePlacePage();
                isRoutingPause();

                RoutingController.get().cancel();

                onMapFinish();
            }
        }

        @Override
        public void onClickEditTextCancel() {

        }
    };
    /**
     * Set to true by onCustomMarkInfoWindow whenever a mark's page is opened.
     */
    boolean isSearch = false;

    private AdapterView.OnItemClickListener onClickListItem = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            // The keywords are read before clearSearchBar wipes them, because they are logged
            // after the selection.
            final String mKeywords = topTitleView.etSearchEditText.getText().toString();
            topTitleView.clearSearchBar();
            topTitleView.setListViewVisible(false);

            Contents info = (Contents) m_Adapter.getItem(position);
            // Plain items, top items with rank 0, and subway stations or exits are centered and
            // selected directly. Ranked top items are instead requested from the engine by idx.
            if (((info.isTop == 0) || ((info.isTop == 1) && (info.rank == 0))) || (info.category == Category.CATEGORY_SUBWAY) || (info.category == Category.CATEGORY_SUBWAY_EXIT)) {
                setSelectedItemIntoMap(info);
            } else {
                Framework.nativeGetSearchMarkForRefresh(info.idx);
            }

            // Typed keywords outside search-result mode are logged as a search word. In result
            // mode a SEARCH_RESULTS log is sent, even with empty keywords.
            if ((mKeywords.length() > 0) && (!topTitleView.isSearchResultMode)) {
                topTitleView.searchWordLogging(mKeywords);
            } else if (topTitleView.isSearchResultMode) {
                searchResults(mKeywords);
            }

        }
    };

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll movement, whether touch or fling, hides the keyboard so it does not cover
            // the results.
            if (scrollState != SCROLL_STATE_IDLE) {
                topTitleView.hideKeyboard();
            }
        }
    };

    private void initPlacePage() {
        // The Picasso manager is created here and shut down in onDestroy through shutdownPiccaso.
        mPicassoManager = new PicassoManager(mContext);
        mPlacePage = (PlaceInfoView) findViewById(R.id.info_box);
    }

    /**
     * Returns true only when a visible page holding an object was hidden outside navigation. While
     * navigating it still hides the page but returns false, so onBackPressed goes on to the
     * routing checks.
     */
    private boolean closePlacePage() {
        boolean deactivatePopup = false;
        if (mPlacePage.getVisibility() == View.GONE || mPlacePage.getMapObject() == null)
            deactivatePopup = false;
        else {
            hidePlaceInfoView();
            if (!RoutingController.get().isNavigating())
                deactivatePopup = true;
        }

        return deactivatePopup;
    }

    /**
     * When the place page cannot refresh its navigation preview, the destination dialog is shown,
     * at most once at a time, and false is returned.
     */
    private boolean isRefreshNavigationPreview() {
        boolean result;
        if (!mPlacePage.refreshNavigationPreview()) {
            if (!mNavigationDestDialog.isShowing())
                mNavigationDestDialog.show();

            result = false;
        } else {
            result = true;
        }

        return result;
    }

    // 핀 추가하기 시작 Dialog Button 클릭
    public void addPlaceViewControl(boolean isAddPlaceStart) {
        // Entering the mode clears the search, hides the keyboard, dismisses the place page and
        // drops position tracking. It then swaps the title icons, shows the center pin, hides the
        // refresh, category and subway buttons, and forces category all. Leaving restores the
        // icons and buttons. The engine is told the new mode in both cases.
        if (isAddPlaceStart) {
            clearSearchBar();

            HideKeyboard(m_ListView);

            onDismiss();

            invalidateLocationState();

            topTitleView.ivTopBarRight.setSelected(true);
            m_ListView.setVisibility(View.GONE);
            mainlistNoResult.setVisibility(View.GONE);

            // gone 일 경우 핀 추가하기 모드 정지 하기(임시 핀 가이드 클릭 불가능)
            ivMapViewAddPin.setVisibility(View.VISIBLE);

            topTitleView.ivTopBarLeft.setImageResource(R.drawable.btn_close_left);
            topTitleView.ivTopBarRight.setImageResource(R.drawable.btn_completion);

            // 핀 추가하기 UI
            hideRefreshButton();
            hidenCategoryButton();
            hideSubway();
            changeCategoryType(Category.CATEGORY_ALL);
            ((NearByDialog) mCategoryDialog).reset();

        } else {
            topTitleView.ivTopBarRight.setSelected(false);
            ivMapViewAddPin.setVisibility(View.GONE);
            topTitleView.ivTopBarLeft.setImageResource(R.drawable.btn_title_back);
            topTitleView.ivTopBarRight.setImageResource(R.drawable.btn_add_place);

            showRefreshButton();
            showCategoryButton();
            showSubway();
        }

        Framework.nativeSetAddLocationMode(isAddPlaceStart);
    }

    /**
     * Disables the completion button, then asks the engine for a temporary mark at the layout's
     * pixel center. A 1080 x 1920 layout gives (540.0, 960.0). Odd sizes round down, because the
     * halves are computed in int before widening to double.
     */
    private void addPlace() {
        onAddPlaceAction();

        clearSearchBar();

        // 임시 핀 그리기
        int parentsWidth = parentLayout.getWidth();
        int parentsHeight = parentLayout.getHeight();

        // 기존 지도 화면의 중앙 좌표 얻기
        double parentsCenterPointX = parentsWidth / 2;
        double parentsCenterPointY = parentsHeight / 2;
        MapFragment.nativeCreateTempMark(parentsCenterPointX, parentsCenterPointY);
    }

    private double getAddPlaceInfoOffset() {
        int parentsHeight = parentLayout.getHeight();

        // 기존 지도 화면의 중앙 좌표 얻기
        double parentsCenterPointY = parentsHeight / 2;
        // 핀 추가하기 다이어로그의 맨 밑 끝라인 좌표 얻기
        int addPlaceDialogBottomFixY = Utils.DpToPixel(this, 300);

        // 위의 2가지 좌표롤 이용하여 지도 화면 중앙의 좌표와 다이얼로그 맨밑라인 좌표와의 거리 얻기
        double currentCenterPixelToDialogInfoPixel = addPlaceDialogBottomFixY - parentsCenterPointY;

        double mapMoveOffsetY = currentCenterPixelToDialogInfoPixel / 2.0;

        // The two terms add up to about a quarter of the layout height, whatever the dialog line
        // is. With height 1920 and a 900 px dialog line, (900 - 960) / 2 = -30 and (1920 - 900) /
        // 2 = 510, which gives 480, that is 1920 / 4. onTempMarkActivated passes the result
        // negated to nativeMoveToCenterPoint.
        return mapMoveOffsetY + (parentsHeight - addPlaceDialogBottomFixY) / 2;
    }

    /**
     * Clears the flag before updating the views, so addPlaceViewControl and the engine both see
     * the mode as off.
     */
    public void cancelAddPlace() {
        isAddPlaceStart = false;
        addPlaceViewControl(false);
    }

    /**
     * Keeps the right button disabled while the add-place dialog is open, so a second tap cannot
     * create another temporary mark. offAddPlaceAction turns the button back on from
     * onActivityResult.
     */
    public void onAddPlaceAction() {
        isAddPlaceAction = true;
        topTitleView.ivTopBarRight.setEnabled(false);
    }

    public void offAddPlaceAction() {
        isAddPlaceAction = false;
        topTitleView.ivTopBarRight.setEnabled(true);
    }

    private void initNavigation() {
        // Attaches this activity as the routing container; onDestroy detaches it. The dialogs
        // built next depend on mPlacePage, so initPlacePage must already have run.
        RoutingController.get().attach(this);
        mPlacePage.setNavigationEventListener(mNavigationClickListener);
        initNavigationProgress();
        initDestDialog();
    }

    public void onNavigationPage(Bundle savedInstanceState, boolean isOpen) {
        // Preferences keep the flag beyond this activity. A bundle copy is written only when a
        // bundle is passed, as from onSaveInstanceState.
        getPreferenceManager().setIsNavigationPageOpened(isOpen);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean(STATE_NP_OPENED, isOpen);
        }
    }

    public boolean isNavigationPageOpen() {
        return getPreferenceManager().getIsNavigationPageOpened();
    }

    /**
     * Returns true only when an open navigation page flag was actually cleared.
     */
    public boolean closeNavigationPageFlag() {
        boolean flagClosePage = false;
        if (isNavigationPageOpen()) {
            onNavigationPage(null, false);
            flagClosePage = true;
        }

        return flagClosePage;
    }

    /**
     * Shows the add-place button again, stops navigation on the place page and restores the subway
     * button if the city has one.
     */
    public void onCancelNavigation() {
        topTitleView.ivTopBarRight.setVisibility(View.VISIBLE);
        mPlacePage.onStopNavigation();

        showSubway();
    }

    private void initNavigationProgress() {
        mNavigationProgressDialog = new NavigationProgressDialog(this, mPlacePage);
    }

    private void initNavigationCancelDialog() {
        mNavigationCancelDialog = new NavigationCancelDialog(this, mPlacePage, topTitleView);
    }

    public void showNavigationCancelDialog() {
        mNavigationCancelDialog.show();
    }

    private void initDestDialog() {
        mNavigationDestDialog = new DestinationDialog(this, mPlacePage, topTitleView);
    }

    public Contents getSearchMarkContentInfo(String idx) {
        // Sources are tried in this order: bundled contents, user contents, pending user sync
        // data, subway stations, then subway exits. The first non-null result wins. Both user
        // sources set the user-data flag, and the result is null when no source knows the idx.
        Contents info = manager.getContents(container.idx, idx, false);

        if (info == null) {
            info = manager.getUserContentsData(container.idx, idx);
            if (info != null)
                info.setUserDataFlag(true);
        }

        if (info == null) {
            ContentSyncData contentSyncData = manager.getUserContentsSyncData(container.idx, idx);
            if (contentSyncData != null) {
                info = contentSyncData.getConvertContentsData();
                if (info != null)
                    info.setUserDataFlag(true);
            }
        }

        if (info == null)
            info = getContentIntoSubwayDatabase(idx);

        if (info == null)
            info = getContentIntoSubwayExitDatabase(idx);

        return info;
    }

    void setSelectedItemIntoMap(final Contents info) {
        int minZoomLevel = Framework.nativeGetCurrentZoom();
        // The zoom never drops below 17. From zoom 14 the map centers at 17; from zoom 18 it stays
        // at 18.
        if (minZoomLevel < 17)
            minZoomLevel = 17;

        Framework.nativeShowCenter(info.lat, info.lng, minZoomLevel);

        // Selection runs 300 ms after centering, on a one-shot Timer whose thread the task
        // cancels. The selection itself is posted to the UI thread.
        final Timer timer = new Timer();
        TimerTask onTimer = new TimerTask() {
            public void run() {
                timer.cancel();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Table cases 2 and 3 select with isTop fixed at 1 and without category or
                        // rank. Other rows pass category and rank, and use their isTop only when
                        // idx exists. The checksum stands in as the identifier whenever idx is
                        // null.
                        if (info.mTableCase == 2 || info.mTableCase == 3) {
                            if (info.idx != null)
                                mMapFragment.SelectSearchItem(info.idx, info.getTitle(), info.lat, info.lng, 1);
                            else
                                mMapFragment.SelectSearchItem(info.checkSum, info.getTitle(), info.lat, info.lng, 1);
                        } else {
                            if (info.idx == null)
                                mMapFragment.SelectSearchItem(info.checkSum, info.getTitle(), info.lat, info.lng, 1, info.category, info.rank);
                            else
                                mMapFragment.SelectSearchItem(info.idx, info.getTitle(), info.lat, info.lng, info.isTop, info.category, info.rank);
                        }
                    }
                });
            }
        };
        timer.schedule(onTimer, 300);
    }

    /**
     * Forwards to the fragment. Note that the argument order for category and rank differs between
     * this method and SelectSearchItem.
     */
    public void onSelectSearchItem(String idx, String name, double lat, double lon, int isTop, int rank, int category) {
        mMapFragment.SelectSearchItem(idx, name, lat, lon, isTop, category, rank);
    }

    /**
     * Landmark drawables by key, sized in bytes. initializeLandMarkCache creates it once.
     */
    LruCache<String, Drawable> landmarkCache;

    void initializeLandMarkCache() {
        if (landmarkCache == null) {
            int memClass = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // The budget is a third of the app's memory class, converted to bytes. A memory class
            // of 64 MB gives 1024 * 1024 * 64 / 3 = 22369621 bytes.
            final int cacheSize = 1024 * 1024 * memClass / 3;

            landmarkCache = new LruCache<String, Drawable>(cacheSize) {
                @Override
                protected int sizeOf(String key, Drawable value) {
                    final Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
                    // Before API 14 the size is estimated at 4 bytes per pixel, so 100 x 100
                    // counts as 40000. From API 14 the bitmap reports its own byte count. Values
                    // must be BitmapDrawables, or the cast fails.
                    return (Build.VERSION.SDK_INT < 14) ? bitmap.getWidth() * bitmap.getHeight() * 4 : ((BitmapDrawable) value).getBitmap().getByteCount();
                }
            };
        }
    }

    public void userLocationInit() {
        // The predictor receives a main-thread handler and this activity, and is paused and
        // resumed with location updates.
        mLocationPredictor = new LocationPredictor(new Handler(), this);
    }

    public boolean checkGPSFuntion() {
        LocationManager m_locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Either the GPS or the network provider being enabled counts as available.
        if (m_locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || m_locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOnGPSFunctionUsable(boolean isFullOption) {
        boolean isLocationAllow = false;

        // With location disabled the result is false, and the full option also offers the location
        // settings prompt.
        if (!checkGPSFuntion()) {// GPS 기능을 켰는지 여부

            if (isFullOption)
                showAllowLocationDialog();

            return isLocationAllow;
        }



                // Without a last fix the method returns false silently. A fix outside the
                // container bounds drops position tracking and, with the full option, shows the
                // out-of-bounds dialog.
                Location currentLocation = LocationHelper.INSTANCE.getLastLocation();
        if (currentLocation != null) {
            
            if (MwmApplication.isContainerBounds(currentLocation)) {
                isLocationAllow = true;
            } else {// locationOutOfBounds
                invalidateLocationState();
                if (isFullOption) {
                    createDialog(OutOfBoundBox);
                }
            }

        }


        return isLocationAllow;
    }

    public void initLocationNotice() {
        // The notice page needs the place page and the body layout, so it must be set up after
        // initPlacePage and initializePageUI.
        mMyPositionNoticePage = (MyPositionNoticePage) findViewById(R.id.info_my_position_notice);
        mMyPositionNoticePage.setPlacePageView(mPlacePage);
        mMyPositionNoticePage.setFrameBodyLayout(mFrameBodyLayout);
    }

    public void showNotice() {
        mMyPositionNoticePage.showNotice();
    }

    public void createDialog(int status) {
        String TITLE_TEXT = this.getResources().getString(R.string.common_alert_title);
        String MESSAGE_TEXT = null;

        // Only LocationFail and OutOfBoundBox have messages. Any other status shows the title with
        // a null message.
        if (status == LocationFail)
            MESSAGE_TEXT = this.getResources().getString(R.string.mapview_mylocation_fail);
        else if (status == OutOfBoundBox)
            MESSAGE_TEXT = this.getResources().getString(R.string.mapview_gps_outofbounds);

        final Dialog dialog = Utils.showCustomAlertDialog(this, TITLE_TEXT, MESSAGE_TEXT, Utils.DIALOG_MODE.OK);

        TextView normalOK = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        dialog.setCancelable(false);

        normalOK.setOnClickListener(new DialogOKButtonOnClickListener(dialog));

        dialog.show();
    }

    /**
     * Static and holding only its dialog, so the listener keeps no reference to the activity.
     */
    private static class DialogOKButtonOnClickListener implements View.OnClickListener {

        private final Dialog dialog;

        public DialogOKButtonOnClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    public void showAllowLocationDialog() {
        // At most one prompt at a time: the flag is set after show and cleared only by the close
        // button.
        if (!isShowLocationAllowDialog) {
            String TITLE_TEXT = this.getResources().getString(R.string.common_alert_title);
            String MESSAGE_TEXT = this.getResources().getString(R.string.mapview_myloaction_onlocation);

            final Dialog dialog = Utils.showCustomAlertDialog(this, TITLE_TEXT, MESSAGE_TEXT, Utils.DIALOG_MODE.CANCEL_AND_OK);
            dialog.setCancelable(false);

            TextView messageOK = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
            TextView messageCancel = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);

            messageOK.setText(R.string.common_setting);
            messageCancel.setText(R.string.common_close_text);

            messageOK.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system location source settings. The guard flag stays set, so this
                    // activity shows no further prompt.
                    dialog.dismiss();

                    Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    BlinkingMap.this.startActivity(callGPSSettingIntent);
                }
            });

            messageCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowLocationAllowDialog = false;
                    dialog.dismiss();
                }
            });

            dialog.show();

            isShowLocationAllowDialog = true;
        }
    }

    /**
     * Starts a background contents sync for the given city idx. It runs after onCreate and after
     * each added place.
     */
    private void onCallSyncTask(String cityIdx) {
        new ContentsSyncTask(BlinkingMap.this, cityIdx).execute();
    }

    /**
     * mIsSubwayExist copies the container's flag in initializeSubwayLayout.
     * mIsSubwayLayoutHideState starts true only when subway data exists, and
     * resetIsSubwayLayoutVisibleState sets it back to false.
     */
    boolean mIsSubwayExist = false;
    boolean mIsSubwayLayoutHideState = false;

    public boolean getIsSubwayExist() {
        return mIsSubwayExist;
    }

    public void resetIsSubwayLayoutVisibleState() {
        mIsSubwayLayoutHideState = false;
    }

    public boolean getIsSubwayLayoutHide() {
        return mIsSubwayLayoutHideState;
    }

    /**
     * True only for cities with subway data whose place page currently hides its subway layout.
     */
    public boolean getIsSubwayFindStartStation() {
        return mIsSubwayExist && mPlacePage.getIsSubwayLayoutHide();
    }

    public void setCityIdxForSubwayDatabase() {
        // container.idx must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException and onCreate stops. The index is stored in preferences for the
        // subway database.
        int index = Integer.parseInt(container.idx);

        getPreferenceManager().putCityIndex(index);
    }

    public void setDataForSubwayDialog(final double lat, final double lon, final double radius, final String searchText) {
        showSubwayDialog();

        // The nearby-station search runs 200 ms after the show transaction is issued, posted on
        // the main thread. A null search text or radius is passed through unchanged.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ((SubwayDialog) mSubwayDialog).findNearByStation(lat, lon, radius, searchText);
            }
        }, 200);
    }

    void initializeSubwayLayout() {
        btnSubway = (ImageView) findViewById(R.id.btn_subway);
        btnSubway.setImageResource(R.drawable.btn_map_subway_state);
        btnSubway.setOnClickListener(this);

        // Cities without subway data hide the button and the place page's subway layout and keep
        // both dialogs null. The flag is also written to the application's preferences.
        mIsSubwayExist = container.getIsSubwayExist();
        if (!mIsSubwayExist) {
            mIsSubwayLayoutHideState = false;

            hideSubway();
            mPlacePage.hiddenSubwayLayout();
        } else {
            mIsSubwayLayoutHideState = true;

            mSubwayDialog = new SubwayDialog();
            mSubwayStationDialog = new SubwayStationDialog();
        }

        MwmApplication.getPreferenceManager().setIsSubwayExist(mIsSubwayExist);
    }

    ///지하철 노선 페이지 bt 누름
    void intentSubway(Intent intentData) {
        ((NearByDialog) mCategoryDialog).reset();
        // Resets the filter to all, in both the dialog and the map, before selecting the station
        // from the stationId extra. An unknown id selects nothing.
        changeCategoryType(Category.CATEGORY_ALL);

        String stationId = intentData.getStringExtra("stationId");

        Contents contents = getContentIntoSubwayDatabase(stationId);
        if (contents != null)
            setSelectedItemIntoMap(contents);
    }

    public void findStartSubwayStation(String stationId) {
        // Hides the place page's subway layout and switches the filter to subway before selecting
        // the station.
        mPlacePage.hiddenSubwayLayout();

        changeCategoryType(Category.CATEGORY_SUBWAY);
        Contents contents = getContentIntoSubwayDatabase(stationId);
        if (contents != null)
            setSelectedItemIntoMap(contents);
    }

    Contents getContentIntoSubwayDatabase(String stationId) {
        SubwayInfo info = subwayDatabaseManager.getSubwayfromIdx(stationId);

        // Returns null for unknown station ids; otherwise converts the row to Contents for the
        // current city.
        return (info != null) ? info.getConvertContentsData(container.idx) : null;
    }

    Contents getContentIntoSubwayExitDatabase(String exitId) {
        Contents info = null;

        // The exit id yields both the station id and the exit's position in that station's exit
        // list. The station's name is used as the title context for the converted exit.
        String stationId = SubwayExitInfo.getConvertID(exitId);
        SubwayInfo stationInfo = subwayDatabaseManager.getSubwayfromIdx(stationId);

        SubwayExitInfo detailInfo = subwayDatabaseManager.getAllSubwayExitInfoFromIdx(stationId);
        if (detailInfo != null) {
            int exitIndex = SubwayExitInfo.getExitIndex(exitId);
            SubwayExitInfo.Exit exitInfo = detailInfo.exitArrayList.get(exitIndex);
            info = exitInfo.getConvertContentsData(container.idx, stationInfo.getName());
        }

        return info;
    }

    public void hideSubway() {
        // INVISIBLE keeps the button's layout space, so neighbouring views do not shift.
        btnSubway.setVisibility(View.INVISIBLE);
    }

    public void showSubway() {
        // The button is shown only for cities with subway data, so callers can call this without
        // checking.
        if (mIsSubwayExist) {
            btnSubway.setVisibility(View.VISIBLE);
        }
    }

    public boolean getSubwayExist() {
        return container.getIsSubwayExist();
    }

    public void showSubwayStationDialog(ArrayList<SubwayInfo> subways, String searchText, String categoryName) {
        // Any open place page is dismissed before the station list is shown under the tag
        // subwayStation.
        onDismiss();
        ((SubwayStationDialog) mSubwayStationDialog).setStationInfo(subways, searchText, categoryName);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        mSubwayStationDialog.show(transaction, "subwayStation");
    }

    public PreferenceManager getPreferenceManager() {
        // Preferences are kept by the application, not this activity, so they survive recreation.
        return MwmApplication.getPreferenceManager();
    }

    public void setRefreshWindowState(boolean isUIRefresh) {
        isRefreshWindow = isUIRefresh;
    }

    public boolean getRefreshWindowState() {
        return isRefreshWindow;
    }

    public void copyRightSetting() {
        copyRightTextView = (TextView) findViewById(R.id.osm_link_text);

        // open street map data 링크를 만들어 줍니다.
        copyRightTextView.setText(Html.fromHtml("<u>" + copyRightTextView.getText() + "</u>"));
        copyRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String DownloadLink = "http://www.openstreetmap.org/copyright";

                Uri uri = Uri.parse(DownloadLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                BlinkingMap.this.startActivity(intent);
            }
        });
    }

    // 뒤로 버튼을 누르면 키패드가 사라지게 만듦.
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Consumes the back key's down event while the keyboard has focus. It clears focus and
        // hides the keyboard instead of passing back to the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    hideKeyboard(getWindow().getDecorView());
                    return true;
            }
        }
        return false;
    }

    private void hideKeyboard(View view) {
        // Focus is cleared first so that no edit text immediately requests the keyboard again.
        view.clearFocus();

        InputMethodManager imm = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void removeSystemFile() {
        String fileName = "settings.ini";
        String sdCardPath = UrlParamFactory.getRootContentsFolder(mContext);
        // The file name is appended without a separator, so the root contents folder path must
        // already end with one.
        String strDir = sdCardPath + fileName;

        new FileManager(FileManager.Mode.DELETE, strDir, null);
    }

    void showCategoryDialog() {
        // Any open place page is dismissed. A previous dialog under the tag category is removed,
        // and the transaction joins the back stack, so back dismisses the dialog first.
        onDismiss();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("category");
        if (prev != null)
            transaction.remove(prev);

        transaction.addToBackStack(null);
        mCategoryDialog.show(transaction, "category");
    }

    void showSubwayDialog() {
        // Does nothing for cities without subway data or while the dialog is already showing.
        if (mSubwayDialog != null) {
            if (!((SubwayDialog) mSubwayDialog).isShowing()) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                mSubwayDialog.show(transaction, "subway");
            }
        }
    }

    public void changeCategoryType(int categoryType) {
        // Does nothing when the category is already current. Otherwise the marker manager, the
        // dialog, the shared Category, the button's label and icon are all updated before a marker
        // refresh for the viewport.
        if (!mCategory.getIsCurrentCategory(categoryType)) {
            CustommarkManager.INSTANCE.setCustomMarkerCategory(categoryType);
            ((NearByDialog) mCategoryDialog).changeCategoryType(categoryType);
            mCategory.setCurrentCategory(categoryType);
            mCategoryText.setText(getString(mCategory.getTextResource(categoryType)));
            mCategoryImageView.setBackgroundResource(mCategory.getImageResource(categoryType));
            Framework.nativeGetMarkListInViewportForRefresh();
        }
    }

    private void initializeCategoryUI() {
        mBtnCategoryFrame = (ViewGroup) findViewById(R.id.btn_category_frame);
        mCategoryLayout = (LinearLayout) mBtnCategoryFrame.findViewById(R.id.categoryLayout);
        mCategoryText = (TextView) mBtnCategoryFrame.findViewById(R.id.category_text);
        mCategoryImageView = (ImageView) mBtnCategoryFrame.findViewById(R.id.category_view);

        // Only the inner layout is clickable; the frame itself is used for showing and hiding the
        // button.
        mCategoryLayout.setOnClickListener(this);
    }

    public void hidenCategoryButton() {
        mBtnCategoryFrame.setVisibility(View.INVISIBLE);
    }

    public void showCategoryButton() {
        mBtnCategoryFrame.setVisibility(View.VISIBLE);
    }

    public void initLogWindow(View v) {
        // Tapping the trigger view toggles the log window. Hiding it stops the logger and closes
        // the current log with an end line; showing it starts a new log.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (tvLogWindow.getVisibility() == View.VISIBLE) {
                    tvLogWindow.setVisibility(View.INVISIBLE);

                    LoggerWriter.stopLogger();
                    LoggerWriter.addEndLineCode();
                    LoggerWriter.setLogCase(isLogWindowVisible);
                } else {
                    tvLogWindow.setVisibility(View.VISIBLE);
                    LoggerWriter.startLogger();
                    LoggerWriter.addStartLineCode();
                }
            }
        });

        tvLogWindow = (TextView) findViewById(R.id.tvLogWindow);
        tvLogWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the log case, clears the text and recolours the window. The
                // logger is then restarted with end and start lines, so each case has its own log.
                isLogWindowVisible = !isLogWindowVisible;

                tvLogWindow.setText("");
                tvLogWindow.setBackgroundColor(isLogWindowVisible ? getResources().getColor(R.color.light_gray) : getResources().getColor(R.color.base_red));

                LoggerWriter.stopLogger();
                LoggerWriter.addEndLineCode();
                LoggerWriter.reset();
                LoggerWriter.setLogCase(isLogWindowVisible);
                LoggerWriter.startLogger();
                LoggerWriter.addStartLineCode();
            }
        });

        // Both location and direction logs replace the window text, so it always shows the latest
        // entry only.
        LoggerWriter.setListener(this, new LoggerWriter.LogCallbackListener() {

            @Override
            public void sendLocationLog(String str) {
                tvLogWindow.setText(str);
            }

            @Override
            public void sendDirectionLog(String str) {
                tvLogWindow.setText(str);
            }
        });

        LoggerWriter.startLogger();
    }

    /**
     * The predictor, the button and the notice page all follow the new mode. Mode 0 also stops
     * location updates and mode 1 starts them; other modes leave the listener as it is.
     */
    public void onMyPositionModeChangedCallback(int newMode) {
        mLocationPredictor.myPositionModeChanged(newMode);
        mMyPositionButton.update(newMode);
        mMyPositionNoticePage.onMyPositionNotice(newMode);

        switch (newMode) {
            case 0:
                pauseLocation();
                break;

            case 1:
                resumeLocation();
                break;

            default:
                break;
        }
    }

    private void resumeLocation() {
        // While listening, the screen is kept on. The registration result is cached for
        // checkLocationProvider.
        mIsLocationProvider = LocationHelper.INSTANCE.addLocationListener(this, true);
        com.allerel.util.Utils.keepScreenOn(true, getWindow());

        mLocationPredictor.resume();
    }

    private void pauseLocation() {
        LocationHelper.INSTANCE.removeLocationListener(this);
        com.allerel.util.Utils.keepScreenOn(false, getWindow());

        mLocationPredictor.pause();
    }

    @Override
    public void onApiPointActivated(double lat, double lon, final String name, final String id) {
        // Without a current API request the point is ignored. Otherwise its data is stored on the
        // request, and the page is opened on the UI thread whichever thread calls this.
        final ParsedMwmRequest request = ParsedMwmRequest.getCurrentRequest();
        if (request == null)
            return;

        request.setPointData(lat, lon, name, id);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String poiType = request.getCallerName(MwmApplication.get()).toString();
                activateMapObject(new MapObject.ApiPoint(name, id, poiType, lat, lon));
            }
        });
    }

    @Override
    public void onPoiActivated(String idx, String name, final String type, String address, final double lat, final double lon, int[] meta, String[] values) {
        MapObject poi;
        // A non-empty idx means one of this app's own marks, resolved through
        // getSearchMarkContentInfo. An idx that resolves to nothing opens no page. Engine POIs
        // without an idx keep their name, type and metadata.
        if (idx != null && !idx.equals("")) {
            Contents contents = getSearchMarkContentInfo(idx);
            if (contents != null) {
                if (contents.isTop == 1 && contents.rank != 0) {
                    // Ranked top entries become CustomMarks. Integer.parseInt requires
                    // contents.idx to be numeric, and placeIdx becomes the object's id as a
                    // string.
                    CustomMark custommark = new CustomMark(contents.category, Integer.parseInt(contents.idx), contents.title, contents.address, contents.rank, null);

                    custommark.setType(contents.getCategoryType(getApplicationContext()));
                    custommark.setMapObjectInfo(contents.containerIdx, "" + contents.placeIdx);
                    custommark.setLat(contents.lat);
                    custommark.setLon(contents.lng);

                    poi = custommark;
                } else {
                    poi = new MapObject.Poi(name, lat, lon, contents.getCategoryType(getApplicationContext()));
                    poi.setMapObjectInfo(contents.containerIdx, "" + contents.placeIdx);
                }

                onCustomMarkInfoWindow(poi);
                // The map centers on the stored coordinates, not on the tapped point passed by the
                // engine.
                Framework.nativeShowCenter(contents.lat, contents.lng, -1d);
            }
        } else {
            poi = new MapObject.Poi(name, lat, lon, type);
            poi.addMetadata(meta, values);
            activateMapObject(poi);
            Framework.nativeShowCenter(lat, lon, -1d);
        }
    }

    @Override
    public void onBookmarkActivated(int category, int bookmarkIndex) {
        activateMapObject(BookmarkManager.INSTANCE.getBookmark(category, bookmarkIndex));
    }

    @Override
    public void onCustommarkActivated(final int category, final int bookmarkIndex) {
        // The mark's id is resolved through all sources. User data and subway entries become plain
        // POIs; other entries become ranked CustomMarks that keep the mark's category and index.
        CustomMark custommark = CustommarkManager.INSTANCE.getCustomUserMark(category, bookmarkIndex);
        Contents contents = getSearchMarkContentInfo(custommark.getMarkIDX());

        MapObject poi;
        if (contents.isUserData) {
            poi = new MapObject.Poi(contents.getTitle(), contents.lat, contents.lng, contents.getCategoryType(getApplicationContext()));
            poi.setMapObjectInfo(contents.containerIdx, "" + contents.placeIdx);
        } else {
            if (mCategory.getIsSubwayCategory(contents.category)) {
                poi = new MapObject.Poi(contents.getTitle(), contents.lat, contents.lng, contents.getCategoryType(getApplicationContext()));
                poi.setMapObjectInfo(contents.containerIdx, contents.idx);
            } else {
                CustomMark rankedMark = new CustomMark(custommark.getCategoryId(), custommark.getIndex(), contents.getTitle(), contents.address, contents.rank, null);

                rankedMark.setType(contents.getCategoryType(getApplicationContext()));
                rankedMark.setMapObjectInfo(contents.containerIdx, "" + contents.placeIdx);
                rankedMark.setLat(contents.lat);
                rankedMark.setLon(contents.lng);

                poi = rankedMark;
            }

        }

        Framework.nativeShowCenter(contents.lat, contents.lng, -1d);
        onCustomMarkInfoWindow(poi);
        // Heat content is requested unless the entry both has a checksum and belongs to a subway
        // category.
        if (contents.checkSum == null || !mCategory.getIsSubwayCategory(category))
            HeatContentController.INSTANCE.setHeatContent(container.idx, contents.idx, contents.placeIdx, contents.languageCode, contents.isUserData);
    }


    @Override
    public void onTempMarkActivated(int category, int idx, double lat, double lon) {
        // The engine popup and the place page object are cleared before the add-place dialog opens
        // for the temporary mark.
        deselectMarker();

        Contents tempMarkerContent = new Contents();
        tempMarkerContent.containerIdx = container.idx;
        tempMarkerContent.catIndex = category;
        tempMarkerContent.markIndex = idx;
        tempMarkerContent.lat = lat;
        tempMarkerContent.lng = lon;

        Intent intent = new Intent(this, AddPlaceDialog.class);
        intent.putExtra("send_add_place_content_info", tempMarkerContent);
        // Request code 0; the outcome comes back through onActivityResult with the same Contents
        // extra.
        startActivityForResult(intent, 0);

        double mapMoveOffsetY = getAddPlaceInfoOffset();
        // Moves the map so that the mark sits about a quarter of the layout height away from the
        // center; see getAddPlaceInfoOffset.
        MapFragment.nativeMoveToCenterPoint(lat, lon, -mapMoveOffsetY);
    }

    @Override
    public void onMyPositionActivated(final double lat, final double lon) {
        final MapObject mypos = new MapObject.MyPosition(lat, lon);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tap on the own position opens no page while routing is active.
                if (!Framework.nativeIsRoutingActive())
                    activateMapObject(mypos);
            }
        });
    }

    @Override
    public void onAdditionalLayerActivated(final String name, final String type, final double lat, final double lon, final int[] meta, final String[] values) {
        // Additional-layer hits open as search results with their metadata attached.
        final MapObject sr = new MapObject.SearchResult(name, type, lat, lon);
        sr.addMetadata(meta, values);
        activateMapObject(sr);
    }

    private void activateMapObject(MapObject object) {
        // Heat content is kept only for CustomMarks; any other object clears it.
        if (!(object instanceof CustomMark)) {
            HeatContentController.INSTANCE.resetHeatContent();
        }
        mNavigationDestDialog.reset();

        // A new object replaces the page content and clears an open navigation page flag.
        // Activating the same object again only hides the subway layout when the hide state is
        // false.
        if (!mPlacePage.hasMapObject(object)) {
            mPlacePage.setMapObject(object);
            showPlaceInfoView();

            if (isNavigationPageOpen()) {
                closeNavigationPageFlag();
            }
        } else {

            if (!getIsSubwayLayoutHide()) {
                mPlacePage.hiddenSubwayLayout();
                resetIsSubwayLayoutVisibleState();
            }
        }
    }

    private void onCustomMarkInfoWindow(String title, double lat, double lon, String categoryType) {
        // Both overloads mark the page as opened from a mark, setting isSearch and
        // topTitleView.isClick, before activating the object.
        isSearch = true;
        topTitleView.isClick = true;

        MapObject poi = new MapObject.Poi(title, lat, lon, categoryType);
        activateMapObject(poi);
    }

    private void onCustomMarkInfoWindow(MapObject mapobject) {
        isSearch = true;
        topTitleView.isClick = true;
        activateMapObject(mapobject);
    }

    @Override
    public void onDismiss() {
        HeatContentController.INSTANCE.resetHeatContent();

        // Clears heat content and hides the page unless hasMapObject(null) reports it empty.
        if (!mPlacePage.hasMapObject(null))
            hidePlaceInfoView();
    }

    @Override
    public void onCallRefreshMarkButtonListener() {
        Logger.i(this.getClass(), "onCallRefreshMarkButtonListener");
    }

    @Override
    public void onInitMarkListListener(ArrayList<String> markers, boolean isRest) {
        if (markers == null || markers.size() == 0) {//검색 결과가 없거나 리스트가 null일 경우
            Logger.e(this.getClass(), "onInitMarkListListener markers is null");
            // An empty or null list shows the no-results toast only when none of these apply: the
            // refresh window state, add-place mode, the user or a subway category, or navigation.
            // Under the user category the engine is asked to refresh the marks instead.
            if (getRefreshWindowState() || isAddPlaceStart || Category.INSTANCE.getIsCurrentCategory(Category.CATEGORY_USER)
                    || Category.INSTANCE.getIsSubwayCategory(Category.INSTANCE.getCurrentCategory()) || RoutingController.get().isNavigating()) {
                if (Category.INSTANCE.getIsCurrentCategory(Category.CATEGORY_USER))
                    Framework.nativeOnRefreshForMark();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.common_nosearch_text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {//검색 결과가 있을 경우 Swipe Move해주는 부분
            Logger.i(this.getClass(), "onInitMarkListListener markers size :" + markers.size() + " rest " + isRest);
            // A non-empty list replaces the swipe data. isRest is passed along to the place page.
            mPlacePage.resetSwipeData();
            mPlacePage.addSwipeData(markers, isRest);
        }
    }

    @Override
    public void onAddMarkListListener(ArrayList<String> markers, boolean isRest) {
        Logger.i(this.getClass(), "onAddMarkListListener markers size :" + markers.size() + " rest " + isRest);

        // Unlike the init callback, this appends to the existing swipe data.
        mPlacePage.addSwipeData(markers, isRest);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showSearch() {

    }

    @Override
    public void showRoutePlan(boolean show, @Nullable Runnable completionListener) {
        // No route plan panel is shown; the completion runs at once so the controller can
        // continue.
        if (completionListener != null)
            completionListener.run();
    }

    @Override
    public void showNavigation(boolean show) {
        // The title button follows the show flag. A navigation preview refresh is attempted only
        // when showing.
        topTitleView.onRightButtonHide(show);

        mPlacePage.changePlacePageView(PlaceInfoView.ViewType.NAVIGATION);
        if (show)
            isRefreshNavigationPreview();
    }


    @Override
    public void showDownloader(boolean openDownloadedList) {

    }

    @Override
    public void updateMenu() {

    }

    @Override
    public void updatePoints() {

    }

    @Override
    public void updateBuildProgress(@IntRange(from = 0, to = 100) int progress, @IntRange(from = 0, to = 1) int router) {
        // Progress from 0 to 100 goes to the progress dialog. The router argument is not used.
        mNavigationProgressDialog.refreshState(progress);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any map touch clears the search bar's focus. The fragment's return value decides whether
        // the touch is consumed.
        topTitleView.clearFocus();
        return mMapFragment.onTouch(v, event);
    }
    /**
     * Created on the first compass update and reused afterwards.
     */
    private LastCompassData mLastCompassData;


    @Override
    public void onLocationUpdated(Location location) {
        if (location == null) {
            return;
        }

        // Fixes from the predictor itself do not reset it. Only real provider fixes do.
        if (!location.getProvider().equals("LocationPredictorProvider")) {
            mLocationPredictor.reset(location);
        }

        // While the notice page shows its notice, a fix only drops tracking and announces that the
        // position was found. In mode 1, an unusable fix, outside the bounds or with location
        // disabled, stops here after the checks' dialogs.
        if (location != null && mMyPositionNoticePage.getState() == MyPositionNoticePage.SHOW_NOTICE) {
            invalidateLocationState();
            Toast.makeText(this, R.string.mapview_mylocation_searched, Toast.LENGTH_LONG).show();
        } else if (LocationState.INSTANCE.getLocationStateMode() == 1
                && !isOnGPSFunctionUsable(true)) {
            return;
        } else {
            mPlacePage.setNavigationEnable(true);

            // A usable fix enables navigation and reaches the engine through LocationHelper.
            LocationHelper.onLocationUpdated(location);
            // The position log is sent once per button press, and only in mode 3.
            if (LocationState.INSTANCE.getLocationStateMode() == 3 && mMyPositionButton.isMyPositionClick) {
                mapLocationUserLogging(location);
                mMyPositionButton.isMyPositionClick = false;
            }

            // During navigation with the place page visible, each fix refreshes the preview.
            if (mPlacePage.getVisibility() == View.VISIBLE && RoutingController.get().isNavigating()) {
                isRefreshNavigationPreview();
            }
            LoggerWriter.setLatLon(this, BlinkingMap.class, location);
        }
    }

    @Override
    public void onCompassUpdated(long time, double magneticNorth, double trueNorth, double accuracy) {
        if (mLastCompassData == null)
            mLastCompassData = new LastCompassData();

        // Rotation is read on each update, so the corrected angles follow orientation changes.
        mLastCompassData.update(getWindowManager().getDefaultDisplay().getRotation(), magneticNorth, trueNorth);

        MapFragment.nativeCompassUpdated(mLastCompassData.magneticNorth, mLastCompassData.trueNorth, false);
        LoggerWriter.setDirection(BlinkingMap.this, BlinkingMap.class, getWindowManager().getDefaultDisplay().getRotation());
    }

    @Override
    public void onLocationError(int errorCode) {

    }

    private void mapLocationUserLogging(Location location) {
        // Sends a MAP_LOCATION_USER log with the UUID, the local date and the fix's coordinates.
        Logging log = new Logging();
        log.setCurrentUUID(Utils.getCurrentUUID(getApplicationContext()));
        log.setDate(Utils.getLocationDate());
        log.setLatitude(location.getLatitude());
        log.setLongitude(location.getLongitude());
        log.setLogType(LoggingAsyncTask.loggingType.MAP_LOCATION_USER);

        new LoggingAsyncTask(log).execute();
    }

    public void mapPoiSearchLogging() {
        // Sends a MAP_POI_SEARCH log with the city idx, the UUID and the local date.
        Logging log = new Logging();

        log.setCityIdx(container.idx);
        log.setCurrentUUID(Utils.getCurrentUUID(getApplicationContext()));
        log.setDate(Utils.getLocationDate());
        log.setLogType(LoggingAsyncTask.loggingType.MAP_POI_SEARCH);

        new LoggingAsyncTask(log).execute();
    }

    public void invalidateMyLocationState() {
        // Replays the current mode so that the button, the notice page and the listeners match it,
        // then invalidates the position.
        onMyPositionModeChangedCallback(LocationState.INSTANCE.getLocationStateMode());

        LocationState.INSTANCE.invalidatePosition();
    }

    public void invalidateLocationState() {
        LocationState.INSTANCE.invalidatePositionUnkownMode();
    }

    public void invalidateFollowState() {
        LocationState.INSTANCE.invalidateFollownMode();
    }

    private void deselectMarker() {
        // Clears the engine popup and the place page object together, so they never disagree.
        Framework.deactivatePopup();
        mPlacePage.setMapObject(null);
    }

    void showRefreshButton() {
        // Both refresh-button helpers post through runOnUiThread, so they can be called from
        // non-UI threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    void hideRefreshButton() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mRefresh.setVisibility(View.INVISIBLE);
            }
        });
    }

    void showPlaceInfoView() {
        mPlacePage.setVisibility(View.VISIBLE);
    }

    public void hidePlaceInfoView() {
        // With the refresh window state off, hiding the page also cancels route planning and
        // active navigation.
        if (!getRefreshWindowState()) {
            if (RoutingController.get().isNavigating()) {
                isRoutingPause();
                RoutingController.get().cancel();
            }
        }

        deselectMarker();
        mPlacePage.showSubwayLayout();
        mPlacePage.setVisibility(View.GONE);

        // The refresh button is shown directly, because this runs on the UI thread.
        mRefresh.setVisibility(View.VISIBLE);
    }

    private void showNavigationFailDialog() {
        // Uses the same OK-only alert as createDialog, with the navigation failure message.
        String TITLE_TEXT = this.getResources().getString(R.string.common_alert_title);
        String MESSAGE_TEXT = this.getResources().getString(R.string.map_navigation_fail);

        final Dialog dialog = Utils.showCustomAlertDialog(this, TITLE_TEXT, MESSAGE_TEXT, Utils.DIALOG_MODE.OK);

        TextView normalOK = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        dialog.setCancelable(false);

        normalOK.setOnClickListener(new DialogOKButtonOnClickListener(dialog));

        dialog.show();

    }

    /**
     * Created in initPlacePage and shut down in onDestroy. Other views get it through
     * getPicassoManager.
     */
    PicassoManager mPicassoManager;

    public PicassoManager getPicassoManager() {
        return mPicassoManager;
    }

    public void shutdownPiccaso() {
        mPicassoManager.shutdown();
    }
}
