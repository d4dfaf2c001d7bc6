package com.allerel.main.maps.subway;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.utils.Utils;

/**
 * Alerts of the subway and place-detail dialogs, built on Utils.showCustomAlertDialog.
 */
public class AlertDialogManager {

    private Activity mActivity;

    public AlertDialogManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * No position fix arrived in time.
     */
    public void showLocationFailDialog(Activity activity) {
        showOkDialog(activity, activity.getString(R.string.common_alert_title),
                activity.getString(R.string.mapview_mylocation_fail));
    }

    /**
     * GPS is off: "settings" opens the location settings, "close" only dismisses.
     */
    public void showAllowLocationDialog() {
        showAlertDialog(mActivity.getString(R.string.common_alert_title),
                mActivity.getString(R.string.mapview_myloaction_onlocation),
                mActivity.getString(R.string.common_setting),
                mActivity.getString(R.string.common_close_text), new AlertListener() {
                    @Override
                    public void onPositiveButtonClickListener() {
                        mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onNegativeButtonClickListener() {
                    }
                });
    }

    /**
     * The phone number of a place cannot be dialled.
     */
    public void showAlertCannotCall() {
        showOkDialog(mActivity, mActivity.getString(R.string.common_alert_title),
                mActivity.getString(R.string.msg_can_not_call));
    }

    /**
     * Two-button alert; either button dismisses it before its listener method runs.
     */
    public void showAlertDialog(String title, String msg, String positive, String negative,
                                final AlertListener listener) {
        final Dialog dialog = Utils.showCustomAlertDialog(mActivity, title, msg,
                Utils.DIALOG_MODE.CANCEL_AND_OK);
        TextView ok = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);
        ok.setText(positive);
        cancel.setText(negative);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onPositiveButtonClickListener();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onNegativeButtonClickListener();
            }
        });
        dialog.show();
    }

    /** The dialog's OK button dismisses it (Utils.showCustomAlertDialog sets that). */
    private void showOkDialog(Activity activity, String title, String msg) {
        Utils.showCustomAlertDialog(activity, title, msg, Utils.DIALOG_MODE.OK).show();
    }

    /**
     * Button clicks of showAlertDialog: the same callbacks as the permission dialogs' listener.
     */
    public interface AlertListener extends com.welnenia.permission.AlertListener {
    }
}
