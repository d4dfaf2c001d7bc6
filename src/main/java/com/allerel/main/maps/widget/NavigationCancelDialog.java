/*
 * Confirms cancelling navigation with a Yes/No dialog that is built once in the constructor and
 * reused by show and dismiss. Yes asks the activity to cancel navigation and then closes the
 * dialog; No only closes it, leaving navigation running.
 */
package com.allerel.main.maps.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.ui.MapSearchLayout;
import com.allerel.main.utils.Utils;

public class NavigationCancelDialog {
	BlinkingMap mBaseActivity;
	PlaceInfoView mPlacePage;
	MapSearchLayout mTopTitleView;
	Dialog mNavigationCancelDialog;

	public NavigationCancelDialog(BlinkingMap baseActivity,
			PlaceInfoView placePageView, MapSearchLayout topTitleView) {
		mBaseActivity = baseActivity;
		mPlacePage = placePageView;
		mTopTitleView = topTitleView;

		init();
	}

	private void init() {
		// An empty title is passed; the question text comes from the mapview_navigation_cancel
		// string and the dialog uses the cancel-and-OK button mode.
		mNavigationCancelDialog = com.allerel.main.utils.Utils
				.showCustomAlertDialog(
						mBaseActivity,
						"",
						mBaseActivity
								.getResources()
								.getString(
										R.string.mapview_navigation_cancel),
								com.allerel.main.utils.Utils.DIALOG_MODE.CANCEL_AND_OK );

		TextView normalOK = (TextView) mNavigationCancelDialog
				.findViewById(R.id.tv_custom_alert_dialog_buttom);
		TextView messageCancel = (TextView) mNavigationCancelDialog
				.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);

		normalOK.setText(R.string.common_yes_text);
		messageCancel.setText(R.string.common_no_text);

		normalOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseNavigationCancel();
			}
		});

		messageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show() {
		mNavigationCancelDialog.show();
	}

	public void dismiss() {
		mNavigationCancelDialog.dismiss();
	}

	private void onCloseNavigationCancel() {
		// The activity is told first and the dialog is closed afterwards, so the dialog is still
		// open while onCancelNavigation runs.
		mBaseActivity.onCancelNavigation();
		dismiss();
	}
}
