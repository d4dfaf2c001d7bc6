/*
 * Shows a small map thumbnail for one place in an ImageView. onPreExecute sets a default drawable.
 * doInBackground asks the server whether a thumbnail exists and downloads it to a file named after
 * the container and place idx, and onPostExecute loads that file with the map activity's shared
 * Picasso instance. When the server cannot be asked or reports an error, a saved file is loaded
 * instead, if one exists. The context must be a BlinkingMap activity, because the constructor
 * casts it to one and all view work goes through its runOnUiThread.
 */
package com.allerel.main.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welnenia.travelmaps.R;
import com.squareup.picasso.Picasso;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.model.IProcessCallback;
import com.allerel.main.model.UrlParamFactory;

import org.json.JSONObject;

public class MapThumbnailTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Key read from the thumbnail-check reply; any value other than "ERROR" counts as available.
     */
    private static final String KEY_RESULT = "result";
    private static final String IMG_EXTENSION = ".png";
    private static final int IMG_WIDTH = 150;
    private static final int IMG_HEIGHT = 150;
    Context mContext;
    ImageView mImageView;
    String mContainerIdx;
    String mIdx;
    String mURL;
    String mBasePath;
    Picasso mPicasso;

    public MapThumbnailTask(Context context, ImageView imageView, String containerIdx, String idx) {
        mContext = context;
        mImageView = imageView;
        mContainerIdx = containerIdx;
        mIdx = idx;
        mURL = UrlParamFactory.getMapThumbnailImageURL(idx, IMG_WIDTH, IMG_HEIGHT);
        mBasePath = UrlParamFactory.getMapThumbnailFolderPath(mContext, containerIdx);
        // The Picasso instance is taken once here, but each load first asks the manager whether it
        // has shut down.
        mPicasso = ((BlinkingMap)mContext).getPicassoManager().getPicasso();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onRunActivityThread(new Runnable() {
            @Override
            public void run() {
                mImageView.setImageResource(R.drawable.thumbnail_map_default01);
            }
        });
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try {
            boolean isShowThumb = isShowThumbnail();

            if(!isShowThumb) { //썸네일을 받을 수 없는 경우
                if(isFileExists()) { //이미 받아둔 이미지가 있을 경우
                    final String path = "file://" + getPOIThumnailImagePath();
                    onRunActivityThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the load once the Picasso manager reports shutdown.
                            if(((BlinkingMap)mContext).getPicassoManager().isShutdown()) return;
                            mPicasso.load(path).placeholder(R.drawable.thumbnail_map_default01).into(mImageView);
                        }
                    });
                } else { //받아둔 이미지도 없을 경우
                    Logger.i(MapThumbnailTask.class, "썸네일 이미지 없음....");
                }
                // false keeps onPostExecute from loading again, since the saved file was already
                // queued above.
                return false;
            }
            onDownPOIThumbnailImage();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // An exception during the check or the download still returns true, so onPostExecute tries
        // to load the file path anyway.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result) {
            onRunActivityThread(new Runnable() {
                @Override
                public void run() {
                    if(((BlinkingMap)mContext).getPicassoManager().isShutdown()) return;
                    String path = "file://" + getPOIThumnailImagePath();
                    mPicasso.load(path).placeholder(R.drawable.thumbnail_map_default01).into(mImageView);
                }
            });
        }
    }

    private boolean isShowThumbnail() throws Exception {
        if(TextUtils.isEmpty(mContainerIdx) || TextUtils.isEmpty(mIdx)) {
            return false;
        }

        if(!Utils.IsNetworkConnected(mContext, false)) {
            return false;
        }

        String url = UrlParamFactory.getMapThumbnailImageCheckURL(mIdx);
        JSONObject jsonObject = Utils.SendURLRequest(url);

        // A reply without the result key also counts as unavailable.
        if(jsonObject.has(KEY_RESULT) && !jsonObject.getString(KEY_RESULT).equals("ERROR")) {
            return true;
        }
        return false;
    }

    private String getPOIThumnailImagePath() {

        // e.g. container "12" and place "345" give mBasePath followed by "12_345.png".
        return mBasePath + mContainerIdx + "_" + mIdx + IMG_EXTENSION;
    }

    private void onDownPOIThumbnailImage() throws Exception {
        // The folder is created before the existence check, and a file already present is kept as
        // is and not fetched again.
        Utils.MakeFile(mBasePath);
        String filePath = getPOIThumnailImagePath();
        boolean isFile = Utils.FileCheck(filePath);
        if(!isFile) {
            onDownloadFile(mURL, filePath);
        }
    }

    private boolean isFileExists() {
        return Utils.FileCheck(getPOIThumnailImagePath());
    }

    /**
     * All four callbacks are empty, so the image reaches the view only through onPostExecute
     * loading the file path.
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
            public void complete() {

            }

            @Override
            public void stop() {

            }
        }, false);
    }
    /**
     * The context must be an Activity, or this cast throws.
     */
    private void onRunActivityThread(Runnable runnable) {
        ((Activity)mContext).runOnUiThread(runnable);
    }
}
