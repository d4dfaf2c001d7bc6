package com.allerel.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.allerel.maps.MwmApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * Downloads a container update into temp folders, then swaps the temp city folder in for the
 * current one only if every step finished.
 */
public class ContentsDataUpdateTask extends AsyncTask<Void, Void, Void> {

	// 컨트롤 변수
	DatabaseManager databaseManager;
	/**
	 * isSuccessInsert is set only when isProcessWork is still true after all downloads.
	 * onPostExecute reads it to choose between swapping folders and deleting the temp folder.
	 */
	boolean isSuccessInsert, isProcessWork;
	Dialog dialog;

	Context context;
	Container mUpdateContainer, mContainer;
	SubwayDataInfo subwayDataInfo;

	ProgressBar progressBar;
	TextView tvCancel;
	String msg, title, containerIdx, basePath, subwayFolderPath;
	ListViewControlCallback callback;
	TextView leftState, centerState, rightState;
	/**
	 * downloadedSize adds up converted progress across every file, not per file, so the bar covers the
	 * whole update measured against totalSize.
	 */
	float downloadedSize, totalSize;

	public ContentsDataUpdateTask(Context context, Container container, final ListViewControlCallback callback) {

		databaseManager = DatabaseManager.getInstance();
		isProcessWork = true; // 작업 진행중 완료 표시 | true = 작업 진행 중
		this.context = context;
		mContainer = container;
		containerIdx = container.idx;
		subwayDataInfo = container.subwayDataInfo;
		this.callback = callback;

		basePath = UrlParamFactory.getRootContentsCityFolderTemp(context, containerIdx);
		subwayFolderPath = UrlParamFactory.getRootContentsSubwayFolderTemp(context, containerIdx);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// 다이얼로그 띄워주기

		title = context.getResources().getString(R.string.common_alert_title);
		msg = context.getResources().getString(R.string.citydatalist_alert_downloading);

		dialog = Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS);
		// Back and outside taps are disabled, so the cancel text is the only way to stop the work.
		dialog.setCancelable(false);
		progressBar = (ProgressBar) dialog.findViewById(R.id.custom_alert_progressbar);
		progressBar.setMax(100);

		tvCancel = (TextView) dialog.findViewById(R.id.custom_alert_dialog_buttom);
		tvCancel.setOnClickListener(cancelListener);

