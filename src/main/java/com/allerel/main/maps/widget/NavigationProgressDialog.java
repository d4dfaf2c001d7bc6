/*
 * Shows route calculation progress in a dialog built once in the constructor, with a bar capped at
 * 100 and a percent label. refreshState feeds both and closes the dialog once the value reaches
 * 100. The Cancel button restores the place page to its current view type, calls the activity's
 * routines for its map controls, cancels routing through RoutingController and closes the dialog.
 */
package com.allerel.main.maps.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.utils.Utils;
import com.allerel.maps.routing.RoutingController;

public class NavigationProgressDialog {
	BlinkingMap mBaseActivity;
	PlaceInfoView mPlacePageView;
	Dialog mNavigationProgressDialog;
	ProgressBar mProgressBar;
	TextView mLeftState;
	TextView mCenterState;
	TextView mRightState;
	TextView mTvCancel;
	
	public NavigationProgressDialog(BlinkingMap mapActivity, PlaceInfoView pageView)
	{
		mBaseActivity = mapActivity;
		mPlacePageView = pageView;
		init();
	}
	
	private void init() {
    	mNavigationProgressDialog = com.allerel.main.utils.Utils.showCustomAlertDialog(mBaseActivity, "",
    			mBaseActivity.getResources().getString(R.string.mapview_navigation_path_calculator),
    			com.allerel.main.utils.Utils.DIALOG_MODE.PROGRESS);
    	
    	// Not cancelable, so back presses and outside touches do not close it; the user can close
    	// it only through the Cancel button.
    	mNavigationProgressDialog.setCancelable(false);
    	mProgressBar = (ProgressBar)mNavigationProgressDialog.findViewById(R.id.custom_alert_progressbar);
    	mProgressBar.setMax(100);
    	
    	mTvCancel = (TextView)mNavigationProgressDialog.findViewById(R.id.custom_alert_dialog_buttom);
    	mTvCancel.setText(R.string.common_cancel_text);
    	mTvCancel.setOnClickListener(cancelListener);
    	
    	mLeftState = (TextView)mNavigationProgressDialog.findViewById(R.id.left_custom_alert_dialog_state);
    	mCenterState = (TextView)mNavigationProgressDialog.findViewById(R.id.center_custom_alert_dialog_state);
    	mRightState = (TextView)mNavigationProgressDialog.findViewById(R.id.right_custom_alert_dialog_state);
    	
    	// Only the left label is used, for the percent text; the center and right labels stay
    	// hidden.
    	mCenterState.setVisibility(View.GONE);
    	mRightState.setVisibility(View.GONE);
    }
    
	public void show(){
		mNavigationProgressDialog.show();

	}

	public void dismiss(){
		mNavigationProgressDialog.dismiss();
	}
	
	public void setProgressState(int progress){
		mProgressBar.setProgress(progress);
		mLeftState.setText(progress+"%");		
	}
	
	/**
	 * Initialised as a field, which runs before the constructor body calls init, so it is already
	 * set when attached to the Cancel button.
	 */
	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			mPlacePageView.changePlacePageView(mPlacePageView.getViewType());
			mBaseActivity.isRoutingPause();
			mBaseActivity.showCategoryButton();
			mBaseActivity.showSubway();
			RoutingController.get().cancel();
			mNavigationProgressDialog.dismiss();
		}
	};
	
	/**
	 * Example: 57 sets the bar and shows "57%" with the dialog left open; 100 or more also
	 * dismisses it.
	 */
	public void refreshState(int per){
	    setProgressState(per);
		if(per >= 100)
			dismiss();
	}
}
