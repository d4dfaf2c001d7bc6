/*
 * Shows a subway map inside a dialog by loading a bundled HTML page into a WebView and, once the
 * page finishes, calling its loadSubway function with the data file paths, device language and map
 * centre. Views, the WebView and both controllers live in a SubwayViewHolder and are created
 * lazily, so a rebuilt view reuses the existing WebView rather than reloading the page. Typing,
 * the search key and list taps feed station searches through SubwayDialogController and drive the
 * page through SubwayDialogViewController, with most page scripts posted to one Handler so they
 * run in queue order. The near-by station button races GPS and network fixes against a 30 s
 * timeout, and whichever ends first cancels the other.
 */
package com.allerel.main.maps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.subway.AlertDialogManager;
import com.allerel.main.maps.subway.JavaScriptInterface;
import com.allerel.main.maps.subway.controllers.SubwayDialogController;
import com.allerel.main.maps.subway.controllers.SubwayDialogViewController;
import com.allerel.main.maps.subway.controllers.SubwayRecentSearchListAdapter;
import com.allerel.main.maps.subway.controllers.SubwaySearchListAdapter;
import com.allerel.main.model.Container;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.model.subway.SubwayInfo;
import com.allerel.main.model.subway.SubwayRecentSearch;
import com.allerel.main.model.subway.SubwayViewHolder;
import com.allerel.main.utils.Utils;
import com.allerel.maps.MwmApplication;
import com.allerel.maps.location.LocationHelper;

import java.util.ArrayList;

/**
 * Every view whose id appears in onClick is registered with this fragment, so a single switch on
 * the view id handles them; the map, near-by and footer views get their own listeners instead.
 */