		leftState = (TextView) dialog.findViewById(R.id.left_custom_alert_dialog_state);
		centerState = (TextView) dialog.findViewById(R.id.center_custom_alert_dialog_state);
		rightState = (TextView) dialog.findViewById(R.id.right_custom_alert_dialog_state);
		dialog.show();
	}

	View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the flag first makes every remaining isProcessWork check in doInBackground
			// skip its step.
			isProcessWork = false;
			Utils.StopContentDown();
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

	@Override
	protected Void doInBackground(Void... params) {

		// 네트워크 상태 체크
		if (!Utils.IsNetworkConnected(context, false)) {
			showErrorDialog(context.getResources().getString(R.string.common_network_check));
		} else {
			// 내부저장소 용량 체크
			if (Utils.GetAvailableInternalMemorySize() < mContainer.getTotalDataSizeForMemory()) {
				showErrorDialog(context.getResources().getString(R.string.citydatalist_capacity_noenough));
			} else {

				try {
					// 온라인에서 업데이트용 컨테이너 정보 가져오기
					mUpdateContainer = DatabaseManager.getInstance().getContainerUpdateInfoFromOnline(mContainer.idx);

					// null 체크
					if (mUpdateContainer == null) {
						showErrorDialog(context.getResources().getString(R.string.citydatalist_download_fail));
					} else {

						// Replaces the subway info with the update's, so the subway downloads
						// below use the new URLs.
						subwayDataInfo = mUpdateContainer.subwayDataInfo;

						// 데이터 사이즈 표시용 값 계산
						totalSize = mUpdateContainer.getTotalDataSizeFloat();
						refreshState(0.0f, totalSize);

                    /*
                     * -------------------- 시작 본 작업 --------------------
                     */
						// 폴더 생성
						Utils.MakeFile(basePath);
						// Both temp folders are keyed by containerIdx, which was fixed in the
						// constructor.
						Utils.MakeFile(subwayFolderPath);

						// map 다운로드
						onDownloadMapFile();

						// routing 다운로드
						if (isProcessWork)
							onDownloadMapRoutingFile();

						// contents.sqlite 다운로드
						if (isProcessWork)
							onDownloadContentFile();

						// subway 다운로드 및 DB 저장
						if (mUpdateContainer.getIsSubwayExist()) {
							// subway json 다운로드
							if (isProcessWork)
								onDownloadSubwayJsonFile();

							// subway sqlite 다운로드
							if (isProcessWork)
								onDownloadSubwaySqliteFile();

							// subway svg 다운로드
							if (isProcessWork)
								onDownloadSubwaySVGFile();

							// subway 데이터 DB 저장
							if (isProcessWork)
								onSaveSubwayInData();
						}

						// 아이콘 다운로드
						if (isProcessWork) {

							// main icon
							if (mUpdateContainer.icon != null && !mUpdateContainer.icon.equals("")) {
								// Icons are fetched only when the file is not already in the temp
								// folder. Their failures do not clear isProcessWork.
								String mainIconPath = basePath + "/" + mUpdateContainer.getIconName();
								File mainIconFile = new File(mainIconPath);
								if (!mainIconFile.exists()) {
									Utils.ContentsDown(mUpdateContainer.icon, mainIconPath, null, false);
								}
							}
							// iconLandscape
							if (mUpdateContainer.iconLandScape != null && !mUpdateContainer.iconLandScape.equals("")) {
								String mainIconLandScapePath = basePath + "/" + mUpdateContainer.getIconLandScape();
								File mainIconLandScapeFile = new File(mainIconLandScapePath);
								if (!mainIconLandScapeFile.exists()) {
									Utils.ContentsDown(mUpdateContainer.iconLandScape, mainIconLandScapePath, null, false);
								}
							}

							// 작업 성공
							isSuccessInsert = true;
						}
					}

				} catch (Exception e) {
					// Any failure in the update clears the flag, so isSuccessInsert stays false
					// and onPostExecute removes the temp folder again.
					e.printStackTrace();
					// 다운로드 문제 발생

					isProcessWork = false;
					// 다운로드 관련 예외 처리 구현
					// 1. 현재 작업 폴더 삭제
					new FileManager(FileManager.Mode.DELETE, basePath, null);
					// 2. 리스트 갱신
					callback.refreshUI();
					// 3. 다이얼로그 제거
					dialog.dismiss();
					// 4. 에러 다이얼로그 띄우기
					showErrorDialog(context.getResources().getString(R.string.citydatalist_download_fail));
				}
			}// end else 내부공간 용량체크
		}// end else 네트워크 체크

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// 무슨 경우에도 다이얼로그는 제거
		if (dialog != null)
			dialog.dismiss();

		// The original folder is deleted before the rename so the temp folder can take its place.
		String originPath = UrlParamFactory.getRootContentsCityFolder(context, containerIdx);
		String tempPath = UrlParamFactory.getRootContentsCityFolderTemp(context, containerIdx);

		// 데이터 다운로드 성공
		if (isSuccessInsert) {
			// 기존 파일 제거
			new FileManager(FileManager.Mode.DELETE, originPath, null);
			// temp 파일 이동
			new FileManager(FileManager.Mode.RENAME, tempPath, originPath);

			// 맵 리스트 갱신
			Framework.onRefreshMapListFlag(context);

			// 다운로드 플래그 해제
			mContainer.isDownloading = false;
			// DB의 업데이트 flag 및 업데이트 날짜 초기화
			refreshContainerInfoInDatabase();

			// 완료 콜백
			callback.complete();
			// UI 갱신
			callback.refreshUI();

		} else {
			// 실패한 경우는 삭제처리
			new FileManager(FileManager.Mode.DELETE, tempPath, null);
		}
	}

	/**
	 * In-memory flags are reset before resetContainer copies the update values in. The DB row is
	 * then overwritten from the update container as well.
	 */
	private void refreshContainerInfoInDatabase() {

		// 현재 컨테이너 업데이트 flag | 업데이트 날짜 초기화
		mContainer.resetUpdateExist();
		mContainer.resetUpdateDate();

		// 업데이트 용 컨테이너 값을 메모리 컨테이너에 덮어 씌우기
		mContainer.resetContainer(mUpdateContainer);

		// 업데이트 용 컨테이너 값을 DB에 덮어 씌우기
		databaseManager.update_container_info(mUpdateContainer);

		// 업데이트 도시 목록 초기화
		MwmApplication.getPreferenceManager().resetUpdateCityIdxList();
	}

	private void onDownloadMapFile() throws Exception {

		String mapUrl = mUpdateContainer.map;
		String fileName = UrlParamFactory.getUrlLastName(mapUrl);
		String mapFilePath = basePath + fileName;
		onDownloadFile(mapUrl, mapFilePath);
	}

	private void onDownloadMapRoutingFile() throws Exception {

		String mapRoutingUrl = mUpdateContainer.routing;
		String fileName = UrlParamFactory.getUrlLastName(mapRoutingUrl);
		String routingFilePath = basePath + fileName;
		onDownloadFile(mapRoutingUrl, routingFilePath);
	}

	private void onDownloadContentFile() throws Exception {

		String contentSqlitesUrl = mUpdateContainer.contentSqlite;
		String fileName = UrlParamFactory.getUrlLastName(contentSqlitesUrl);
		String sqlitePath = basePath + fileName;
		onDownloadFile(contentSqlitesUrl, sqlitePath);

	}

	private void onDownloadSubwayJsonFile() throws Exception {

		String subwayJsonFileUrl = subwayDataInfo.mJsonFile;
		String fileName = UrlParamFactory.getUrlLastName(subwayJsonFileUrl);
		String localSubwayJsonFile = subwayFolderPath + fileName;
		onDownloadFile(subwayJsonFileUrl, localSubwayJsonFile);
	}

	private void onDownloadSubwaySqliteFile() throws Exception {

		String subwaySqliteFileUrl = subwayDataInfo.mSqliteFile;
		String fileName = UrlParamFactory.getUrlLastName(subwaySqliteFileUrl);
		String localSubwaySqliteFile = subwayFolderPath + fileName;
		onDownloadFile(subwaySqliteFileUrl, localSubwaySqliteFile);
	}

	private void onDownloadSubwaySVGFile() throws Exception {
		// 한국어
		String subwaySvgFileUrl = subwayDataInfo.mSvgFileKO;
		String fileName = UrlParamFactory.getUrlLastName(subwaySvgFileUrl);
		String localSubwaySvgFile = subwayFolderPath + fileName;
		onDownloadFile(subwaySvgFileUrl, localSubwaySvgFile);
		// 영어
		subwaySvgFileUrl = subwayDataInfo.mSvgFileEN;
		fileName = UrlParamFactory.getUrlLastName(subwaySvgFileUrl);
		localSubwaySvgFile = subwayFolderPath + fileName;
		onDownloadFile(subwaySvgFileUrl, localSubwaySvgFile);
		// 일본어
		subwaySvgFileUrl = subwayDataInfo.mSvgFileJA;
		fileName = UrlParamFactory.getUrlLastName(subwaySvgFileUrl);
		localSubwaySvgFile = subwayFolderPath + fileName;
		onDownloadFile(subwaySvgFileUrl, localSubwaySvgFile);
		// 중국어
		subwaySvgFileUrl = subwayDataInfo.mSvgFileZH;
		fileName = UrlParamFactory.getUrlLastName(subwaySvgFileUrl);
		localSubwaySvgFile = subwayFolderPath + fileName;
		onDownloadFile(subwaySvgFileUrl, localSubwaySvgFile);
	}

	private void onSaveSubwayInData() {
		subwayDataInfo.mInsertDate = Utils.getLocationDate();
		// DB에 저장하기
		databaseManager.removeSubway(subwayDataInfo.mIdx);
		databaseManager.insertSubway(subwayDataInfo);
	}

	/**
	 * Each call adds its progress to the shared downloadedSize. On stop it deletes the whole temp city
	 * folder, not just this file.
	 */
	private void onDownloadFile(String baseURL, String localPath) throws Exception {
		Utils.ContentsDown(baseURL, localPath, new IProcessCallback() {

			@Override
			public void start() {
				// Do nothing...
			}

			@Override
			public void processState(int read, int total) {
				// read is passed through the MB conversion and summed, so totalSize must be in the
				// same unit.
				downloadedSize += Utils.convertMegaByteToFloat(read);
				refreshState(downloadedSize, totalSize);
			}

			@Override
			public void complete() {
				dialog.dismiss();
			}

			@Override
			public void stop() {
				isProcessWork = false;
				// 다운로드 취소 예외 처리 구현
				// 1. 현재 작업 폴더 삭제
				new FileManager(FileManager.Mode.DELETE, basePath, null);
				// 2. 리스트 갱신
				callback.refreshUI();
				// 3. 캔슬 다이얼로그 호출
				showCancelDialog();
			}

		}, false);
	}

	private void refreshState(final float downloaded, final float total) {
		// A total of 200 MB with 50 MB done gives 25, which fits the max of 100 set in
		// onPreExecute. A zero total makes downloaded/total NaN or infinite, and the int cast turns that
		// into 0 or Integer.MAX_VALUE.
		int percent = (int) ((downloaded / total) * 100);
		progressBar.setProgress(percent);

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				leftState.setText(String.format("%.1f MB", downloaded));
				// new BigDecimal(float) takes the exact binary value, so 12.25f shows as "12.3".
				// The left side uses %.1f instead.
				rightState.setText(String.format("%s MB", new BigDecimal(total).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
			}
		});
	}

	private void showCancelDialog() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				dialog.dismiss();

				msg = context.getResources().getString(R.string.citydatalist_alert_cancel);
				dialog = Utils.showCustomAlertDialog(context, title, msg, Utils.DIALOG_MODE.PROGRESS2);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	private void showErrorDialog(final String message) {

		// Cleared before posting so any later step checks see the stop even though the dialog
		// appears asynchronously.
		isProcessWork = false;

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Errors while showing the dialog are swallowed, so a failed dialog never ends the
				// task.
				try {
					// 다이얼로그 출력
					final Dialog errorDialog = Utils.showCustomAlertDialog(context, "", message, Utils.DIALOG_MODE.OK);
					TextView normalOK = (TextView) errorDialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
					normalOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							errorDialog.dismiss();
						}
					});
					errorDialog.show();

				} catch (Exception e) {
				}
			}
		});
	}
}
