/*
 * Asks the user to confirm a contents update for one container with a yes/no dialog built at
 * construction and shown only when show() is called. Yes logs the app version in the background,
 * starts ContentsDataUpdateTask with the activity, container and list callback, then closes the
 * dialog; No only closes it.
 */
package com.allerel.main.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Container;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.model.Logging;
import com.allerel.main.utils.ContentsDataUpdateTask;
import com.allerel.main.utils.LoggingAsyncTask;
import com.allerel.main.utils.Utils;
import com.allerel.maps.BuildConfig;

public class ContentsUpdateDialog {
	Dialog mUpdateCorfirmDialog;
	Container mContainer;
	Activity mBaseActivity;
	
	ListViewControlCallback mCallback;
	
	public ContentsUpdateDialog(Activity activity,Container container,ListViewControlCallback callback) {
		this.mBaseActivity = activity;
		this.mCallback = callback;
		this.mContainer = container;
		init();
	}
	
	private void init(){
		mUpdateCorfirmDialog = Utils.showCustomAlertDialog(mBaseActivity,"", mBaseActivity.getResources().getString(R.string.mycitydatalist_update_alert_msg), Utils.DIALOG_MODE.CANCEL_AND_OK);
		TextView btnOK = (TextView) mUpdateCorfirmDialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
		TextView btnCancel = (TextView) mUpdateCorfirmDialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);

		btnOK.setText(R.string.common_yes_text);
		btnCancel.setText(R.string.common_no_text);
		
		// Both listeners are field initializers, which Java runs before the constructor body, so
		// they already exist when init() attaches them.
		btnOK.setOnClickListener(okListener);
		btnCancel.setOnClickListener(cancelListener);
	}
	
	public void show(){
		mUpdateCorfirmDialog.show();
	}
	
	public void dismiss(){
		mUpdateCorfirmDialog.dismiss();
	}
	
	
	View.OnClickListener okListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			appVersionLogging();
			// The task runs on its own while the dialog closes at once; the callback is passed on
			// so the list can follow the update.
			new ContentsDataUpdateTask(mBaseActivity,mContainer,mCallback).execute();
			dismiss();	
		}
	};
	
	View.OnClickListener cancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			
		}
	};
	
	/**
	 * Sends one log record holding this device's UUID, the local date and the build's version
	 * name.
	 */
	public void appVersionLogging () {
		Logging logging = new Logging();
		logging.setLogType(LoggingAsyncTask.loggingType.APP_VERSION);
		logging.setCurrentUUID(Utils.getCurrentUUID(mBaseActivity.getApplicationContext()));
		logging.setDate(Utils.getLocationDate());
		logging.setAppVersion(BuildConfig.VERSION_NAME);
		new LoggingAsyncTask(logging).execute();
	} 
}
