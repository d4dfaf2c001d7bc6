/*
 * Asks the server for the container update list in the background and hands the result to the
 * caller through the nested callback interface. The caller gets update with the fetched list, or
 * error when the network check fails or anything in the try block throws, including update itself.
 * Both callback methods run on the AsyncTask worker thread, not the UI thread.
 */
package com.allerel.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Container;

import java.util.List;

public class ContainerDataUpdateCheckTask extends AsyncTask<Void, Void, Void> {

	public interface IContainerDataUpdateCheckCallBack {

		void update(List<Container> list);
		void error();
	}

	DatabaseManager 	mDatabaseManager	= DatabaseManager.getInstance();
	Context 			mContext;
	IContainerDataUpdateCheckCallBack 		mCallback;

	public ContainerDataUpdateCheckTask(Context context, IContainerDataUpdateCheckCallBack callback) {
		mContext 	= context;
		mCallback 	= callback;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The network check comes first, so no request is made while offline.
		if(!Utils.IsNetworkConnected(mContext, true)) {

			mCallback.error();

		} else {

			try {

				List<Container>	updateContainerList	= mDatabaseManager.getContainerUpdateListFromOnline();

				mCallback.update(updateContainerList);

			} catch(Exception e) {

				mCallback.error();
			}
		}

		return null;
	}

	private void showErrorDialog(String message) {
		Log.e("ContainerDataLoadTask", "ContainerDataUpdateCheckTask network error");
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!((Activity)mContext).isFinishing()) {
					final Dialog dialog = Utils.showCustomAlertDialog(mContext, "", message, Utils.DIALOG_MODE.OK);
					TextView normalOK =  (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
					normalOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}

}
