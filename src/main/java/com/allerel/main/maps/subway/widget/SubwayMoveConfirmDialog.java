/*
 * Asks the user to confirm choosing the current place as the subway destination, using the same
 * two-button custom alert dialog and lock scheme as the start-station dialog. OK cancels
 * navigation, then posts to the UI thread's queue to put the captured map object back on the place
 * view, start the destination move and close the dialog. Unlike the start dialog, it leaves the
 * object's coordinates unchanged and adds no fixed delay.
 */
package com.allerel.main.maps.subway.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.widget.PlaceInfoView;
import com.allerel.main.utils.Utils;
import com.allerel.maps.bookmarks.data.MapObject;

public class SubwayMoveConfirmDialog {
    Dialog mCorfirmDialog;
    Activity mBaseActivity;
    /**
     * Its map object is read on OK and written back after navigation is cancelled.
     */
    PlaceInfoView mPlaceInfoView;
    private boolean lock;

    View.OnClickListener okListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Read before onCancelNavigation runs, so the posted work restores the object the view
            // held at click time.
            final MapObject object  = mPlaceInfoView.getMapObject();

            ((BlinkingMap) mBaseActivity).onCancelNavigation();

            // A Handler made without a Looper binds to the calling thread's looper, which is the
            // UI thread inside a click listener, so the runnable runs after this onClick returns.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The captured object is restored before onMoveToSubwayForDestination is
                    // called.
                    mPlaceInfoView.setMapObject(object);
                    mPlaceInfoView.onMoveToSubwayForDestination();
                    dismiss();
                }
            });

        }
    };

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {dismiss();}
    };

    public SubwayMoveConfirmDialog(Activity activity, PlaceInfoView pInfoView) {
        mBaseActivity = activity;
        mPlaceInfoView = pInfoView;

        init();
    }

    private void init() {
        mCorfirmDialog = Utils.showCustomAlertDialog(mBaseActivity, "",
                mBaseActivity.getResources().getString(R.string.map_navigation_long_distance),
                Utils.DIALOG_MODE.CANCEL_AND_OK);

        TextView btnOK     = (TextView) mCorfirmDialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        TextView btnCancel = (TextView) mCorfirmDialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);
        btnOK.setText(R.string.common_confirm_text);
        btnCancel.setText(R.string.common_cancel_text);
        btnOK.setOnClickListener(okListener);
        btnCancel.setOnClickListener(cancelListener);
    }

    /**
     * While locked, repeated calls do nothing; only setUnlock allows the dialog to be shown again.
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
