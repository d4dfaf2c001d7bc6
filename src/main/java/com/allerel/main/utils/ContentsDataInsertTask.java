/*
 * Downloads a container's map, routing and content SQLite files into the root contents folder
 * while a progress dialog shows the megabytes received. It then reports completion to the server,
 * inserts the SQLite data into the app database and deletes the SQLite file. onPreExecute must
 * build the dialog views and totalSize before doInBackground, because every progress callback goes
 * through refreshState. The isProcessWork flag is shared by the cancel button, the stop callbacks
 * and the error paths; once it is false, the server report and the database insert are skipped.
 * onPostExecute then removes the container's data unless the insert succeeded.
 */
package com.allerel.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.model.Container;
import com.allerel.main.model.IProcessCallback;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.maps.Framework;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public class ContentsDataInsertTask extends AsyncTask<Void, Void, Void> {
	Context context;
	Container container;
	/**
	 * The index is read once here and used later for the completion URL, the insert and the
	 * cleanup.
	 */
	String containerIdx;
	DatabaseManager databaseManager = DatabaseManager.getInstance();
	ListViewControlCallback callback;

	Dialog dialog;
	ProgressBar progressBar;

	/**
	 * Starts true and is only ever cleared: by the cancel button, any stop callback, the exception
	 * handler or showErrorDialog.
	 */
	boolean isProcessWork = true;

	String mapFilePath;
	String mapRoutingPath;
	String contentsSQLiteFilePath;

	/**
	 * Both hold megabytes: totalSize comes from the container, and downloadedSize adds up each
	 * chunk after convertMegaByteToFloat.
	 */
	float totalSize;
	float downloadedSize;

	TextView leftState;
	TextView centerState;
	TextView rightState;
	TextView tvCancel;

	String title;
	String msg;

	/**
	 * Defaults to false, so any run that never reaches the insert makes onPostExecute delete the
	 * container and its contents.
	 */
	boolean isSuccessInsert;

	public ContentsDataInsertTask(Context context,
			Container container,
			ListViewControlCallback callback) {
		this.context = context;
		this.container = container;
		this.containerIdx = container.idx;
		this.callback = callback;
	}

	// 다운로드전 로딩화면 보여준다.
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The title is kept in a field because the saving and cancel dialogs reuse it.
		title = context.getResources().getString(R.string.common_alert_title);
		msg = context.getResources().getString(R.string.citydatalist_alert_downloading);
		dialog = Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS);
		dialog.setCancelable(false);

		progressBar = (ProgressBar) dialog.findViewById(R.id.custom_alert_progressbar);
		progressBar.setMax(100);

		tvCancel = (TextView) dialog.findViewById(R.id.custom_alert_dialog_buttom);
		tvCancel.setOnClickListener(cancelListener);

		leftState = (TextView) dialog.findViewById(R.id.left_custom_alert_dialog_state);
		centerState = (TextView) dialog.findViewById(R.id.center_custom_alert_dialog_state);
		rightState = (TextView) dialog.findViewById(R.id.right_custom_alert_dialog_state);

		// The initial refresh shows 0 MB against the full size before any bytes arrive.
		totalSize = container.getTotalDataSizeFloat();
		refreshState(0, totalSize);

		dialog.show();
	}

	// 다운로드
	@Override
	protected Void doInBackground(Void... params) {
		// 용량필터
		if (Utils.GetAvailableInternalMemorySize() < container.getTotalDataSizeForMemory()) {
			// showErrorDialog clears isProcessWork and nothing is downloaded, so isSuccessInsert
			// stays false and onPostExecute removes the container.
			showErrorDialog(context.getResources().getString(R.string.citydatalist_capacity_noenough));
		}
		else {
			try {
				String mapUrl = container.map;
				String mapRouting = container.routing;
				String contentSqlitesUrl = container.contentSqlite;

				// 다운 경로 체크.
				String path = UrlParamFactory.getRootContentsFolder(context);
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}

				// downloadedSize is reset only here, and all three downloads add to it. Progress
				// therefore runs once across the whole set against totalSize rather than per file.
				downloadedSize = 0;
				String fileName = UrlParamFactory.getUrlLastName(mapUrl);
				mapFilePath = path + fileName;

				Utils.ContentsDown(mapUrl, mapFilePath, new IProcessCallback() {

					@Override
					public void start() {

					}

					@Override
					public void processState(int read, int count) {
						downloadedSize += Utils.convertMegaByteToFloat(read);
						refreshState(downloadedSize, totalSize);
					}

					@Override
					public void complete() {

					}

					@Override
					public void stop() {
						// On stop, the map file is deleted and the UI is refreshed before the
						// progress dialog is swapped for the cancel message.
						isProcessWork = false;
						removeFile(mapFilePath);

						// container 상태값 초기화.
						callback.refreshUI();


						showCancelDialog();
					}

				}, false);

				fileName = UrlParamFactory.getUrlLastName(mapRouting);
				mapRoutingPath = path + fileName;

				Utils.ContentsDown(mapRouting, mapRoutingPath, new IProcessCallback() {

					@Override
					public void start() {

					}

					@Override
					public void processState(int read, int count) {
						downloadedSize += Utils.convertMegaByteToFloat(read);
						refreshState(downloadedSize, totalSize);
					}

					@Override
					public void complete() {

					}

					@Override
					public void stop() {
						// At this stage both the map file and the routing file may exist, so both
						// are deleted.
						isProcessWork = false;
						removeFile(mapFilePath);
						removeFile(mapRoutingPath);

						// container 상태값 초기화.
						callback.refreshUI();

						showCancelDialog();
					}

				}, false);


				// Only the SQLite download checks the flag first, so a stop or cancel during the
				// earlier files skips it.
				if (isProcessWork) {
					fileName = UrlParamFactory.getUrlLastName(contentSqlitesUrl);
					contentsSQLiteFilePath = path + fileName;
					Utils.ContentsDown(contentSqlitesUrl, contentsSQLiteFilePath, new IProcessCallback() {

						@Override
						public void start() {

						}

						@Override
						public void processState(int read, int count) {
							downloadedSize += Utils.convertMegaByteToFloat(read);
							refreshState(downloadedSize, totalSize);
						}

						@Override
						public void complete() {
							// Closes the progress dialog as soon as the last content file
							// finishes.
							dialog.dismiss();
						}

						@Override
						public void stop() {
							isProcessWork = false;

							removeFile(mapFilePath);
							removeFile(mapRoutingPath);
							removeFile(contentsSQLiteFilePath);

							// container 상태값 초기화.
							callback.refreshUI();

							showCancelDialog();
						}

					}, false);
				}
				// 메인페이지 아이템 파일 다운.
				String lMainIconPath = UrlParamFactory.getMainImageFolderPath(context);
				// The landscape icon is fetched only when its URL is non-empty and the file is not
				// already on disk. No progress callback is passed, so it does not add to
				// downloadedSize.
				if (!(container.iconLandScape == null || container.iconLandScape.equals(""))) {
					String lLandIconPath = container.getIconLandScapePath(context);
					File mainIconFolder = new File(lMainIconPath);
					if (!mainIconFolder.exists()) {
						mainIconFolder.mkdirs();
					}

					File lLandIcon = new File(lLandIconPath);
					if (!lLandIcon.exists())
						Utils.ContentsDown(container.iconLandScape, lLandIconPath, null, false);
				}
			} catch (Exception e) {
				// Any exception deletes whichever files have paths set (removeFile skips nulls),
				// refreshes the UI and shows the failure message.
				isProcessWork = false;
				removeFile(mapFilePath);
				removeFile(mapRoutingPath);
				removeFile(contentsSQLiteFilePath);

				// container 상태값 초기화.
				callback.refreshUI();

				dialog.dismiss();
				showErrorDialog(context.getResources().getString(R.string.citydatalist_download_fail));
			}

			// After a stop the dialog is left to showCancelDialog; onPostExecute dismisses it.
			if (isProcessWork) {
				dialog.dismiss();
				dialog = null;
			}

			// 다운완료 요청.
			if (isProcessWork) {
				// A failed or non-"OK" server reply is only logged; the database insert still goes
				// ahead.
				String downloadCompleteCallURL = UrlParamFactory.getDownloadCompleteCallURL(containerIdx);
				try {
					JSONObject json = Utils.SendURLRequest(downloadCompleteCallURL);
					String sucess = json.getString("result");
					if (sucess.equals("OK")) {
						Log.d("ETGKQO", "server download_complate success!");
					}
					else {
						Log.d("ETGKQO", "server download_complate faile!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Swaps in the saving dialog on the UI thread; onPostExecute dismisses whatever
				// the dialog field holds then.
				showSavingDialog();
				// db저장.
				isSuccessInsert = true;
				// The insert result decides onPostExecute's branch. The SQLite file is deleted
				// just after this block whether or not the insert succeeded.
				isSuccessInsert = databaseManager.setInsertAllDatabase(context, containerIdx, contentsSQLiteFilePath);

			}

			// DB에 저장완료시 컨텐츠 Sqlite파일 삭제
			removeFile(contentsSQLiteFilePath);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (dialog != null)
			dialog.dismiss();

		// Cleans up the database on failure; callback.complete is called only after a successful
		// insert.
		if (!isSuccessInsert) {
			// 저장 실패 시 컨테이너와 컨텐츠 데이터 삭제
			databaseManager.removeContainer(container);
			databaseManager.removeAllContentsData(containerIdx);
		}
		else {
			callback.complete();
		}

		// These steps run on every outcome: the map list refresh flag, clearing isDownloading, and
		// a final UI refresh.
		Framework.onRefreshMapListFlag(context);
		container.isDownloading = false;
		callback.refreshUI();
	}


	private void refreshState(final float downloaded, final float total) {
		// For example, 12.5 MB of 50 MB gives 25. With a total of 0, 0/0 is NaN and the int cast
		// turns it into 0.
		int percent = (int) (downloaded / total * 100);
		progressBar.setProgress(percent);
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leftState.setText(String.format("%.1f MB", downloaded));
				// The total is rounded half-up to one decimal, so a totalSize of 42.25 shows as
				// "42.3 MB".
				rightState.setText(String.format("%s MB", new BigDecimal(total).setScale(1, RoundingMode.HALF_UP).toString()));
			}
		});
	}

	private void removeFile(String path) {
		// A null path means that file's download was never started, so there is nothing to delete.
		if (path != null) {
			File removeFile = new File(path);
			removeFile.delete();
		}
	}

	View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the flag here stops the later steps from running. The calls that follow
			// stop the current download and any database work already in progress.
			isProcessWork = false;
			Utils.StopContentDown();

			//db저장 종료!
			databaseManager.stopCurrentWork();

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					leftState.setVisibility(View.GONE);
					rightState.setVisibility(View.GONE);
					centerState.setText(R.string.citydatalist_alert_cancel);
				}
			});

		}
	};

	private void showSavingDialog() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				msg = context.getResources().getString(R.string.citydatalist_alert_saving);
				// Assigning the field replaces the progress dialog reference, so later dismiss
				// calls act on this saving dialog.
				dialog = Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS2);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	private void showCancelDialog() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes the current progress dialog first, then shows the cancel message in a
				// non-cancelable dialog stored in the same field.
				dialog.dismiss();
				msg = context.getResources().getString(R.string.citydatalist_alert_cancel);
				dialog = Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS2);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	private void showErrorDialog(final String message) {
		// Clears the flag before posting to the UI thread, so doInBackground sees it at once and
		// skips the remaining steps.
		isProcessWork = false;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final Dialog dailog = Utils.showCustomAlertDialog(context, "", message, Utils.DIALOG_MODE.OK);
					TextView normalOK = (TextView) dailog.findViewById(R.id.tv_custom_alert_dialog_buttom);
					normalOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dailog.dismiss();
						}
					});
					dailog.show();
				} catch (Exception e) {
				}
			}
		});

	}
}
