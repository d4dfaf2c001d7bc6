package com.allerel.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.MapListActivity;
import com.allerel.main.MapListAdapter;
import com.allerel.main.model.Container;
import com.allerel.main.model.ICompleteCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the online and local container lists in the background, drops containers already held
 * locally from the online list, marks the ones with updates, and then fills the adapter with what
 * is left.
 */
public class ContainerDataLoadTask extends AsyncTask<Void, Void, Void> {

	DatabaseManager databaseManager = DatabaseManager.getInstance();

	Context				mContext;
	MapListActivity		mBaseActivity;
	MapListAdapter		adapter;
	List<String>		freeList;
	ArrayList<Container>		containersOnline;
	ICompleteCallback	callback;


	public ContainerDataLoadTask(Context context, MapListAdapter adapter, List<String> freeList,ArrayList<Container> containersOnline, ICompleteCallback callback) {
		mContext	= context;
		// The context must be a MapListActivity, or this cast throws.
		mBaseActivity = (MapListActivity) mContext;
		this.adapter = adapter;
		this.freeList = freeList;
		this.containersOnline = containersOnline;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<Container>	updateList;
		List<Container>	localList;

		try {
			// 온라인 컨테이너 데이터 가져오기
			if( containersOnline == null || containersOnline.size() == 0 ) {
				// The online lists are fetched only when the given list is null or empty; a
				// non-empty list is reused as it stands, with the update list the activity already
				// holds. A null list is replaced by a new one to fill.
				if( containersOnline == null ) {
					containersOnline = new ArrayList<Container>();
				}
				databaseManager.getContainerListFromOnline(containersOnline, freeList);
				mBaseActivity.setContainersUpdate(databaseManager.getContainerUpdateListFromOnline());

			}

			// 로컬 데이터 가져오기
			mBaseActivity.setContainersLocal(databaseManager.getContainerListFromLocal());

			updateList = mBaseActivity.getContainersUpdate();
			localList = mBaseActivity.getContainersLocal();

			// 업데이트 체크 컨테이너 삭제
			if( !updateList.isEmpty() ){
				// Containers with updates are taken out of the local list, so the removal below
				// keeps them in the online list and they are shown there.
				localList.removeAll(updateList);
				mBaseActivity.setContainersLocal(localList);

				localList = mBaseActivity.getContainersLocal();
			}


			// 로컬의 컨트너 제거
			if(localList != null && !localList.isEmpty() ) {
				// After this the online list holds only containers not stored locally, plus those
				// with updates.
				containersOnline.removeAll(localList);
			}

			// 업데이트 표시
			for( Container containerUpdateTemp : updateList ) {
				for(Container cointainerOnline :  containersOnline){
					if(containerUpdateTemp.idx.equals(cointainerOnline.idx)){
						cointainerOnline.isUpdate = containerUpdateTemp.isUpdate;
					}
				}
			}

			// 화면 출력
			adapter.clearAndAddAll(containersOnline);

			// Runs on the worker thread, and only when every step above succeeded.
			callback.complete();

		} catch(Exception e) {
			// Any exception, including one thrown by the adapter or the callback, ends here. Its
			// cause is printed, the network message is shown, and the callback is not called.
			e.printStackTrace();
			showErrorDialog(mContext.getResources().getString(R.string.common_network_unstable));
		}

		return null;
	}

	/**
	 * Posts to the UI thread because it is called from doInBackground. No dialog is shown once the
	 * activity is finishing.
	 */
	private void showErrorDialog(String message) {
		Log.e("ContainerDataLoadTask", "ContainerDataLoadTask network error");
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

	/**
	 * Logs the list size and each entry, or a note when the list is null.
	 */
	void showLogContainerList(String name, List<Container> containers) {
		if(containers == null) {
			Log.i("Container", name + " is NULL!");
		} else {
			Log.i("Container", name + " size : " + containers.size());

			for(Container container : containers) {
				Log.i("Container", name + " " + container.toString());
			}
		}
	}

}
