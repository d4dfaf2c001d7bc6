/*
 * Downloads and unpacks the app's resource archives in the background, then records the result in
 * the database. On first run, or when the resource folder is empty, all three archives are
 * fetched; otherwise only those whose sizes differ from the stored record. mIsProcessWork is
 * shared by every step: a failure or a stopped download clears it, which skips the archives still
 * to come and the database write. mCase, set by the chosen download path, picks insert or update.
 * The context must be an Activity, and a SplashActivity whenever the download layout is shown.
 */
package com.allerel.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.SplashActivity;
import com.allerel.main.model.IProcessCallback;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.model.resource.ResourceFile;

import java.io.File;

public class ResourceDownloadTask extends AsyncTask<Void, Void, Void>{
	/**
	 * CASE_DEFUALT stays set when nothing was downloaded, so onRefreshDatabase writes nothing.
	 */
	private static final int CASE_DEFUALT =0;
	private static final int CASE_NEW = 1;
	private static final int CASE_UPDATE = 2;
	
	DatabaseManager mDatabaseManager;
	ResourceFile mResourceFile;
	IProcessCallback mCallback;
	Context mContext;
	boolean mIsProcessWork;
	String containerIdx;
	String mBasePath;
	/**
	 * Sizes are float megabytes; mDownloadedSize adds up over every archive of one run, so the
	 * percent covers the whole group.
	 */
	float mTotalSize;
	float mDownloadedSize;
	int mCase;
	
	public ResourceDownloadTask(Context context, IProcessCallback callback) {
		this.mDatabaseManager = DatabaseManager.getInstance();
		this.mIsProcessWork = true;
		this.mCase = CASE_DEFUALT;
		this.mContext = context;	
		this.mCallback = callback;
		this.mResourceFile = new ResourceFile();
		this.mBasePath = UrlParamFactory.getExternalResourceFolderPath(context);
	}
		
	@Override
	protected Void doInBackground(Void... params) {
		
		// This check runs before any folder or network work. On failure mIsProcessWork goes false,
		// so the database is left untouched, and onPostExecute calls complete() only when stored
		// resources are there to go on with.
		if(Utils.GetAvailableInternalMemorySize() < mResourceFile.getTotalDataSizeForMemory()){
			showErrorDialog(mContext.getResources().getString(R.string.citydatalist_capacity_noenough));
			return null;
		}
			
		try {
			// The folder must exist before archives are written or unpacked into it.
			Utils.MakeFile(mBasePath);
			mResourceFile.onParser(); 
			ResourceFile external_ResourceFile  = mDatabaseManager.getExternalData();
			// A missing stored record or an emptied folder forces a full download; otherwise only
			// changed archives are fetched.
			if(external_ResourceFile == null || isEmptyDirectory()){
				showResourceLayout();
				onDownloadGroup();
			}else{
				onDownloadUpdateData(external_ResourceFile);
			}
			// Also reached after a stopped download, since stop() clears the flag instead of
			// throwing; onRefreshDatabase then writes nothing.
			onRefreshDatabase();
		} catch (Exception e) {
			mIsProcessWork = false;
			// Only update runs delete leftover .zip archives here.
			if(mCase == CASE_UPDATE){
				removeUpdateFile();
			}
			e.printStackTrace();
			// Without stored resources the app can't go on: the message's OK stops it.
			if(mDatabaseManager.getExternalData() == null){
				showErrorDialog(mContext.getResources().getString(R.string.citydatalist_download_fail));
			}
		} 	
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// A failed run still calls complete() if an older stored record exists, so the app goes on
		// with the earlier resources.
		if(mIsProcessWork || mDatabaseManager.getExternalData() != null){
			mCallback.complete();
		}
	}
	
	private void onRefreshDatabase(){
		if(mIsProcessWork){
			// Only CASE_NEW and CASE_UPDATE write; CASE_UPDATE falls through to the empty default.
			switch (mCase) {
			case CASE_NEW:
				mDatabaseManager.insertExternalData(mResourceFile);
				break;
			
			case CASE_UPDATE:
				mDatabaseManager.updateExternalData(mResourceFile);
			default:
				break;
			}
		}
		
	}
	
	private void onDownloadGroup() throws Exception{
		mCase =CASE_NEW;
		// The bar starts at 0 percent of the combined size of all three archives.
		mTotalSize = mResourceFile.getTotalDataSizeFloat();
		refreshState(0, mTotalSize);
		
		onDownloadResourceFile(mResourceFile.mStaticFile);
		if(mIsProcessWork)
		onDownloadResourceFile(mResourceFile.mCoastsFile);
		if(mIsProcessWork)
		onDownloadResourceFile(mResourceFile.mResourceFile);
	}

