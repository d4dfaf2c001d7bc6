package com.allerel.main.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.allerel.main.ContentsDetailDialog;
import com.allerel.main.model.ContentsDetailImageInfo;
import com.allerel.main.model.IProcessCallback;
import com.allerel.main.model.UrlParamFactory;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapThumbnailDetailTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Saved files are named by image idx plus this extension, and onPreExecute strips exactly this
     * many characters to get the idx back.
     */
    private static final String IMG_EXTENSION = ".png";
    /**
     * Width and height requested through the image list URL.
     */
    private static final int IMG_WIDTH = 500;
    private static final int IMG_HEIGHT = 500;
    Context mContext;
    ContentsDetailDialog mDialog;
    DatabaseManager mDBManager;
    String mContainerIdx;
    String mIdx;
    String mURL;
    /**
     * Image idxs found on disk before the fetch, compared as strings with the server's idx values.
     */
    ArrayList<String> mImageFileNames = new ArrayList<String>();
    /**
     * Items for the dialog's pager; whether it is empty decides the task result.
     */
    ArrayList<ContentsDetailImageInfo> mContentsDetailImageInfos = new ArrayList<ContentsDetailImageInfo>();
    /**
     * getImagePath appends name and extension to this path with no separator added, so it acts as
     * a prefix.
     */
    String mBasePath;
    /**
     * mImageFilePath, mImageFileURL, mImageCopyRight and mImageIdx hold the entry being downloaded
     * so the download callback can read them. Each onDownImage call overwrites them.
     */
    String mImageFilePath;
    String mImageFileURL;
    String mImageCopyRight;
    String mImageIdx;

    public MapThumbnailDetailTask(Context context, ContentsDetailDialog dialog, String containerIdx, String idx){
        mContext = context;
        mDialog = dialog;
        mContainerIdx = containerIdx;
        mIdx = idx;
        mURL = UrlParamFactory.getMapThumbnailDetailImageListURL(mIdx, IMG_WIDTH, IMG_HEIGHT);
        mBasePath = UrlParamFactory.getMapThumbnailDetailFolderPath(mContext, containerIdx, idx);
        mDBManager = DatabaseManager.getInstance();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The folder is expected to hold only files named image idx plus IMG_EXTENSION. Dropping the
        // last four characters recovers the idx, e.g. "123.png" gives "123".
        File storageDir = new File(mBasePath);
        // A missing or empty folder leaves mImageFileNames empty, and doInBackground treats that
        // as nothing saved.
        if(storageDir.exists() && storageDir.listFiles().length > 0 ) {
            File[] files = storageDir.listFiles();
            for(File file : files) {
                String fileName = file.getName();
                fileName = fileName.substring(0,fileName.length() - IMG_EXTENSION.length());
                mImageFileNames.add(fileName);
                Log.i("etgkqo","MapThumbnailDetailTask : "+ mIdx + " image file name is " + fileName);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // Any exception ends the loop, and the items collected so far are still shown in online
        // mode. With none collected the dialog goes to offline mode.
        try {
            // Null means no container or place idx, or no network, rather than an empty list; that
            // case goes to the saved-files branch.
            JSONArray detailImageArray = getPlaceImageJSON();
            if(detailImageArray !=null){

                final int arraySize = detailImageArray.length();
                for (int i=0;i< arraySize; i++) {
                    JSONObject imageJsonObject = detailImageArray.getJSONObject(i);

                    // When files are saved, entries with a null or empty idx are skipped entirely.
                    // When none are saved, every entry goes to onDownImage, which skips entries
                    // lacking a url or idx.
                    if(mImageFileNames.size() >0) { //검색된 이미지가 있으면
                        if(!isJSONNull("idx", imageJsonObject)) {

                            boolean isFile = false;
                            String imageIdx = imageJsonObject.getString("idx");
                            for(String placeImageIdx : mImageFileNames) { //이미 이미지파일이 있는 지 확인
                                if(imageIdx.equals(placeImageIdx)) {
                                    isFile = true;
                                    break;
                                }
                            }

                            if(isFile) { //이미 이미지가 있으면
                                String imageFilePath = getImagePath(imageIdx); //이미지파일 경로
                                String copyright = imageJsonObject.getString("source"); //변경된 저작권표시
                                addAdapterItem(imageFilePath, copyright);
                                insertData(imageJsonObject); //DB 도 갱신
                            } else {//이미 이미지가 없으면
                                onDownImage(imageJsonObject); //이미지 다운
                            }

                        }
                    }else {//이미지가 없으면
                        onDownImage(imageJsonObject); //이미지 다운
                    }
                }

            }else {
                if(mImageFileNames.size() >0) { //없지만 저장된 이미지가 있으면
                    for(String imageIdx : mImageFileNames) {
                        String copyright = getContentsDetailImageCopyright(mIdx, imageIdx);
                        String imageFilePath = getImagePath(imageIdx);
                        addAdapterItem(imageFilePath, copyright);
                    }
                }
                else {
                    // Returning false here skips the final emptiness check, and onPostExecute
                    // switches the dialog to offline mode.
                    return false;
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // True when at least one item was gathered, e.g. an exception on the third entry after two
        // items were added still gives true.
        return !mContentsDetailImageInfos.isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // A dialog that is no longer showing receives nothing, and the gathered items are dropped.
        if(mDialog.isShowing()) {
            if(result){
                mDialog.mViewPagerAdapter.addAll(mContentsDetailImageInfos);
                mDialog.onlineMode();
            }else {
                mDialog.offlineMode();
                mDialog.offlineTitleBar();
            }
        }
    }

    /**
     * Treats a missing key, a JSON null and an empty string alike as null, and also reports null
     * after any JSONException.
     */
    private boolean isJSONNull(String key, JSONObject jsonObject) {
        boolean isNull = true;
        try{
            if(jsonObject.isNull(key) || TextUtils.isEmpty(jsonObject.getString(key))){
                return true;
            }
            isNull = false;
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return isNull;
    }

    /**
     * Exceptions from Utils.SendURLRequestArray propagate, and the catch in doInBackground absorbs
     * them.
     */
    private JSONArray getPlaceImageJSON() throws Exception {
        if(TextUtils.isEmpty(mContainerIdx) || TextUtils.isEmpty(mIdx)) {
            return null;
        }

        if(!Utils.IsNetworkConnected(mContext, false)) {
            return null;
        }

        return Utils.SendURLRequestArray(mURL);
    }

    private String getImagePath(String name) {
        return mBasePath + name + IMG_EXTENSION;
    }

    /**
     * Creates the folder when the target file is absent, stores the entry in the shared fields,
     * then downloads. On this path the item is added only from the download's complete callback.
     */
    private void onDownImage(JSONObject jsonObject) throws Exception {
        if(!isJSONNull("url", jsonObject) && !isJSONNull("idx", jsonObject)) {
            String url = jsonObject.getString("url");
            String copyright = jsonObject.getString("source");
            String imageIdx = jsonObject.getString("idx");
            String filePath = getImagePath(imageIdx);
            boolean isFile = Utils.FileCheck(filePath);
            if(!isFile) {
                Utils.MakeFile(mBasePath);
            }

            mImageFileURL = url;
            mImageFilePath = filePath;
            mImageIdx = imageIdx;
            mImageCopyRight = copyright;
            onDownloadFile(url, filePath);
        }
    }

    private void addAdapterItem(String imageFilePath, String copyright) {
        if(!TextUtils.isEmpty(imageFilePath)) {
            ContentsDetailImageInfo info = new ContentsDetailImageInfo(imageFilePath, copyright);
            mContentsDetailImageInfos.add(info);
        }
    }

    private void insertData(JSONObject jsonObject) {

        // Entries lacking a url or idx are never written to the database.
        if(!isJSONNull("url", jsonObject) && !isJSONNull("idx", jsonObject)) {
            try {
                String placeImageIdx = jsonObject.getString("idx");
                String urlImageName = jsonObject.getString("url");
                String copyright = jsonObject.getString("source");
                insertData(placeImageIdx, urlImageName, copyright);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void insertData(String placeImageIdx, String urlImageName, String copyright) {
        // A returned index of 0 is taken as no row for this place and image idx, so a row is
        // inserted; any other index updates that row.
        int idx = mDBManager.getContentsDetailImageIdx(mIdx, placeImageIdx);
        if(idx != 0) {
            mDBManager.updateContentsDetailImage(idx, mIdx, placeImageIdx, urlImageName, copyright);
        }
        else {
            mDBManager.insertContentsDetailImage(mIdx, placeImageIdx, urlImageName, copyright);
        }
    }
    private String getContentsDetailImageCopyright(String placeIdx, String imageName) {
        return mDBManager.getContentsDetailImageCopyright(placeIdx, imageName);
    }

    /**
     * The complete callback reads the shared fields, not these arguments, so it depends on
     * complete running before the next onDownImage overwrites them.
     */
    private void onDownloadFile(String url, String filePath) throws Exception {
        Utils.ContentsDown(url, filePath, new IProcessCallback() {
            @Override
            public void start() {

            }

            @Override
            public void processState(int max, int cur) {

            }

            @Override
            public void stop() {

            }

            @Override
            public void complete() {
                addAdapterItem(mImageFilePath, mImageCopyRight);
                insertData(mImageIdx, mImageFileURL, mImageCopyRight); //DB 도 갱신
            }
        }, true);
    }
}
