/*
 * Receives callbacks from JavaScript in a WebView and forwards them to the subway dialog's
 * controller and view controller. The constructor takes both controllers and the view holder from
 * the SubwayDialog fragment. WebView calls these methods on a background thread, so view work is
 * posted through a Handler. Several callbacks first check that the full station list is loaded. If
 * it is not, they ask the fragment to load it and call themselves again once loading finishes.
 */
package com.allerel.main.maps.subway;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.SubwayDialog;
import com.allerel.main.maps.subway.controllers.SubwayDialogController;
import com.allerel.main.maps.subway.controllers.SubwayDialogViewController;
import com.allerel.main.model.subway.SubwayInfo;
import com.allerel.main.model.subway.SubwayViewHolder;
import com.allerel.main.utils.Utils;

import java.util.ArrayList;

public class JavaScriptInterface {

    private Activity mActivity;
    private SubwayDialogController mSubwayDialogController;
    private SubwayDialogViewController mSubwayDialogViewController;
    private SubwayDialog mFragment;
    private SubwayViewHolder mSubwayViewHolder;
    /**
     * A Handler built without a Looper binds to the Looper of the constructing thread, so this
     * object must be created on the UI thread for the posted view updates to run there.
     */
    private Handler handler = new Handler();

    /*
	 * Instantiate the interface and set the activity
	 */
    public JavaScriptInterface(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = (SubwayDialog) fragment;
        // The controllers are captured once, so the fragment must have created them before this
        // constructor runs; if the fragment replaces them later, this object keeps the old ones.
        mSubwayDialogController = mFragment.mSubwayDialogController;
        mSubwayDialogViewController = mFragment.mSubwayViewController;
        mSubwayViewHolder = mFragment.getViewHolder();
    }

    /**
     * Only logs the payload; nothing is stored.
     */
    @JavascriptInterface
    public void completeLoadAllStation(String stationsJSONString) {
        Log.w("WARN", "모든 지하철역 가져와서 메모리에 저장함 : " + stationsJSONString);
    }