	//init update
	private void onDownloadUpdateData (ResourceFile sourceResourceFile)throws Exception{
		//compare sizes
		if(mResourceFile.isUpdateStaticFile(sourceResourceFile.mStaticSize))
		{
			mCase = CASE_UPDATE;
			// mTotalSize starts at 0, so the assignment and the += calls give the sum of the
			// changed archives only; if only the coasts and resource archives changed, the total
			// is those two sizes.
			mTotalSize = mResourceFile.getStaticFileSize();
		};
			
		if(mResourceFile.isUpdateCoastsFile(sourceResourceFile.mCoastsSize)){
			mCase = CASE_UPDATE;
			mTotalSize += mResourceFile.getCoastsFileSize();
		}
		
		if(mResourceFile.isUpdateResourceFile(sourceResourceFile.mResourceSize)){
			mCase = CASE_UPDATE;
			mTotalSize += mResourceFile.getResourceFileSize();
		}
		
		// With no changed archive, no layout is shown, nothing is fetched and the database is left
		// as is.
		if(mCase==CASE_UPDATE){
			showResourceLayout();
			if(mResourceFile.isUpdateStaticFile(sourceResourceFile.mStaticSize))
			onDownloadResourceFile(mResourceFile.mStaticFile);
			
			// As in onDownloadGroup, a stop skips the archives still to come.
			if(mIsProcessWork && mResourceFile.isUpdateCoastsFile(sourceResourceFile.mCoastsSize))
			onDownloadResourceFile(mResourceFile.mCoastsFile);
			
			if(mIsProcessWork && mResourceFile.isUpdateResourceFile(sourceResourceFile.mResourceSize))			
			onDownloadResourceFile(mResourceFile.mResourceFile);
		}
	}
	
	private void onDownloadResourceFile(String sourceUrl) throws Exception{
		String fileName = UrlParamFactory.getUrlLastName(sourceUrl);
		// The last segment of the URL is joined directly to the base path, with no separator
		// added.
		String filePath = mBasePath+fileName;
		onDownloadFile(sourceUrl, filePath);
		new UnZipManager(filePath, mBasePath);
		// The archive is deleted once unpacked; an error between these steps leaves the .zip
		// behind, which removeUpdateFile clears on update runs.
		new FileManager(FileManager.Mode.DELETE,filePath,null);
	}
	
	private void onDownloadFile(String url, String filePath)throws Exception{
		Utils.ContentsDown(url, filePath,new IProcessCallback() {
			
			@Override
			public void start() {
			}
			
			@Override
			public void processState(int read, int total) {
				mDownloadedSize += Utils.convertMegaByteToFloat(read);
				// The percent is recomputed against the whole run's total after every chunk.
				refreshState(mDownloadedSize,mTotalSize);			
			}
			
			@Override
			public void complete() {
			}

			@Override
			public void stop() {
				mIsProcessWork = false;
				// A stop deletes the whole resource folder, not just the current archive.
				new FileManager(FileManager.Mode.DELETE,mBasePath,null);
				mCallback.stop();
			}
		},false);
	}
	
	private void refreshState(float downloadedSize, float totalSize){
		// For 30 MB downloaded of 120 MB, 30 / 120 * 100 = 25. A zero total gives NaN or infinity,
		// which the cast turns into 0 or Integer.MAX_VALUE.
		int percent=(int) ( (downloadedSize / totalSize) * 100);
		mCallback.processState(percent, 100);
	}
	
	private void showErrorDialog(final String message){
		// The flag is cleared before the dialog is queued, so onPostExecute sees the failure.
		mIsProcessWork = false;
		((Activity) mContext).runOnUiThread(new Runnable() {	
			@Override
			public void run() {
			try{
			final Dialog  dialog = Utils.showCustomAlertDialog(mContext,"", message, Utils.DIALOG_MODE.OK);
			TextView normalOK = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
			normalOK.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					mCallback.stop();
					dialog.dismiss();	
				}
			});
			dialog.show();	
			}catch (Exception e) {
			}
		}
	});
	}
	
	private void showResourceLayout(){
		((SplashActivity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				((SplashActivity)mContext).showDownloadResourceLayout();
			}
		});
	}
	
	private boolean isEmptyDirectory(){
		File file = new File(mBasePath);
		// A path that is not a directory reports false, so a missing folder does not count as
		// empty here.
		if(file.isDirectory() && file.list().length<=0){
			return true;
		}else{
			return false;
		}
	}
	
	private void removeUpdateFile(){
		File file = new File(mBasePath);
		for(File realFile : file.listFiles()){
			if(!realFile.isDirectory() && isZipExtension(realFile.getName())){
				new FileManager(FileManager.Mode.DELETE,realFile.getAbsolutePath(),null);
			}
		}
	}

	private boolean isZipExtension(String fileName){
		// For "data.zip" the text after the last dot is "zip"; a name with no dot is compared
		// whole.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length());
		
		if(extension.equals("zip")){
			return true;
		}else{
			return false;
		}
		
	}
}
