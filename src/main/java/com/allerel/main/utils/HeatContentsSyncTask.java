/*
 * Uploads a container's locally stored heat content records to the server on a background thread.
 * doInBackground loads the records from DatabaseManager. When the list exists and the network is
 * up, it posts each record, parses the JSON reply into a HeatContentData, and, when the returned
 * idx matches, marks the record sent and updates it in the database. After the loop it calls
 * removeHitContent for the container.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.allerel.main.model.HeatContentData;
import com.allerel.main.model.UrlParamFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HeatContentsSyncTask extends AsyncTask<Void, Void, Void>
{
    DatabaseManager databaseManager;
    Context mContext;
    String mContainerIDX;
    /**
     * Holds the raw reply of the latest request; each record overwrites it.
     */
    String mSendResultCode;

    public HeatContentsSyncTask(Context context, String containerIDX) {
        this.databaseManager = DatabaseManager.getInstance();
        this.mContext = context;
        mContainerIDX = containerIDX;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<HeatContentData> heatContentsList = databaseManager.getHeatContents(mContainerIDX);
        // A null list or no connection skips the sends and also the removal at the end.
        if ( heatContentsList != null && Utils.IsNetworkConnected(mContext, false)) {

            int n = heatContentsList.size();
            for ( int i = 0; i < n; i ++ ) {

                HeatContentData serverHeatContentData = new HeatContentData();

                HeatContentData heatContent = heatContentsList.get(i);
                HashMap<String, String> sendParams = new HashMap<>();
                sendParams.put("containeridx", heatContent.mContainerIdx);
                sendParams.put("idx", heatContent.mContentIdx);
                sendParams.put("placeidx", "" + heatContent.mPlaceIdx);
                sendParams.put("languagecode", heatContent.mLanguageCode);
                sendParams.put("usercontent", "" + heatContent.mUserContent);
                sendParams.put("createdate", heatContent.mCreateDate);

                // Any failure, such as a reply that is not JSON or a reply without an idx, is
                // printed, and the loop goes on to the next record, whose mServerSend value stays
                // unchanged.
                try {
                    mSendResultCode =  Utils.SendURLRequest(sendParams, UrlParamFactory.getHeatContentURL());
                    Logger.i(getClass(), mSendResultCode);

                    JSONObject jsonObject = new JSONObject(mSendResultCode);
                    serverHeatContentData.setJSONObject(jsonObject);
                    if ( serverHeatContentData.mContentIdx.equals(heatContent.mContentIdx)) {
                        heatContent.mServerSend = true;
                        databaseManager.updateHitContent(heatContent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs once after every record has been tried, whether or not each send succeeded.
            databaseManager.removeHitContent(mContainerIDX);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
