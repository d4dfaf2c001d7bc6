/*
 * Sends one usage log entry to a server endpoint chosen by its log type, off the UI thread, and
 * stores the entry locally through the shared DatabaseManager when sending fails. doInBackground
 * builds form parameters with getParams, resolves the endpoint with getURL, posts them through
 * Utils.SendURLRequest and passes the reply to logResultJSONParser. Only a reply whose status is
 * 200 ends the task without saving.
 */
package com.allerel.main.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.allerel.main.model.Logging;
import com.allerel.main.model.UrlParamFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggingAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Each constant picks both the endpoint in getURL and the extra parameters in getParams, so a
     * constant with no case gets a null URL and only the common parameters.
     */
    public enum loggingType {
        MAP_DOWNLOAD_COMPLETE,
        APP_VERSION,
        CITY_SEARCH,
        MAP_LOCATION_USER,
        MAP_POI_SEARCH,
        MAP_POI_ADD_PLACE,
        SEARCH_RESULTS,
        SEARCH_WORD
    }

    /**
     * Shared singleton, used here only by saveLoggingData.
     */
    DatabaseManager mDatabaseManager = DatabaseManager.getInstance();
    private Logging mLogInfo;
    private loggingType mLogType;

    public LoggingAsyncTask(Logging logging) {
        mLogInfo = logging;
        // The type is read once here, but getParams reads the other Logging fields later, when the
        // task runs.
        mLogType = logging.getLogType();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A log the server does not accept, or that cannot reach it, is kept in UserLog.
        try {
            // Any exception from the request or the parsing goes to the catch and then to
            // saveLoggingData, the same as a status other than 200.
            if (logResultJSONParser(Utils.SendURLRequest(getParams(), getURL())) == 200) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveLoggingData();
        return null;
    }

    String getURL() {
        String url = null;
        switch (mLogType) {
            case MAP_DOWNLOAD_COMPLETE:
                url = UrlParamFactory.getMapDownloadCompleteURL();
                break;

            case APP_VERSION:
                url = UrlParamFactory.getAppVersionURL();
                break;

            case CITY_SEARCH:
                url = UrlParamFactory.getCitySearchURL();
                break;

            case MAP_LOCATION_USER:
                url = UrlParamFactory.getMapLocationUserURL();
                break;

            case MAP_POI_SEARCH:
                url = UrlParamFactory.getMapPoiSearchURL();
                break;

            case MAP_POI_ADD_PLACE:
                url = UrlParamFactory.getMapPoiAddPlace();
                break;

            case SEARCH_WORD:
                url = UrlParamFactory.getSearchWord();
                break;

            case SEARCH_RESULTS:
                url = UrlParamFactory.getSearchResults();
                break;

            default:
                break;
        }

        Log.i("etgkqo", url);
        return url;
    }

    private HashMap<String, String> getParams() {
        HashMap<String, String> sendParams = new HashMap<String, String>();
        // uuid and logdate are sent for every type, and useridx only when the entry holds a
        // non-empty user index.
        sendParams.put("uuid", mLogInfo.getCurrentUUID());
        sendParams.put("logdate", mLogInfo.getDate());

        if(!TextUtils.isEmpty(mLogInfo.getUserIdx())) {
            sendParams.put("useridx", mLogInfo.getUserIdx());
        }

        switch (mLogType) {
            case MAP_DOWNLOAD_COMPLETE:
                sendParams.put("containeridx", mLogInfo.getCityIdx());
                break;

            case APP_VERSION:
                sendParams.put("app_version", mLogInfo.getAppVersion());
                break;

            case CITY_SEARCH:
                sendParams.put("keywords", mLogInfo.getKeywords());
                break;

            case MAP_LOCATION_USER:
                // Coordinates are sent in the decimal text form that String.valueOf produces.
                sendParams.put("lat", String.valueOf(mLogInfo.getLatitude()));
                sendParams.put("lon", String.valueOf(mLogInfo.getLongitude()));
                break;

            case MAP_POI_SEARCH:
                sendParams.put("containeridx", mLogInfo.getCityIdx());
                break;

            case MAP_POI_ADD_PLACE:
                sendParams.put("containeridx", mLogInfo.getCityIdx());
                sendParams.put("allow", mLogInfo.getAllow());
                break;

            // Both search types send the same container index and keywords, and the fall-through
            // into default adds nothing.
            case SEARCH_WORD:
            case SEARCH_RESULTS:
                sendParams.put("containeridx", mLogInfo.getCityIdx());
                sendParams.put("keywords", mLogInfo.getKeywords());

            default:
                break;
        }
        Log.i("etgkqo", sendParams.toString());
        return sendParams;
    }

    /**
     * Returns 200 only when the reply parses as a JSON object whose status is 200, e.g.
     * {"status":200}. A missing status, any other value or unparsable text gives 0.
     */
    int logResultJSONParser(String result) {
        final int successfulStatus = 200;
        final int failedStatus = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            Log.i("etgkqo", jsonObject.toString());

            if (jsonObject.has("status") && jsonObject.getInt("status") == successfulStatus) {
                return successfulStatus;
            }
        } catch (JSONException e) {
            return failedStatus;
        }

        return failedStatus;
    }

    /**
     * In doInBackground this runs only after a failed send, so a log the server accepted is never
     * stored.
     */
    void saveLoggingData() {
        Log.i("etgkqo", "saveLog\n" + mLogInfo.toString());
        mDatabaseManager.insertLogging(mLogInfo);
    }
}