@SuppressLint("ValidFragment")
public class SubwayDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Both controllers are created once in initializeController and kept when the view is rebuilt,
	 * so search and station state outlives a single onCreateView.
	 */
	public SubwayDialogController mSubwayDialogController;
	public SubwayDialogViewController mSubwayViewController;
	/**
	 * Read once from the hosting BlinkingMap; its idx picks the JSON and SVG paths and its
	 * subwayDataInfo.mCenter becomes the last loadSubway argument in onPageFinished.
	 */
	Container mContainer;
	Context mContext;
	Activity mActivity;
	/**
	 * Created only when null, so the holder and the WebView inside it survive a new onCreateView
	 * as long as this fragment instance lives.
	 */
	SubwayViewHolder mSubwayViewHolder;
	/**
	 * 30000 ms is handed straight to postDelayed, so a location search is given up after 30 s.
	 */
	private static int LOCATION_TIME_OUT_MILLIS = 30000;// 30 sec
	private LocationManager locationManager;
	private LocationListener locationListener;
	private AlertDialogManager alertDialogManager;
	/**
	 * Built at field initialisation, so it posts to the looper of the thread that constructs the
	 * fragment; the timeout, the delayed list-tap work and every deferred page script share its
	 * queue.
	 */
	private Handler handler = new Handler();
	/**
	 * Fires only when no fix arrived within LOCATION_TIME_OUT_MILLIS: it re-enables the button,
	 * stops both providers and shows the failure dialog. onLocationChanged and onDestroy remove
	 * it, so it never runs after a fix or after the fragment is gone.
	 */
	private Runnable timeOutFindStationCallBack = new Runnable() {

		@Override
		public void run() {
			mSubwayViewHolder.mBtnNearByStation.setEnabled(true);
			locationManager.removeUpdates(locationListener);
			mSubwayViewHolder.mProgressBar.setVisibility(View.GONE);
			alertDialogManager.showLocationFailDialog(mActivity);
		}
	};
	/**
	 * Set by loadAllStations and run straight away within that same call.
	 */
	private Runnable afterLoadSubwaysRunnable;
	private SubwaySearchListAdapter mSubwaySearchAdapter;
	private SubwayRecentSearchListAdapter mRecentListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MwmTheme);
		alertDialogManager = new AlertDialogManager(getActivity());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mSubwayViewHolder.mWebView.onResume();
		mSubwayViewHolder.mWebView.resumeTimers();
		mSubwayViewHolder.mTopInfoLayout.bringToFront();
		getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the back key is consumed, by dismissing the dialog; any other key returns
				// false so the dialog handles it as usual.
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					result = true;
				}
				return result;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		mSubwayViewHolder.mWebView.onPause();
		mSubwayViewHolder.mWebView.pauseTimers();
	}

	/**
	 * Order matters: the holder and the dialog controller must exist before the view controller,
	 * because both are passed to its constructor.
	 */
	private void initializeController() {
		if (mSubwayViewHolder == null) {
			mSubwayViewHolder = new SubwayViewHolder();
		}

		if (mSubwayDialogController == null) {
			mSubwayDialogController = new SubwayDialogController(getActivity());
		}

		if (mSubwayViewController == null) {
			mSubwayViewController = new SubwayDialogViewController(this,
					mSubwayDialogController, mSubwayViewHolder);
		}
	}

	/**
	 * The host activity must be a BlinkingMap, or the cast throws ClassCastException.
	 */
	private void getContainer() {
		if (mContainer == null) {
			mContainer = ((BlinkingMap) getActivity()).container;
		}
	}

	/**
	 * Binds every layout view into the shared holder, wires the adapters and listeners, then
	 * either builds and loads a new WebView or reattaches the existing one. Both paths end in
	 * initializeWebView and restoreTopInfoLayout.
	 */
	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subway_dialog, container, false);
		mContext = getActivity();
		// Needs a BlinkingMap host as well, because the near-by check, the detail dialog and the
		// start-station search all call it.
		mActivity = (BlinkingMap) mContext;
		// Runs before any view is bound, because the lines below write into mSubwayViewHolder.
		initializeController();
		getContainer();
		mSubwayViewHolder.mProgressBar = (ProgressBar) view
				.findViewById(R.id.progress_bar);
		mSubwayViewHolder.mWebViewContainer = (RelativeLayout) view
				.findViewById(R.id.subway_webView_container);
		mSubwayViewHolder.mSearchContainer = (RelativeLayout) view
				.findViewById(R.id.search_container);
		mSubwayViewHolder.mRecentSearchContainer = (RelativeLayout) view
				.findViewById(R.id.recent_container);
		mSubwayViewHolder.mEmptySearchContainer = (RelativeLayout) view
				.findViewById(R.id.empty_search_container);
		mSubwayViewHolder.mEmptyRecentSearchContainer = (RelativeLayout) view
				.findViewById(R.id.empty_recent_search_container);

		mSubwayViewHolder.mStationsInfoLayout = (LinearLayout) view
				.findViewById(R.id.stations_info);
		mSubwayViewHolder.mContainerNearByStationInfo = (LinearLayout) view
				.findViewById(R.id.container_near_station_info);
		mSubwayViewHolder.mNearStationImage = (LinearLayout) view
				.findViewById(R.id.near_station_line_container);
		mSubwayViewHolder.mBtnFindFirstStation = (LinearLayout) view
				.findViewById(R.id.layout_find_start_station);
		mSubwayViewHolder.mTopInfoLayout = (LinearLayout) view
				.findViewById(R.id.top_info_layout);

		mSubwayViewHolder.mNearStationLine = ((ImageView) view
				.findViewById(R.id.near_station_line));
		mSubwayViewHolder.mNearStationX = ((ImageView) view
				.findViewById(R.id.image_x));
		mSubwayViewHolder.mCloseImage = ((ImageView) view
				.findViewById(R.id.close_image));
		mSubwayViewHolder.mSubwayCloseButton = ImageView.class.cast(view
				.findViewById(R.id.image_back_button));
		mSubwayViewHolder.mTypingCancel = ImageView.class.cast(view
				.findViewById(R.id.search_cancel));

		mSubwayViewHolder.mEditSearch = EditText.class.cast(view
				.findViewById(R.id.edit_search));
		mSubwayViewHolder.mSearchExit = TextView.class.cast(view
				.findViewById(R.id.search_exit));
		mSubwayViewHolder.mStationsInfoText = ((TextView) view
				.findViewById(R.id.text_stations_info));
		mSubwayViewHolder.mNearStationName = ((TextView) view
				.findViewById(R.id.near_station_name));
		mSubwayViewHolder.mStartStation = ((TextView) view
				.findViewById(R.id.startStation_text));
		mSubwayViewHolder.mEndStation = ((TextView) view
				.findViewById(R.id.endStation_text));
		mSubwayViewHolder.mStartStationLine = ((TextView) view
				.findViewById(R.id.startStationLine_text));
		mSubwayViewHolder.mEndStationLine = ((TextView) view
				.findViewById(R.id.endStationLine_text));
		mSubwayViewHolder.mDetailView = ((TextView) view
				.findViewById(R.id.detailView_text));

		mSubwayViewHolder.mBtnMap = (Button) view.findViewById(R.id.btn_map);
		mSubwayViewHolder.mBtnNearByStation = (Button) view
				.findViewById(R.id.btn_near_by_station);

		mSubwayViewHolder.mRecentSearchListView = (ListView) view
				.findViewById(R.id.recent_search_listview);
		mSubwayViewHolder.mSearchListView = (ListView) view
				.findViewById(R.id.search_listview);
		mSubwayViewHolder.mVDimView = view
				.findViewById(R.id.v_dim);

		// Inflated with no parent and added as the recent list's footer; tapping it asks for
		// confirmation before every recent search is deleted.
		View footerView = LayoutInflater.from(mActivity).inflate(
				R.layout.list_item_remove_all_result, null);

		mSubwaySearchAdapter = new SubwaySearchListAdapter(mActivity);
		// Deleting one recent row reloads the list from the controller, so the list shows what the
		// controller now stores.
		mRecentListAdapter = new SubwayRecentSearchListAdapter(mContext,
				new SubwayRecentSearchListAdapter.ListItemDeleteListener() {
					@Override
					public void onDeleted() {
						loadRecentSearchKeywords();
					}
				});
		mSubwayViewHolder.mRecentSearchListView.setAdapter(mRecentListAdapter);
		mSubwayViewHolder.mSearchListView.setAdapter(mSubwaySearchAdapter);
		mSubwayViewHolder.mRecentSearchListView.addFooterView(footerView);
		mSubwayViewHolder.mEditSearch.addTextChangedListener(watcher);

		mSubwayViewHolder.mSubwayCloseButton.setOnClickListener(this);
		mSubwayViewHolder.mTypingCancel.setOnClickListener(this);
		mSubwayViewHolder.mRecentSearchContainer.setOnClickListener(this);
		mSubwayViewHolder.mSearchExit.setOnClickListener(this);
		mSubwayViewHolder.mCloseImage.setOnClickListener(this);
		mSubwayViewHolder.mNearStationX.setOnClickListener(this);
		mSubwayViewHolder.mDetailView.setOnClickListener(this);
		mSubwayViewHolder.mVDimView.setOnClickListener(this);
		mSubwayViewHolder.mBtnFindFirstStation.setOnClickListener(this);

		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDeleteRecentKeywords();
			}
		});

		// A null WebView means this is the first build: the dim view and progress bar are shown,
		// the WebView is configured and the page load starts, and station data is loaded.
		// Otherwise the existing WebView and page are kept and the view controller reattaches
		// them.
		if (mSubwayViewHolder.mWebView == null) {
			mSubwayViewHolder.showVDimView();
			mSubwayViewHolder.mWebView = new WebView(mContext);
			mSubwayViewController.setVisibleProgressBar();
			subwayWebViewSetting(mContext);
			loadSubwayData();
		} else {
			mSubwayViewController.onReloadSubwayDialog(this);
		}

		mSubwayViewController.initializeWebView();

		mSubwayViewHolder.mEditSearch
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus also shows the recent searches, so the recent list appears
						// as soon as the search bar is tapped.
						if (hasFocus == false) {
							// 실제 포커스를 벗어나서
							// 키보드를 강제적으로 감추어줌
							InputMethodManager imm = (InputMethodManager) mActivity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									mSubwayViewHolder.mEditSearch
											.getWindowToken(), 0);
							mSubwayViewController.onEditSearchBarLoseFocus();
						} else {
							mSubwayViewController.onEditSearchBarFocus();
							loadRecentSearchKeywords();
						}
					}
				});

		mSubwayViewHolder.mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent event) {

				// Only the search action runs a search, but true is returned for every action, so
				// the IME never handles any of them itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							mSubwayViewHolder.mEditSearch.getWindowToken(), 0);

					mSubwayViewHolder.showSearchContainer();
					mSubwayViewController.setVisibleSearchListView();
					mSubwayViewController.onSearchResultMode();

					ArrayList<SubwayInfo> searchResult = mSubwayDialogController
							.searchStation(textView.getText().toString());

					// For example, three matches clear the adapter and add those three rows. Zero
					// matches show the empty-result container and leave the adapter untouched.
					if (searchResult.size() > 0) {
						mSubwaySearchAdapter.clear();
						mSubwaySearchAdapter.addAll(searchResult);
					} else {
						mSubwayViewController.setVisibleEmptySearchContainer();
					}
				}
				return true;
			}
		});

		mSubwayViewHolder.mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Captured as final at tap time, so the delayed task uses the tapped station even
				// if the list changes within the 500 ms.
				final SubwayInfo info = (SubwayInfo) mSubwaySearchAdapter
						.getItem(position);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mSubwayViewController.offSearchResultMode();
						hiddenAllSearchContainers();
						findStation(info.idx);
						mSubwayDialogController.saveRecentStation(info.idx);
					}
				}, 500);
			}
		});

		mSubwayViewHolder.mRecentSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A recent entry is either a single station (its station index is non-null) or a
				// route with start and end indexes. The search containers are hidden at once,
				// while the map work waits 500 ms.
				final SubwayRecentSearch recentSearch = (SubwayRecentSearch) mRecentListAdapter
						.getItem(position);
				hiddenAllSearchContainers();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (recentSearch.getStationIndex() != null) {
							findStation(recentSearch.getStationIndex());
						} else {
							// clearStartAndEndStation, setStartStation and setEndStation each post
							// to the same handler, so the clear script runs before the start and
							// end are set. setStartStation and setEndStation defer even the
							// controller update, so the clear cannot wipe the new indexes.
							clearStartAndEndStation();
							setStartStation(recentSearch.getStartIndex());
							setEndStation(recentSearch.getEndIndex());
						}
					}
				}, 500);
			}
		});

		locationManager = (LocationManager) mActivity
				.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new SubwayLocationListener();

		mSubwayViewHolder.mBtnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSubwayViewHolder.mBtnNearByStation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing unless BlinkingMap.checkLocationProvider returns true. With GPS
				// turned off, the allow-location dialog is shown and no updates are requested.
				if (((BlinkingMap)mActivity).checkLocationProvider()) {
					if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						buildAlertMessageNoGps();
					} else {
						mSubwayViewController.onBtnNearByStation();
						// The timeout is posted before updates are requested. Both providers use
						// minimum time 0 and distance 0, so the first fix from either one wins,
						// and the listener then stops both.
						handler.postDelayed(timeOutFindStationCallBack, LOCATION_TIME_OUT_MILLIS);
						locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
					}
				}
			}
		});

		mSubwayViewController.restoreTopInfoLayout();

		return view;
	}

	/**
	 * Each keystroke passes a new empty list to mSubwayViewController.onTextChanged together with
	 * the text. Whatever that list holds afterwards replaces the adapter contents, after leaving
	 * search-result mode.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence keyword, int start, int before,
				int count) {
			ArrayList<SubwayInfo> searchResult = new ArrayList<SubwayInfo>();
			mSubwayViewController.onTextChanged(keyword,
					searchResult);
			mSubwayViewController.offSearchResultMode();
			mSubwaySearchAdapter.clear();
			mSubwaySearchAdapter.addAll(searchResult);
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	};

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	void subwayWebViewSetting(Context context) {
		mSubwayViewHolder.mWebView.getSettings().setJavaScriptEnabled(true);
		mSubwayViewHolder.mWebView.getSettings().setAllowFileAccessFromFileURLs(
				true);
		mSubwayViewHolder.mWebView.getSettings()
				.setAllowUniversalAccessFromFileURLs(true);
		mSubwayViewHolder.mWebView.getSettings().setUseWideViewPort(true);
		mSubwayViewHolder.mWebView.getSettings().setBuiltInZoomControls(true);
		mSubwayViewHolder.mWebView.getSettings().setDisplayZoomControls(false);
		mSubwayViewHolder.mWebView.getSettings().setAppCacheEnabled(true);
		mSubwayViewHolder.mWebView.getSettings().setSupportZoom(true);
		mSubwayViewHolder.mWebView.getSettings().setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mSubwayViewHolder.mWebView.getSettings()
					.setDomStorageEnabled(true);
			mSubwayViewHolder.mWebView.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);
			mSubwayViewHolder.mWebView.getSettings().setAppCacheMaxSize(
					1024 * 1024 * 10);
			mSubwayViewHolder.mWebView
					.getSettings()
					.setAppCachePath(
							context.getCacheDir().getAbsolutePath());
			mSubwayViewHolder.mWebView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mSubwayViewHolder.mWebView
					.getSettings()
					.setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}
		// The page sees the JavaScriptInterface as window.myClient, which is how page scripts call
		// back into this dialog and its activity.
		mSubwayViewHolder.mWebView.addJavascriptInterface(
				new JavaScriptInterface(mActivity, this), "myClient");
		mSubwayViewHolder.mWebView.setWebViewClient(webViewClient);
		mSubwayViewHolder.mWebView.setWebChromeClient(webChromeClient);
		// Loaded only after both clients are set, so onPageFinished in webViewClient sees this
		// load and starts loadSubway.
		mSubwayViewHolder.mWebView.loadUrl("file:///android_asset/subway.html");
	}

	/**
	 * 지하철 데이터를 load하기 위한 메소드
	 */
	void loadSubwayData() {
		mSubwayDialogController.loadSubwayData();
	}

	/**
	 * Station data is loaded only when the controller has no stations yet (null). run then
	 * executes in this same call, after any load call has returned; a null run is skipped.
	 */
	public void loadAllStations(Runnable run) {
		afterLoadSubwaysRunnable = run;
		if (mSubwayDialogController.getAllSubwayStation() == null) {
			loadSubwayData();
		}
		if (afterLoadSubwaysRunnable != null) {
			afterLoadSubwaysRunnable.run();
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Errors are only logged; the default handling runs afterwards, and no retry or error
			// view follows.
			Log.w("onReceivedError", "|" + errorCode + "|" + description + "|"
					+ failingUrl + "|");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// mContainer.idx + "" turns the index into the String key for both paths; for example,
			// idx 7 asks UrlParamFactory for the JSON and SVG paths of container "7".
			String mMapsPath = UrlParamFactory.getSubwayJSONFilePath(mContext, mContainer.idx + "");
			String mMapsSvgPath = UrlParamFactory.getSubwaySVGFilePath(mContext, mContainer.idx + "");
			String mCenter = mContainer.subwayDataInfo.mCenter;
			// Each argument is wrapped in single quotes, giving loadSubway('json', 'svg', 'lang',
			// 'center'). This call runs every time a page finishes loading in this WebView, not
			// only the first time.
			mSubwayViewHolder.mWebView.loadUrl("javascript:loadSubway('" + mMapsPath
					+ "', '" + mMapsSvgPath + "', '"
					+ MwmApplication.getLanguageManager().getDeviceLanguageForSubway() + "', '"
					+ mCenter + "')");
			super.onPageFinished(view, url);
		}
	};

	/**
	 * Page console output and alerts are logged under their own tags, then handed to the default
	 * WebChromeClient behaviour.
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.w("onConsoleMessage", consoleMessage + "|"
					+ consoleMessage.message() + "|" + consoleMessage.sourceId()
					+ "|");
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.w("onJsAlert", url + "|" + message + "|" + result + "|");
			return super.onJsAlert(view, url, message, result);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back_button:
			dismiss();
			break;
		case R.id.search_cancel:
			// clearFocus sets off the focus listener, which hides the keyboard and tells the view
			// controller the search bar lost focus.
			mSubwayViewController.initializeSearchBar();
			mSubwayViewHolder.mEditSearch.clearFocus();
			break;
		case R.id.image_x:
			closeNearByStation();
			mSubwayDialogController.setIsShowNearByStationInfo(false);
			break;
		case R.id.close_image:
			// Closing the station info leaves find mode, clears the route in the controller and,
			// via a posted task, on the page, then records the info as hidden with 0.
			mSubwayDialogController.setIsFindMode(false);
			mSubwayViewController.onCloseStationInfo();
			clearStartAndEndStation();
			mSubwayDialogController.setIsShowStationInfo(false, 0);
			break;
		case R.id.detailView_text:
			((BlinkingMap) mActivity).showSubwayStationDialog(
					mSubwayDialogController.getStations(),
					mSubwayDialogController.getStationsInfoString(),
					mSubwayDialogController.getDestName());
			break;
		case R.id.recent_container:
			hiddenAllSearchContainers();
			break;

		case R.id.layout_find_start_station:
			// With a null start index this case does nothing and the dialog stays open.
			String startIdx = mSubwayDialogController.getStartIdx();
			if (startIdx != null) {
				// Only for a station inside the container bounds does the map search for the start
				// station and close this dialog.
				if (checkInBounds(startIdx, true)) {
					((BlinkingMap) mActivity).findStartSubwayStation(startIdx);
					dismiss();
				}
			}
			break;

		case R.id.search_exit:
			// No action is taken here.
			break;

		case R.id.btn_map:
			dismiss();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// A near-by station search still waiting for a fix ends with the dialog. The WebView
		// container is released before the fragment itself is torn down.
		handler.removeCallbacks(timeOutFindStationCallBack);
		locationManager.removeUpdates(locationListener);
		mSubwayViewHolder.releaseWebViewContainer();
		super.onDestroy();
	}

	/**
	 * Returns false both before the dialog exists and after it is gone, so callers never need to
	 * check getDialog for null.
	 */
	public boolean isShowing() {
		if (getDialog() == null) {
			return false;
		} else {
			return getDialog().isShowing();
		}
	}

	/**
	 * Handles only the first fix: it saves it as the last location, cancels the timeout and stops
	 * both providers, so the same search never gets a second fix or a late timeout dialog.
	 */
	private class SubwayLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
            LocationHelper.INSTANCE.setLastLocation(loc);
			handler.removeCallbacks(timeOutFindStationCallBack);
			Log.w("WARN", "LocationChanged! " + loc.getLatitude() + " / "
					+ loc.getLongitude());
			locationManager.removeUpdates(locationListener);
			// Stores -1, the value findNearByStation treats as "run no script", then calls the
			// near-by script directly with this fix.
			mSubwayDialogController.setSetDestFindNearStation(-1d);
			mSubwayViewController.findNearByStationScript(loc.getLatitude(),
					loc.getLongitude());
			mSubwayViewHolder.mBtnNearByStation.setEnabled(true);
			mSubwayViewHolder.mProgressBar.setVisibility(View.GONE);
		}

		/**
		 * Disabling or enabling a provider is ignored; a search without a fix ends through the
		 * timeout.
		 */
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * The keyboard is hidden first, because mEditSearch may still hold focus while the containers
	 * go away.
	 */
	private void hiddenAllSearchContainers() {

		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSubwayViewHolder.mEditSearch
				.getWindowToken(), 0);
		mSubwayViewController.hiddenAllSearchContainers();
	}

	/**
	 * Called on search-bar focus, after deleting one row and after clearing all rows. An empty
	 * list switches to the empty container instead of the list view.
	 */
	private void loadRecentSearchKeywords() {
		ArrayList<SubwayRecentSearch> recentSearchArrayList = mSubwayDialogController
				.getRecentSearch();

		if (recentSearchArrayList.size() == 0) {
			mSubwayViewController.showEmptyRecentSearchContainer();
		} else {
			mSubwayViewController.showRecentSearchListView();
			mRecentListAdapter.addAll(recentSearchArrayList);
		}

	}

	/**
	 * OK clears every stored keyword and reloads the list, which then shows the empty container;
	 * cancel just closes the alert.
	 */
	private void showAlertDeleteRecentKeywords() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(R.string.common_alert_title);
		dialog.setMessage(R.string.term_delete_confirm);
		dialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSubwayDialogController.clearRecentSearchKeywords();
						loadRecentSearchKeywords();
					}
				});
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.create().show();

	}

	/**
	 * Looks the station up by id and checks its lat/lng against the current container bounds.
	 * isShowMessage decides whether an out-of-bounds result also shows the alert; the return value
	 * does not change either way.
	 */
	private boolean checkInBounds(String idx, boolean isShowMessage) {
		SubwayInfo subwayInfo = SubwayDialogController.findStationByID(idx);

		Location location = new Location("subwayLocation");
		location.setLatitude(subwayInfo.lat);
		location.setLongitude(subwayInfo.lng);

		boolean result = true;
		if (!MwmApplication.isContainerBounds(location)) {
			result = false; // not in bounds
			if (isShowMessage) {
				createOutBoundsDialog();
			}
		}
		return result;
	}

	private void buildAlertMessageNoGps() {
		alertDialogManager.showAllowLocationDialog();
	}

	/**
	 * Made non-cancelable, so only the OK text view closes it.
	 */
	private void createOutBoundsDialog() {
		String title = getResources().getString(R.string.common_alert_title);
		String description = getResources().getString(
				R.string.mapview_gps_outofbounds);
		final Dialog dialog = Utils.showCustomAlertDialog(mActivity, title,
				description, Utils.DIALOG_MODE.OK);
		TextView normalOK = (TextView) dialog
				.findViewById(R.id.tv_custom_alert_dialog_buttom);
		dialog.setCancelable(false);
		normalOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void findStation(final String idx) {

		// Posted rather than called directly, so the page script runs after any task already
		// queued, such as a clear script.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mSubwayViewController.findStationScript(idx);
			}
		});
	}

	/**
	 * The controller's start and end are cleared right away, while the page script waits its turn
	 * in the handler queue.
	 */
	public void clearStartAndEndStation() {
		mSubwayDialogController.clearStartAndEndStation();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mSubwayViewController.clearStartAndEndStationScript();
			}
		});
	}

	/**
	 * The controller forgets the near-by station before the view controller closes its panel.
	 */
	private void closeNearByStation() {
		mSubwayDialogController.setIsShowNearByStationInfo(false);
		mSubwayDialogController.clearNearByStation();
		mSubwayViewController.closeNearByStation();
	}

	/**
	 * The controller update and the page script run together in one posted task, keeping the
	 * controller and the page in step.
	 */
	private void setStartStation(final String idx) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mSubwayDialogController.setStartIdx(idx);
				mSubwayViewController.setStartStationScript(idx);
			}
		});
	}

	private void setEndStation(final String idx) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mSubwayDialogController.setEndIdx(idx);
				mSubwayViewController.setEndStationScript(idx);
			}
		});
	}

	/**
	 * 주어진 위치 근처의 지하철 역을 검색; type이 -1이면 검색하지 않음
	 */
	public void findNearByStation(double lat, double lon, double type,
			String destName) {
		// Coordinates and type are always stored; destName replaces the stored name only when
		// non-null. With type 1 the coordinates are stored again before the script runs. Any
		// exception from the script is printed and swallowed.
		Log.w("WARN", "지하철을 찾고 출도착역으로 설정 " + lat + " / " + lon + " / "
				+ type);
		mSubwayDialogController.setFindNearByStationLatitudeAndLongitude(lat,
				lon);
		mSubwayDialogController.setSetDestFindNearStation(type);

		if (destName != null) {
			mSubwayDialogController.setDestName(destName);
		}

		if (type != -1d) {
			try {
				if (type == 1d) {
					mSubwayDialogController
							.setFindNearByStationLatitudeAndLongitude(lat, lon);
				}
				mSubwayViewController.findNearByStationScript(lat, lon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null before the first onCreateView.
	 */
	public SubwayViewHolder getViewHolder() {
		return mSubwayViewHolder;
	}

	/**
	 * Nulling the field after destroy makes the next onCreateView take the first-build branch, so
	 * a fresh WebView is created and the page loads again.
	 */
	public void destroyWebView() {
		if (mSubwayViewHolder != null) {
			if (mSubwayViewHolder.mWebView != null) {
				mSubwayViewHolder.mWebView.destroy();
				mSubwayViewHolder.mWebView = null;
			}
		}
	}
}