    @JavascriptInterface
    public void setStartStation(final String idx) {
        Log.d("etgkqo", "모든 지하철역 가져와서 메모리에 저장함 : " + idx);
        handler.post(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> splitTransStation = mSubwayDialogController
                        .splitTransStation(idx);
                // The split ids of the chosen station are tested against the end station; on a
                // match a confirmation dialog is shown instead, with true marking the
                // start-station case.
                if (mSubwayDialogController
                        .checkContainEndIdxs(splitTransStation)) {
                    mSubwayDialogViewController
                            .showDialogChangeConfirmStation(true, idx);
                } else if (mSubwayDialogController.getAllSubwayStation() == null) {
                    // The station list is not loaded yet: load it, then call setStartStation
                    // again, which posts afresh and re-runs every check; if loading leaves the
                    // list null, this repeats.
                    mFragment.loadAllStations(new Runnable() {

                        @Override
                        public void run() {
                            setStartStation(idx);
                        }
                    });
                } else {
                    mSubwayDialogViewController.setStartStation(idx);
                }
            }
        });
    }

    @JavascriptInterface
    public void setEndStation(final String idx) {

        handler.post(new Runnable() {

            @Override
            public void run() {

                ArrayList<String> splitTransStation = mSubwayDialogController
                        .splitTransStation(idx);
                // Mirrors setStartStation with start and end swapped and false for the dialog, but
                // has no reload step for an unloaded station list.
                if (mSubwayDialogController
                        .checkContainStartIdxs(splitTransStation)) {
                    mSubwayDialogViewController.showDialogChangeConfirmStation(
                            false, idx);
                } else {
                    mSubwayDialogViewController.setEndStation(idx);

                }
            }
        });
    }

    @JavascriptInterface
    public void onSvgLoadEnded() {
        Log.w("WARN", "SVG 로드 완료");
        // The flag is set on the calling JavaScript thread before the view callback is posted, so
        // readers may see true before onSvgLoadEnded has run on the handler thread.
        mSubwayDialogController.mIsLoadEnded = true;
        handler.post(new Runnable() {

            @Override
            public void run() {
                mSubwayDialogViewController.onSvgLoadEnded();

            }
        });
    }

    @JavascriptInterface
    public void completeMarkStation(final String stationsString, final int time) {
        Log.w("WARN", "지하철 출도착 마킹 완료 : " + stationsString + " ,time : " + time);
        // The null check and the route parsing below run on the calling thread; only the reload
        // and the view updates are posted.
        if (mSubwayDialogController.getAllSubwayStation() == null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mFragment.loadAllStations(new Runnable() {

                        @Override
                        public void run() {
                            completeMarkStation(stationsString, time);
                        }
                    });
                }
            });
        } else {
            // The route is parsed, deep-copied and filtered for transfers; the unfiltered original
            // is kept to restore end stations the filter may have folded into a transfer entry.
            ArrayList<SubwayInfo> originalSubwayInfos = mSubwayDialogController
                    .splitRouteStations(stationsString);
            ArrayList<SubwayInfo> copyOriginalSubwayInfos = mSubwayDialogController
                    .subwayInfoDeeCopy(originalSubwayInfos);
            copyOriginalSubwayInfos = mSubwayDialogController
                    .filteringTransferByStations(copyOriginalSubwayInfos);
            // A time of 0 or a filtered route of a single entry counts as no usable route and goes
            // to the else branch.
            if (time != 0 && copyOriginalSubwayInfos.size() != 1) {
                int originalSize = originalSubwayInfos.size();
                int size = copyOriginalSubwayInfos.size();
                // If the last filtered entry is a transfer whose partner is the original last
                // station, that station is appended; e.g. original ids 10, 11, 12 with a last
                // entry whose transfer idx is "12" end again at 12.
                if (copyOriginalSubwayInfos.get(size - 1).transferSubwayInfo != null) {
                    if (copyOriginalSubwayInfos.get(size - 1).transferSubwayInfo.idx
                            .equals(originalSubwayInfos.get(originalSize - 1).idx)) {
                        copyOriginalSubwayInfos.add(originalSubwayInfos
                                .get(originalSize - 1));
                    }
                }
                // The same repair at the front, but the transfer is compared with the original
                // second station and the original first is inserted at index 0, so at least two
                // original entries are needed.
                if (copyOriginalSubwayInfos.get(0).transferSubwayInfo != null) {
                    if (copyOriginalSubwayInfos.get(0).transferSubwayInfo.idx
                            .equals(originalSubwayInfos.get(1).idx)) {
                        copyOriginalSubwayInfos.add(0, originalSubwayInfos
                                .get(0));
                    }
                }
                final ArrayList<SubwayInfo> routeStations = copyOriginalSubwayInfos;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The start index is taken from the first entry after the end repairs,
                        // then the route goes to the controller before the view marks it; a view
                        // exception is printed and swallowed, keeping the controller updates.
                        mSubwayDialogController.setStartIdx(routeStations
                                .get(0).idx);
                        mSubwayDialogController
                                .completeRouteStations(routeStations);
                        try {

                            mSubwayDialogViewController
                                    .completeMarkStation(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // No route: two runnables run in posting order on the same handler, first leaving
                // find mode and closing the info panel, then clearing both stations and showing
                // the error dialog.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mSubwayDialogController.setIsFindMode(false);
                        try {

                            mSubwayDialogViewController.onCloseStationInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mFragment.clearStartAndEndStation();
                        mSubwayDialogController.setIsShowStationInfo(false, 0);
                        showCanNotGeneratedRouteDialog();
                    }
                });
            }
        }
    }

    /**
     * Shows an OK-only dialog with an empty title and a message from resources, wiring the custom
     * OK text view to dismiss it.
     */
    void showCanNotGeneratedRouteDialog() {
        String title = "";
        String msg = mActivity
                .getString(R.string.msg_can_not_generated_route);
        Dialog dialog = Utils.showCustomAlertDialog(mActivity, title, msg,
                Utils.DIALOG_MODE.OK);
        TextView normalOK = (TextView) dialog
                .findViewById(R.id.tv_custom_alert_dialog_buttom);

        normalOK.setOnClickListener(new CanNotGeneratedRouteDialogOKButtonOnClickListener(dialog));
        dialog.show();
    }

    /**
     * A static nested class holds only the dialog, so the listener keeps no reference to this
     * interface.
     */
    private static class CanNotGeneratedRouteDialogOKButtonOnClickListener implements View.OnClickListener {

        private final Dialog dialog;

        public CanNotGeneratedRouteDialogOKButtonOnClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    @JavascriptInterface
    public void completedFindNearByStation(final String idx) {
        try {
            // Same load-and-retry as the other callbacks; once loaded, the view controller is
            // called directly on the JavaScript thread and is given the handler to post its own
            // view work.
            if (mSubwayDialogController.getAllSubwayStation() == null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mFragment.loadAllStations(new Runnable() {

                            @Override
                            public void run() {
                                completedFindNearByStation(idx);
                            }
                        });
                    }
                });
            } else {
                mSubwayDialogViewController
                        .completedFindNearByStation(handler, idx);
            }
        } catch (Exception e) {
            // Only exceptions on the calling thread reach this catch; ones thrown inside posted
            // runnables do not.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setNativeZoom(final String idx) {
        // The idx argument is not used; only the native zoom is triggered on the handler thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                mSubwayDialogViewController.setNativeZoom();
            }
        });
    }

    @JavascriptInterface
    public void completedSetDestStation(final String idx, final int type) {
        // The station lookup uses the static findStationByID on the calling thread, before
        // posting; its result is passed on with idx and type.
        final SubwayInfo nearByStation = SubwayDialogController
                .findStationByID(idx);
        handler.post(new Runnable() {

            @Override
            public void run() {
                mSubwayDialogViewController.completedSetDestStation(idx, type,
                        nearByStation);
            }
        });
    }
}
