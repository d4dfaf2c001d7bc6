/*
 * Drives the visible state of a subway map dialog. It toggles search, recent-search, station-info
 * and nearby-station panels through a view holder, and sends JavaScript commands to a WebView that
 * renders the map. Route and search state lives in the shared SubwayDialogController, which these
 * methods read and update before or after touching views, so that panels can be rebuilt later from
 * that state. Every script goes through onRunScript, which posts to a Handler, so page commands
 * run later on that handler's looper in the order they were posted. Nearby-station results come
 * back through completedFindNearByStation and may lead to a confirmation dialog through
 * showDialogChangeConfirmStation.
 */
package com.allerel.main.maps.subway.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.SubwayDialog;
import com.allerel.main.model.subway.SubwayInfo;
import com.allerel.main.model.subway.SubwayViewHolder;
import com.allerel.maps.MwmApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class SubwayDialogViewController {

    /**
     * Supplies the Activity for dialogs and the loadAllStations callback when the station list has
     * not been loaded yet.
     */
    SubwayDialog mFragment;
    /**
     * Shared state holder (find mode, zoom, route endpoints, nearby-station flags) that this class
     * reads and mutates; other code sees the same values.
     */
    SubwayDialogController mSubwayDialogController;
    SubwayViewHolder mSubwayViewHolder;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction must happen on the WebView's UI thread for posted scripts to run there.
     */
    private android.os.Handler handler = new Handler();

    public SubwayDialogViewController(SubwayDialog fragment, SubwayDialogController subwayDialogController, SubwayViewHolder subwayViewHolder) {
        this.mFragment = fragment;
        this.mSubwayDialogController = subwayDialogController;
        this.mSubwayViewHolder = subwayViewHolder;
    }

    /**
     * Collapses every search-related panel; used when the query becomes empty.
     */
    void initializeSearListView() {
        mSubwayViewHolder.hideSearchListView();
        mSubwayViewHolder.hideSearchContainer();
        mSubwayViewHolder.hideRecentSearchContainer();
        mSubwayViewHolder.hideEmptySearchContainer();
    }

    public void initializeWebView() {
        mSubwayViewHolder.initWebViewContainer();
    }

    public void initializeSearchBar() {
        // The field is cleared before the hint is set so that the hint is what shows.
        String hint = MwmApplication.getResourceString(R.string.msg_search_subway_name);
        mSubwayViewHolder.mEditSearch.setText("");
        mSubwayViewHolder.mEditSearch.setHint(hint);
    }

    /**
     * Each setVisible helper shows a view and then raises it in z-order, so it stays clickable
     * above the map WebView in the shared parent.
     */
    void setVisibleBtnMap() {
        mSubwayViewHolder.showBtnMap();
        mSubwayViewHolder.mBtnMap.bringToFront();
    }

    void setVisibleBtnNearByStation() {
        mSubwayViewHolder.showBtnNearByStation();
        mSubwayViewHolder.mBtnNearByStation.bringToFront();
    }

    void setVisibleBtnFindFirstStation() {
        mSubwayViewHolder.showBtnFindFirstStation();
        mSubwayViewHolder.mBtnFindFirstStation.bringToFront();
    }

    void setVisibleRecentSearchContainer() {
        mSubwayViewHolder.showRecentSearchContainer();
        mSubwayViewHolder.mRecentSearchContainer.bringToFront();
    }

    public void setVisibleProgressBar() {
        mSubwayViewHolder.showProgressBar();
        mSubwayViewHolder.mProgressBar.bringToFront();
    }

    public void setVisibleSearchListView() {
        mSubwayViewHolder.showSearchListView();
        // The container is raised rather than the list, because the list is shown inside it.
        mSubwayViewHolder.mSearchContainer.bringToFront();
        mSubwayViewHolder.hideEmptySearchContainer();
    }

    /**
     * Swaps the result list for the empty-result panel without touching the outer search
     * container.
     */
    void setInVisibleSearchListView() {
        mSubwayViewHolder.hideSearchListView();
        mSubwayViewHolder.showEmptySearchContainer();
    }

    public void setVisibleEmptySearchContainer() {
        mSubwayViewHolder.hideSearchListView();
        mSubwayViewHolder.hideSearchContainer();
        mSubwayViewHolder.hideRecentSearchContainer();
        mSubwayViewHolder.showEmptySearchContainer();
    }

    void setInVisibleStationInfoLayout() {
        mSubwayViewHolder.hideStationsInfoLayout();
		// Also resets the flag in the controller, so that restoreTopInfoLayout will not bring this
		// panel back; the time argument is passed as 0.
		mSubwayDialogController.setIsShowStationInfo(false, 0);
    }

    /**
     * Rebuilds the route banner from route endpoints already stored in the controller; both
     * getRouteFirstStation and getRouteEndStation must return non-null stations with lineInfo, or
     * this throws.
     */
    public void setStationInfoLayout() {
        SubwayInfo firstSubwayInfo = mSubwayDialogController.getRouteFirstStation();
        SubwayInfo lastSubwayInfo = mSubwayDialogController.getRouteEndStation();

        mSubwayViewHolder.mStartStation.setText(firstSubwayInfo.getName());
        mSubwayViewHolder.mStartStationLine.setBackground(getLineDrawable(firstSubwayInfo.lineInfo.getBackgroundColor()));
        mSubwayViewHolder.mStartStationLine.setText(firstSubwayInfo.lineInfo.getLanguageLine());
        mSubwayViewHolder.mEndStation.setText(lastSubwayInfo.getName());
        mSubwayViewHolder.mEndStationLine.setBackground(getLineDrawable(lastSubwayInfo.lineInfo.getBackgroundColor()));
        mSubwayViewHolder.mEndStationLine.setText(lastSubwayInfo.lineInfo.getLanguageLine());
        // The count shown is stations minus one, i.e. the segments between endpoints: a route
        // listing 5 stations formats as 4 together with the stored travel time.
        String stationsInfoString = String.format(MwmApplication.getResourceString(R.string.msg_travel_time_with_stations), mSubwayDialogController.getStationsSize() - 1, mSubwayDialogController.getStationTime());
        mSubwayViewHolder.mStationsInfoText.setText(stationsInfoString);
    }

    /**
     * Fills the nearby-station card: a colored oval for the station's own line, one small dot per
     * transfer line, and the station name.
     */
    public void setNearByStationLayout(SubwayInfo subwayInfo) {
        mSubwayViewHolder.showContainerNearByStationInfo();
        // Old dots are removed first so that repeated calls for different stations do not pile up
        // transfer markers.
        mSubwayViewHolder.mNearStationImage.removeAllViews();

        mSubwayViewHolder.mNearStationLine.setBackground(getDrawCircle(subwayInfo.lineInfo.getBackgroundColor()));

        if (subwayInfo.transferIDs.size() != 0) {
            mSubwayViewHolder.mNearStationImage.setVisibility(View.VISIBLE);
            // Looks up the transfer stations by ID to get each one's line color; one dot is added
            // for each station returned.
            ArrayList<SubwayInfo> transferStations = mSubwayDialogController.findTransferStation(subwayInfo.transferIDs);
            Log.w("WARN", "가까운 역 정보 표시 2");

            for (int i = 0; i < transferStations.size(); i++) {
                addLineImage(transferStations.get(i).lineInfo.getBackgroundColor(), mSubwayViewHolder.mNearStationImage);
            }
        } else {
            mSubwayViewHolder.hideNearStationImage();
        }

        mSubwayViewHolder.mNearStationName.setText(subwayInfo.getName());
    }

    /**
     * Restores the floating buttons after the dialog is shown again; the find-start button
     * reappears only while find mode is on.
     */
    public void onReloadSubwayDialog(SubwayDialog callSubwayDialog) {
        mSubwayViewHolder.hideVDimView();
        setVisibleBtnMap();
        setVisibleBtnNearByStation();
        if (mSubwayDialogController.mIsFindMode) {
            setVisibleBtnFindFirstStation();
        }
    }

    /**
     * Turns find mode on, which also makes onReloadSubwayDialog show this button again later.
     */
    public void showFindStartStation() {
        mSubwayDialogController.mIsFindMode = true;
        mSubwayViewHolder.mBtnFindFirstStation.setVisibility(View.VISIBLE);
        mSubwayViewHolder.mBtnFindFirstStation.bringToFront();
    }

    public void showRecentSearchListView() {
        mSubwayViewHolder.showRecentSearchListView();
        mSubwayViewHolder.hideEmptyRecentSearchContainer();
    }

    public void showEmptyRecentSearchContainer() {
        mSubwayViewHolder.hideRecentSearchListView();
        mSubwayViewHolder.showEmptyRecentSearchContainer();
    }

    public void onEditSearchBarFocus() {
        mSubwayViewHolder.hideSubwayCloseButton();
        mSubwayViewHolder.showTypingCancel();
        setVisibleRecentSearchContainer();
    }

    public void onEditSearchBarLoseFocus() {
        mSubwayViewHolder.hideRecentSearchContainer();

        // In search-result mode the typing-cancel control stays visible so the user can still
        // leave the results.
        if (!mSubwayDialogController.isSearchResultMode()) {
            mSubwayViewHolder.hideTypingCancel();
        }
        mSubwayViewHolder.hideEmptySearchContainer();
        mSubwayViewHolder.showSubwayCloseButton();
        // Clearing the text resets the field after the recent-search panel closes.
        mSubwayViewHolder.mEditSearch.setText("");
    }

    public void onBtnNearByStation() {
        // Disabling the button keeps a second press from starting another lookup while the
        // progress bar shows.
        mSubwayViewHolder.mBtnNearByStation.setEnabled(false);
        setVisibleProgressBar();
    }

    /**
     * Appends matches for the current text to the caller's filterList; the list is not cleared
     * here, so the caller must empty it first or old results stay.
     */
    public void onTextChanged(CharSequence text, ArrayList<SubwayInfo> filterList) {
        if (text.length() > 0) {
            mSubwayViewHolder.showSearchContainer();
            filterList.addAll(mSubwayDialogController.searchStation(text.toString()));
            int resultsSize = filterList.size();

            // A non-empty query with zero matches shows the empty-result panel instead of an empty
            // list.
            if (resultsSize > 0) {
                setVisibleSearchListView();
            } else {
                setVisibleEmptySearchContainer();
            }
        } else {
            // for the explicit cancel action, in that case text length is 0
            initializeSearListView();
        }
    }

    public void onCloseStationInfo() {
        mSubwayViewHolder.hideStationsInfoLayout();
        mSubwayViewHolder.hideBtnFindFirstStation();
    }

    /**
     * Hides the card, then sends the page command used to drop the marker it placed.
     */
    public void closeNearByStation() {
        mSubwayViewHolder.mContainerNearByStationInfo.setVisibility(View.GONE);
        closeNearByStationScript();
    }

    /**
     * Re-applies the top panels from flags kept in the controller, so each panel reappears only if
     * its flag is still set.
     */
    public void restoreTopInfoLayout() {
        if (mSubwayDialogController.getIsShowStationInfo()) {
            mSubwayViewHolder.mStationsInfoLayout.setVisibility(View.VISIBLE);
            setStationInfoLayout();
        }

        if (mSubwayDialogController.getIsShowNearByStationInfo()) {
            mSubwayViewHolder.mContainerNearByStationInfo.setVisibility(View.VISIBLE);
            SubwayInfo nearByStation = mSubwayDialogController.getNearByStation();
            setNearByStationLayout(nearByStation);
        }
    }

    public void loadRecentSearch(boolean isEmpty) {
        if (isEmpty) {
            showEmptyRecentSearchContainer();
        } else {
            showRecentSearchListView();
        }
    }

    public void hiddenAllSearchContainers() {
        mSubwayViewHolder.hideSearchContainer();
        mSubwayViewHolder.hideSearchListView();
        mSubwayViewHolder.hideRecentSearchContainer();
        mSubwayViewHolder.mEditSearch.clearFocus();
    }

    /**
     * Posts the script instead of loading it at once, so calls from any thread reach the WebView
     * on the handler's looper in call order; a "javascript:" URL runs the code in the current page
     * rather than navigating.
     */
    void onRunScript(final String script) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSubwayViewHolder.mWebView.loadUrl(script);
            }
        });
    }

    public void findStationScript(String id) {
        // The ID is placed inside single quotes in the script text as it is.
        onRunScript("javascript:showDestinationPopUp('" + id + "')");
    }

    public void findNearByStationScript(double lat, double lon) {
        // Coordinates are joined as Java double strings, so 37.5 and 127.0 produce '37.5', '127.0'
        // and reach the page as strings.
        onRunScript("javascript:subway.findNearByStation('" + lat + "', '" + lon + "')");
    }

    public void setStartStationScript(String id) {
        onRunScript("javascript:subway.setStartStation('" + id + "')");
    }

    public void setEndStationScript(String id) {
        onRunScript("javascript:subway.setEndStation('" + id + "')");
    }

    public void setCenterWithStationIdScript(String id) {
        onRunScript("javascript:subway.setCenterWithStationId('" + id + "')");
    }

    public void setCenterWithStationIdWithoutPopupScript(String id) {
        onRunScript("javascript:subway.setCenterWithStationIdWithoutPopup('" + id + "')");
    }

    public void clearStartStationScript() {
        onRunScript("javascript:subway.clearStartStation()");
    }

    public void clearEndStationScript() {
        onRunScript("javascript:subway.clearEndStation()");
    }

    public void closeNearByStationScript() {
        onRunScript("javascript:subway.clearStartStation()");
    }


    /**
     * Any pending nearby-station search is cleared before the new start is recorded and drawn, so
     * a late result does not act on stale data.
     */
    public void setStartStation(String idx) {
        mSubwayDialogController.clearFindNearByStation();
        mSubwayDialogController.setStartStation(idx);
        setStartStationScript(idx);
    }

    public void setEndStation(String idx) {
        mSubwayDialogController.clearFindNearByStation();
        mSubwayDialogController.setEndIdx(idx);
        setEndStationScript(idx);
    }

    /**
     * Runs once the map page reports its drawing finished: removes the loading overlay, fixes the
     * default zoom, shows the buttons and resumes any pending nearby search.
     */
    public void onSvgLoadEnded() {
        mSubwayViewHolder.hideVDimView();
        mSubwayViewHolder.hideProgressBar();

        // getScale returns a factor and setInitialScale takes a percent, so a scale of 2.0 gives
        // 200, which the check below raises to 300.
        mSubwayDialogController.mDefaultZoom = (int) (mSubwayViewHolder.mWebView.getScale() * 100);
        Log.w("WARN", "Default Zoom : " + mSubwayDialogController.mDefaultZoom);
        if (mSubwayDialogController.mDefaultZoom < 300) {
            mSubwayDialogController.mDefaultZoom = 300;
        }

        mSubwayViewHolder.mWebView.setInitialScale(mSubwayDialogController.mDefaultZoom);
        setVisibleBtnMap();

        setVisibleBtnNearByStation();

        // A latitude of -1 marks that no nearby search is pending; otherwise the stored
        // coordinates are sent to the page now that it can handle them.
        if (mSubwayDialogController.getFindNearByStationLat() != -1) {
            findNearByStationScript(mSubwayDialogController.getFindNearByStationLat(), mSubwayDialogController.getFindNearByStationLon());
        }
    }

    /**
     * Called when the page has drawn a route: shows the route banner, hides the nearby card,
     * records the travel time and switches to find mode.
     */
    public void completeMarkStation(int time) {
        mSubwayViewHolder.showStationsInfoLayout();
        mSubwayViewHolder.hideContainerNearByStationInfo();
        // The top-panel state is reset before the station-info flag is set, so only the route
        // banner is marked for restoreTopInfoLayout.
        mSubwayDialogController.resetTopInfoLayout();
        mSubwayDialogController.setIsShowStationInfo(true, time);
        SubwayInfo firstSubwayInfo = mSubwayDialogController.getRouteFirstStation();
        SubwayInfo lastSubwayInfo = mSubwayDialogController.getRouteEndStation();

        mSubwayViewHolder.mStartStation.setText(firstSubwayInfo.getName());
        mSubwayViewHolder.mStartStationLine.setBackground(getLineDrawable(firstSubwayInfo.lineInfo.getBackgroundColor()));
        mSubwayViewHolder.mStartStationLine.setText(firstSubwayInfo.lineInfo.getLanguageLine());

        mSubwayViewHolder.mEndStation.setText(lastSubwayInfo.getName());
        mSubwayViewHolder.mEndStationLine.setBackground(getLineDrawable(lastSubwayInfo.lineInfo.getBackgroundColor()));
        mSubwayViewHolder.mEndStationLine.setText(lastSubwayInfo.lineInfo.getLanguageLine());

        String travelTimeWithStationMsg = MwmApplication.getResourceString(R.string.msg_travel_time_with_stations);
        String stationsInfoString = String.format(travelTimeWithStationMsg, mSubwayDialogController.getStationsSize() - 1, time);
        mSubwayViewHolder.mStationsInfoText.setText(stationsInfoString);
        // The formatted text is also kept in the controller alongside the flag and time set above.
        mSubwayDialogController.setStationsInfoString(stationsInfoString);

        Log.w("WARN", "Findstation line Id : " + firstSubwayInfo.idx);

        showFindStartStation();
    }

    /**
     * Handles the station ID found near a location; the controller's mode value decides whether it
     * is only shown (-1), or used as start (0) or end (1).
     */
    public void completedFindNearByStation(final android.os.Handler handler, final String result) {
        // The lookup must find the ID, since the result is dereferenced at once for logging.
        final SubwayInfo nearByStation = SubwayDialogController.findStationByID(result);

        Log.w("WARN", "가까운 지하철 역 찾음:" + nearByStation.idx);
        Log.w("WARN", "가까운 지하철 역 찾음:" + nearByStation.getName());
        //근처 역 찾음

        handler.post(new java.lang.Runnable() {
            @Override
            public void run() {
                double type = mSubwayDialogController.getSetDestFindNearStation();

                if (type == -1) { // just find near station
                    handler.post(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            findStationScript(nearByStation.idx);
                        }
                    });
                } else if (type == 0) { // start
                    // If the found station is already the route end, using it as start would make
                    // both ends equal, so the user is asked to confirm instead.
                    if (mSubwayDialogController.checkContainEndIdxs(new ArrayList<>(Arrays.asList(result)))) {
                        showDialogChangeConfirmStation(true, nearByStation.idx);
                    } else {
                        mSubwayDialogController.setNearByStation(nearByStation);
                        mSubwayDialogController.setStartIdx(nearByStation.idx);
                        // Passing the end ID means the nearby card appears only while no end is
                        // set.
                        showNearByStationInfo(mSubwayDialogController.getEndIdx(), type, nearByStation);

                        // The page is centered first and the start marker is sent 500 ms later, so
                        // the marker command reaches the page after the centering command.
                        setCenterWithStationIdWithoutPopupScript(nearByStation.idx);
                        handler.postDelayed(new java.lang.Runnable() {
                            @Override
                            public void run() {
                                setStartStationScript(nearByStation.idx);
                            }
                        }, 500);
                    }
                } else if (type == 1) { // end
                    // Mirror of the start case: a station already chosen as start cannot silently
                    // become the end.
                    if (mSubwayDialogController.checkContainStartIdxs(new ArrayList<>(Arrays.asList(result)))) {
                        showDialogChangeConfirmStation(false, nearByStation.idx);
                    } else {
                        mSubwayDialogController.setNearByStation(nearByStation);
                        mSubwayDialogController.setEndIdx(nearByStation.idx);
                        showNearByStationInfo(mSubwayDialogController.getStartIdx(), type, nearByStation);
                        setCenterWithStationIdWithoutPopupScript(nearByStation.idx);

                        handler.postDelayed(new java.lang.Runnable() {
                            @Override
                            public void run() {
                                setEndStationScript(nearByStation.idx);
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    /**
     * Centers on the chosen station and shows its nearby card; the card's close button clears the
     * marker picked by type, where 0 means start and any other value means end.
     */
    public void completedSetDestStation(String result, final int type, final SubwayInfo nearByStation) {
        setCenterWithStationIdWithoutPopupScript(result);

        mSubwayViewHolder.hideProgressBar();
        mSubwayDialogController.setIsShowNearByStationInfo(true);
        setNearByStationLayout(nearByStation);

        mSubwayViewHolder.mNearStationX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0)       //start
                    clearStartStationScript();
                else
                    clearEndStationScript();

                // Closing the card also clears the stored route and its flag, so
                // restoreTopInfoLayout will not rebuild it.
                mSubwayDialogController.clearRouteStations();
                mSubwayDialogController.setIsShowNearByStationInfo(false);
                mSubwayViewHolder.hideContainerNearByStationInfo();
            }
        });
    }

    /**
     * Toggles the initial scale between the stored default and default plus one percent; with a
     * default of 300 the calls go 301, 300, 301, and so on.
     */
    public void setNativeZoom() {
        Log.w("WARN", "Scale : " + (int) (mSubwayViewHolder.mWebView.getScale() * 100));
        int zoomLevel;
        if (mSubwayDialogController.getIsZoomed()) {
            zoomLevel = mSubwayDialogController.mDefaultZoom;
            mSubwayDialogController.setIsZoomed(false);
            mSubwayViewHolder.mWebView.setInitialScale(zoomLevel);
        } else {
            zoomLevel = mSubwayDialogController.mDefaultZoom + 1;
            mSubwayDialogController.setIsZoomed(true);
            mSubwayViewHolder.mWebView.setInitialScale(zoomLevel);
        }
    }

    /**
     * The nearby card is shown only when idx (the other route endpoint) is empty; if that endpoint
     * is already set, nothing changes here.
     */
    void showNearByStationInfo(String idx, final double type, final SubwayInfo station) {
        if (TextUtils.isEmpty(idx)) {
            mSubwayDialogController.setIsShowNearByStationInfo(true);
            setNearByStationLayout(station);
            mSubwayViewHolder.mNearStationX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseStation(type);
                }
            });
        }
    }

    /**
     * Applies the user's confirmation: the conflicting endpoint is removed and the station is set
     * on the other side. Here true means the station becomes the start and the end is cleared.
     * Find mode and any pending nearby search are reset first.
     */
    private void changeStation(boolean isSetDestination, String idx) {
        mSubwayDialogController.setIsFindMode(false);
        mSubwayDialogController.clearFindNearByStation();
        mSubwayViewHolder.mBtnFindFirstStation.setVisibility(View.GONE);
        if (isSetDestination) {
            mSubwayDialogController.clearEndStation();
            mSubwayDialogController.setStartIdx(idx);
            clearEndStationScript();
            // The route banner is hidden because the old route no longer holds once one endpoint
            // is cleared.
            setInVisibleStationInfoLayout();
            setStartStationScript(idx);
        } else {
            mSubwayDialogController.clearStartStation();
            mSubwayDialogController.setEndIdx(idx);
            clearStartStationScript();
            setInVisibleStationInfoLayout();
            setEndStationScript(idx);
        }
    }

    /**
     * If the full station list is not loaded yet, loading starts and this method runs again from
     * the callback with the same arguments, so the dialog opens only once data exists.
     */
    public void showDialogChangeConfirmStation(final boolean isSetDestination, final String idx) {
        if (mSubwayDialogController.getAllSubwayStation() == null) {
            mFragment.loadAllStations(new Runnable() {
                @Override
                public void run() {
                    showDialogChangeConfirmStation(isSetDestination, idx);
                }
            });
        } else {
            Activity activity = mFragment.getActivity();
            // A dialog cannot attach to a finishing Activity, so the call just returns and the
            // change is dropped.
            if (activity.isFinishing())
                return;
            // check start is the same with end
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.common_alert_title));

            if (isSetDestination) {
                builder.setMessage(activity.getString(R.string.msg_same_end_start_station));
            } else {
                builder.setMessage(activity.getString(R.string.msg_same_start_end_station));
            }
            builder.setPositiveButton(R.string.common_yes_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    changeStation(isSetDestination, idx);
                }
            });

            // A null listener means "No" only dismisses the dialog and leaves both endpoints
            // unchanged.
            builder.setNegativeButton(R.string.common_no_text, null);
            builder.create().show();
        }
    }

    /**
     * Undoes a nearby-station endpoint: 0 clears the start; every other value, including -1,
     * clears the end.
     */
    void releaseStation(double type) {
        mSubwayViewHolder.hideContainerNearByStationInfo();
        mSubwayDialogController.setIsShowNearByStationInfo(false);
        mSubwayDialogController.clearRouteStations();
        if (type == 0) {  // start
            mSubwayDialogController.clearStartStation();
            clearStartStationScript();
        } else {
            mSubwayDialogController.clearEndStation();
            clearEndStationScript();
        }
    }

    public void clearStartAndEndStationScript() {
        clearStartStationScript();
        clearEndStationScript();
    }

    /**
     * Builds a rounded-rectangle badge for a line label; the eight radii are x/y pairs for four
     * corners at 6 pixels, and the colour must be hex digits without '#', since '#' is added here
     * and Color.parseColor throws on bad input.
     */
    ShapeDrawable getLineDrawable(String lineColor) {
        float[] outerRadii = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
        // The inner arrays only take effect alongside a non-null inset, which is null here, so the
        // badge is filled solid.
        RoundRectShape rr = new RoundRectShape(outerRadii, null, new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        ShapeDrawable lineDrawable = new ShapeDrawable(rr);
        lineDrawable.getPaint().setColor(Color.parseColor("#" + lineColor));
        return lineDrawable;
    }

    ShapeDrawable getDrawCircle(String lineColor) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // Intrinsic size only applies where no bounds are given; as a view background the oval
        // stretches to the view's own size.
        circle.setIntrinsicWidth(200);
        circle.setIntrinsicHeight(100);
        circle.getPaint().setColor(Color.parseColor("#" + lineColor));

        return circle;
    }

    void addLineImage(String lineColor, LinearLayout container) {
        mFragment.getActivity();
        ImageView lineImage = new ImageView(MwmApplication.get());

        // Each dot is 9 dp square with a 2 dp right gap; at density 3.0 that is 27 px and 6 px,
        // and the int cast truncates fractions.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, MwmApplication.getResourceDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, MwmApplication.getResourceDisplayMetrics());

        lineImage.setLayoutParams(lp);
        lineImage.setBackground(getDrawCircle(lineColor));
        container.addView(lineImage);
    }

    /**
     * Search-result mode lives in the controller, which onEditSearchBarLoseFocus reads to decide
     * whether the typing-cancel control stays.
     */
    public void onSearchResultMode() {
        mSubwayDialogController.onSearchResultMode();
    }

    public void offSearchResultMode() {
        mSubwayDialogController.offSearchResultMode();
    }

}
