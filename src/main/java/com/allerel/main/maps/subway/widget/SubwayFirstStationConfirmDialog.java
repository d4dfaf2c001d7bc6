/*
 * Asks the user to confirm taking their current position as the subway start station, using a
 * two-button custom alert dialog. The constructor builds the dialog through
 * Utils.showCustomAlertDialog and attaches a listener to each button. show displays it only while
 * unlocked, and it stays locked until setUnlock is called. OK cancels navigation on the activity,
 * waits 500 ms on a Timer thread, then returns to the UI thread to move the place view's map
 * object to the last known location, open the subway start selection and close the dialog; Cancel
 * only closes it.
 */
package com.allerel.main.maps.subway.widget;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.utils.Utils;
import com.allerel.maps.bookmarks.data.MapObject;
import com.allerel.maps.location.LocationHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SubwayFirstStationConfirmDialog {
    /**
     * Built once in init; every public method except the lock setters delegates to this dialog.
     */
    Dialog mCorfirmDialog;
    Activity mBaseActivity;
    PlaceInfoView mPlaceInfoView;
    /**
     * Set by the first show call; while it is true, later show calls are ignored until setUnlock
     * clears it, and dismiss does not clear it.
     */
    private boolean lock;

    View.OnClickListener okListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The delayed task uses this reference, read before navigation is cancelled, not
            // whatever the view holds 500 ms later.
            final MapObject object  = mPlaceInfoView.getMapObject();

            ((BlinkingMap) mBaseActivity).onCancelNavigation();

            // A one-shot Timer with its own background thread, which is why the view work below is
            // posted back with runOnUiThread.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The timer is used once, so its thread ends here.
                    timer.cancel();
                    // The view updates and dismiss must run on the UI thread, not on the Timer
                    // thread.
                    mBaseActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            //NOTE: using last location as the first start point.
                            Location location = LocationHelper.INSTANCE.getLastLocation();
                            // The captured object's coordinates are overwritten with the device's
                            // last location, so the place handed back to the view sits at the
                            // user's position.
                            object.setLat(location.getLatitude());
                            object.setLon(location.getLongitude());
                            // The order is kept: the object is put back on the view before the
                            // start-point move, then the subway layout is shown, and the dialog
                            // closes last.
                            mPlaceInfoView.setMapObject(object);
                            mPlaceInfoView.onMoveToSubwayForStartPoint();
                            mPlaceInfoView.showSubwayLayout();
                            dismiss();
                        }
                    });

                }
            };

            // The move runs 500 ms after the click, after onCancelNavigation has returned.
            timer.schedule(task, 500);
        }
    };

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {dismiss();}
    };

    /**
     * The dialog is built at once; the activity must be a BlinkingMap because okListener casts it.
     */
    public SubwayFirstStationConfirmDialog(Activity activity, PlaceInfoView pInfoView) {
        mBaseActivity = activity;
        mPlaceInfoView = pInfoView;

        init();
    }

    private void init() {
        mCorfirmDialog = Utils.showCustomAlertDialog(mBaseActivity, "",
                mBaseActivity.getResources().getString(R.string.map_navigation_long_distance_start_station),
                Utils.DIALOG_MODE.CANCEL_AND_OK);

        // Both buttons come from the custom alert layout, and their ids must exist there or the
        // setText calls below fail.
        TextView btnOK     = (TextView) mCorfirmDialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        TextView btnCancel = (TextView) mCorfirmDialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);
        btnOK.setText(R.string.common_confirm_text);
        btnCancel.setText(R.string.common_cancel_text);
        btnOK.setOnClickListener(okListener);
        btnCancel.setOnClickListener(cancelListener);
    }

    /**
     * The first call locks and shows, so several show requests produce only one visible dialog.
     */
    public void show() {
        if (!lock) {
            setLock();
            mCorfirmDialog.show();
        }
    }

    public void dismiss() {
        mCorfirmDialog.dismiss();
    }

    public boolean isShowing() {
        return mCorfirmDialog.isShowing();
    }

    public void setLock() {
        lock = true;
    }

    public void setUnlock() {
        lock = false;
    }
}
