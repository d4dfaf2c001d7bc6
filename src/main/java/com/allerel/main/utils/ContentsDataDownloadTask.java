/*
 * Downloads every file a map container needs into its city and subway folders under a progress
 * dialog, then records the container locally. onPreExecute builds the dialog, doInBackground runs
 * the map, routing, content, subway and icon steps in order, and onPostExecute either inserts the
 * container or deletes the city folder. The isProcessWork flag is shared by the cancel button, the
 * per-file stop callback, the error path and the catch block; once any of them clears it, the
 * remaining gated steps are skipped. The dialog field is reassigned as the progress, saving and
 * cancel dialogs replace one another.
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
import com.allerel.main.model.subway.SubwayDataInfo;
import com.allerel.maps.Framework;

import java.io.File;
import java.math.BigDecimal;

public class ContentsDataDownloadTask extends AsyncTask<Void, Void, Void> {

	DatabaseManager	databaseManager	= DatabaseManager.getInstance();
	Context			context;
	Container 		container;
	String			containerIdx;
	SubwayDataInfo subwayDataInfo;
	Dialog			dialog;
	ProgressBar		progressBar;
	/**
	 * Set only at the end of a run that was never stopped; onPostExecute uses it to choose between
	 * saving the container and deleting the city folder.
	 */
	boolean					isSuccessInsert;
	/**
	 * Starts true and is only ever set to false, never back to true.
	 */
	boolean					isProcessWork	= true;
	String 					basePath;
	String 					subwayFolderPath;

	ListViewControlCallback	callback;

	/**
	 * downloadedSize is the running total in MB over all files, and totalSize is the container's total.
	 * Their ratio drives the progress bar.
	 */
	float					downloadedSize;
	float					totalSize;

	TextView				tvCancel, leftState, centerState, rightState;
	String title;
	String msg;


	/**
	 * Stops the transfer in Utils and the database work, then turns the progress dialog into a
	 * cancel notice by hiding both size labels. The dialog stays open for onPostExecute to
	 * dismiss.
	 */
	View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isProcessWork = false;
			Utils.StopContentDown();
			databaseManager.stopCurrentWork();

			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					leftState.setVisibility(View.GONE);
					rightState.setVisibility(View.GONE);
					centerState.setText(R.string.citydatalist_alert_cancel);
				}
			});
		}
	};

	public ContentsDataDownloadTask(Context context, Container container, ListViewControlCallback callback) {

		this.context	= context;
		this.container	= container;
		containerIdx	= container.idx;
		subwayDataInfo   = container.subwayDataInfo;
		this.callback	= callback;
		basePath 		= UrlParamFactory.getRootContentsCityFolder(context, containerIdx);
		subwayFolderPath   = UrlParamFactory.getRootContentsSubwayFolder(context, containerIdx);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		title		= context.getResources().getString(R.string.common_alert_title);
		msg			= context.getResources().getString(R.string.citydatalist_alert_downloading);
		dialog		= Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS);
		// Not cancelable, so during a download the cancel button is the only way out.
		dialog.setCancelable(false);

		progressBar	= (ProgressBar)dialog.findViewById(R.id.custom_alert_progressbar);
		// A max of 100 matches the percent that refreshState computes.
		progressBar.setMax(100);

		tvCancel	= (TextView)dialog.findViewById(R.id.custom_alert_dialog_buttom);
		tvCancel.setOnClickListener(cancelListener);

		leftState		= (TextView)dialog.findViewById(R.id.left_custom_alert_dialog_state);
		centerState 	= (TextView)dialog.findViewById(R.id.center_custom_alert_dialog_state);
		rightState		= (TextView)dialog.findViewById(R.id.right_custom_alert_dialog_state);

		totalSize = container.getTotalDataSizeFloat();
		// Shows 0.0 MB against the container total before any data arrives.
		refreshState(0, totalSize);
		dialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {

		// When space is short nothing is downloaded, the error dialog clears isProcessWork, and
		// onPostExecute then takes its delete branch.
		if(Utils.GetAvailableInternalMemorySize() < container.getTotalDataSizeForMemory()){
			String errorMessage = context.getResources().getString(R.string.citydatalist_capacity_noenough);
			showErrorDialog(errorMessage);
		} else {
			try {
				Utils.MakeFile(basePath);
				Utils.MakeFile(subwayFolderPath);

				// 맵 파일 다운로드
				onDownloadMapFile();

				// 지도 라우팅 파일 다운로드
				if(isProcessWork) {
					onDownloadMapRoutingFile();
				}

				// 컨텐츠 파일 다운로드
				if (isProcessWork) {
					onDownloadContentFile();
				}

				//지하철 관련 다운로드 및 데이터 저장
				if(container.getIsSubwayExist()){
					if(isProcessWork){
						onDownloadSubwayJsonFile();
					}

					// Subway sqlite 다운로드
					if(isProcessWork){
						onDownloadSubwaySqliteFile();
					}

					// 지하철 svg 다운로드
					if(isProcessWork){
						onDownloadSubwaySVGFile();
					}
					if(isProcessWork){
						onSaveSubwayInData();
					}
				}

				// Icons are fetched with no progress callback, so they do not move the bar, and an
				// icon file that already exists is kept.
				if(isProcessWork){
					if (container.icon != null && !container.icon.equals("")) {
						String mainIconPath = basePath+"/"+container.getIconName();
						File mainIconFile = new File(mainIconPath);
						if(!mainIconFile.exists()) {
							Utils.ContentsDown(container.icon, mainIconPath, null,false);
						}
					}

					if (container.iconLandScape != null && !container.iconLandScape.equals("")) {
						String mainIconLandScapePath = basePath+"/"+container.getIconLandScape();
						File mainIconLandScapeFile = new File(mainIconLandScapePath);
						if(!mainIconLandScapeFile.exists()) {
							Utils.ContentsDown(container.iconLandScape, mainIconLandScapePath, null,false);
						}
					}
				}
			} catch (Exception e) {
				//download error
				isProcessWork = false;
				// Any download exception deletes the city folder and the subway row saved before it,
				// refreshes the list and shows the failure message.
				new FileManager(FileManager.Mode.DELETE, basePath, null);
				databaseManager.removeSubway(container.idx);
				callback.refreshUI();
				dialog.dismiss();
				showErrorDialog(context.getResources().getString(R.string.citydatalist_download_fail));
			}
			// Set to null so onPostExecute only dismisses the saving dialog that showSavingDialog
			// creates on the UI thread. After a stop the dialog is left to showCancelDialog, whose
			// cancel message stays until onPostExecute dismisses it.
			if (isProcessWork) {
				dialog.dismiss();
				dialog = null;
			}

			// The completion call to the server only logs its result; a reply other than OK, or an
			// exception, still lets the run count as a success.
			if (isProcessWork) {
				String url = UrlParamFactory.getDownloadCompleteCallURL(containerIdx);
				try {
					String result = Utils.SendURLRequest(url).getString("result");
					if (result.equals("OK")) {
						Log.d("ETGKQO", "server download_complate success!");
					} else {
						// 내려받기 완료 처리가 되지 않은 경우
						Log.d("ETGKQO", "server download_complate faile!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is posted to the UI thread before doInBackground returns, so the saving
				// dialog exists by the time onPostExecute runs.
				showSavingDialog();
				isSuccessInsert = true;
			}
		}


		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Whatever dialog the field holds here is closed: the saving dialog, the cancel dialog or
		// the original progress dialog.
		if(dialog!=null){
			dialog.dismiss();
		}

		// On success the container is inserted, the list callback is notified, the map list is
		// flagged for refresh and isDownloading is cleared before the final refreshUI. Any other
		// outcome deletes the city folder, including one left by a stopped download.
		if (isSuccessInsert) {
			databaseManager.insertContainer(container);
			callback.complete();
			Framework.onRefreshMapListFlag(context);
			container.isDownloading = false;
			callback.refreshUI();

		} else {
			new FileManager(FileManager.Mode.DELETE, basePath, null);
		}

	}

	/**
	 * The routing and content downloads below follow the same pattern. The file name is the URL's
	 * last segment appended directly to basePath with no separator added here, unlike the icon
	 * paths, which insert "/".
	 */
	private void onDownloadMapFile() throws Exception {
		String mapUrl								= container.map;
		String mapFileName					= UrlParamFactory.getUrlLastName(mapUrl);
		String mapFile						= basePath + mapFileName;
		onDownloadFile(mapUrl, mapFile);

	}

	private void onDownloadMapRoutingFile() throws Exception {
		String mapRoutingUrl								= container.routing;
		String mapRoutingFileName					= UrlParamFactory.getUrlLastName(mapRoutingUrl);
		String routingMapFile						= basePath + mapRoutingFileName;
		onDownloadFile(mapRoutingUrl, routingMapFile);

	}

	private void onDownloadContentFile() throws Exception {
		String contentSqlitesUrl		= container.contentSqlite;
		String contentSqliteFileName	= UrlParamFactory.getUrlLastName(contentSqlitesUrl);
		String contentSqliteFile		= basePath + contentSqliteFileName;
		onDownloadFile(contentSqlitesUrl, contentSqliteFile);
	}

	/**
	 * Uses the subwayDataInfo and subwayFolderPath that the constructor took from the container.
	 */
	private void onDownloadSubwayJsonFile() throws Exception {
		String subWayJsonFileURL       = subwayDataInfo.mJsonFile;
		String subWayJsonFileName      = UrlParamFactory.getUrlLastName(subWayJsonFileURL);
		String subWayJsonFile	         = subwayFolderPath + subWayJsonFileName;
		onDownloadFile(subWayJsonFileURL, subWayJsonFile);
	}

	private void onDownloadSubwaySqliteFile() throws Exception {
		String subWaySqliteFileURL       = subwayDataInfo.mSqliteFile;
		String subWaySqliteFileName      = UrlParamFactory.getUrlLastName(subWaySqliteFileURL);
		String subWaySqliteFile	         = subwayFolderPath + subWaySqliteFileName;
		onDownloadFile(subWaySqliteFileURL, subWaySqliteFile);
	}

	/**
	 * Fetches four SVG language variants in the order KO, EN, JA, ZH, each named by the same
	 * last-segment rule.
	 */
	private void onDownloadSubwaySVGFile() throws Exception {
		String subWaySVGFileKOURL       = subwayDataInfo.mSvgFileKO;
		String subWayKOSVGFileName      = UrlParamFactory.getUrlLastName(subWaySVGFileKOURL);
		String subWaySVGKOFile	         = subwayFolderPath + subWayKOSVGFileName;
		onDownloadFile(subWaySVGFileKOURL, subWaySVGKOFile);

		String subWaySVGFileENURL       = subwayDataInfo.mSvgFileEN;
		String subWayENSVGFileName      = UrlParamFactory.getUrlLastName(subWaySVGFileENURL);
		String subWaySVGENFile	         = subwayFolderPath + subWayENSVGFileName;
		onDownloadFile(subWaySVGFileENURL, subWaySVGENFile);

		String subWaySVGFileJAURL       = subwayDataInfo.mSvgFileJA;
		String subWayJASVGFileName      = UrlParamFactory.getUrlLastName(subWaySVGFileJAURL);
		String subWaySVGJAFile	         = subwayFolderPath + subWayJASVGFileName;
		onDownloadFile(subWaySVGFileJAURL, subWaySVGJAFile);

		String subWaySVGFileZHURL       = subwayDataInfo.mSvgFileZH;
		String subWayZHSVGFileName      = UrlParamFactory.getUrlLastName(subWaySVGFileZHURL);
		String subWaySVGZHFile	         = subwayFolderPath + subWayZHSVGFileName;
		onDownloadFile(subWaySVGFileZHURL, subWaySVGZHFile);
	}

	private void onSaveSubwayInData() {

		// The insert date is stamped just before the row is written. If a later icon download
		// throws, the catch block removes this row again with removeSubway.
		subwayDataInfo.mInsertDate = Utils.getLocationDate();
		databaseManager.insertSubway(subwayDataInfo);
	}

	/**
	 * Wraps Utils.ContentsDown with a callback that feeds progress into the shared counters. A
	 * stop clears isProcessWork, deletes the whole city folder, refreshes the list and swaps in
	 * the cancel dialog.
	 */
	private void onDownloadFile(String baseURL, String localPath) throws Exception {

		Utils.ContentsDown(baseURL, localPath, new IProcessCallback() {

			@Override
			public void stop() {
				isProcessWork = false;
				new FileManager(FileManager.Mode.DELETE, basePath, null);
				callback.refreshUI();
				showCancelDialog();
			}

			@Override
			public void start() {
			}

			@Override
			public void processState(int read, int total) {
				// Each reported read value is converted to MB and added to the running total, so
				// progress spans all files. For example, with totalSize 200 and 50 MB so far, the
				// bar shows 25.
				downloadedSize += Utils.convertMegaByteToFloat(read);
				refreshState(downloadedSize, totalSize);
			}

			@Override
			public void complete() {
				dialog.dismiss();
			}
		 }, false);
	}

	private void refreshState(final float downloaded, final float total) {
		// The percent is truncated toward zero: 49.9 of 200 MB gives 24.95, shown as 24.
		int percent = (int) ((downloaded / total) * 100);
		progressBar.setProgress(percent);
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leftState.setText(String.format("%.1f MB", downloaded));
				// The downloaded size uses %.1f, while the total is rounded half up to one decimal
				// through BigDecimal, so 150.25 shows as 150.3 MB.
				rightState.setText(String.format("%s MB", new BigDecimal(total).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
			}
		});
	}

	/**
	 * Runs on the UI thread and replaces the field with a non-cancelable saving dialog;
	 * doInBackground has already dismissed the progress dialog.
	 */
	private void showSavingDialog() {

		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				msg			= context.getResources().getString(R.string.citydatalist_alert_saving);
				dialog		= Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS2);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}


	private void showCancelDialog() {
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Closes whichever dialog is current, normally the progress dialog, before showing
				// the cancel message in its place.
				dialog.dismiss();

				msg		= context.getResources().getString(R.string.citydatalist_alert_cancel);
				dialog		= Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS2);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	private void showErrorDialog(String message) {
		// Cleared before posting, so any remaining gated step in doInBackground is skipped even
		// though the dialog appears later.
		isProcessWork = false;
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					// This local dialog shadows the field, so onPostExecute never dismisses it;
					// only its OK button does, and any failure while building it is swallowed.
					final Dialog dialog = Utils.showCustomAlertDialog(context, "", message, Utils.DIALOG_MODE.OK);
					TextView normalOK =  (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
					normalOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}catch(Exception e){

				}
			}
		});
	}

}
