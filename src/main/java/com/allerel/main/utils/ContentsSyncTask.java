/*
 * Uploads, on a background thread, the pending user contents of one container that DatabaseManager
 * returns. For each item the server acknowledges, it moves that item from the sync store into the
 * user content table. The task stops at once when the pending list is null or no network is
 * reported. Each item is posted with its fields as parameters, and the reply is parsed as JSON
 * into a fresh ContentSyncData. Only a reply whose checksum equals the one sent triggers the
 * insert and the removal. A failure on one item is printed and the loop moves on to the next.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.allerel.main.model.ContentSyncData;
import com.allerel.main.model.UrlParamFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ContentsSyncTask extends AsyncTask<Void, Void, Void>{
	
	DatabaseManager databaseManager = DatabaseManager.getInstance();
	Context mContext;
	String mContainerIDX;
	public ContentsSyncTask(Context context, String containerIDX){
		mContext = context;
		mContainerIDX = containerIDX;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		ArrayList<ContentSyncData> contentList = databaseManager.getUserContentsSyncUseble(mContainerIDX);
		if(contentList == null || Utils.IsNetworkConnected(mContext, false) == false){
			return null;
		}

		int n = contentList.size();
		for(int i = 0; i < n; i++) {
			ContentSyncData contentSyncData = new ContentSyncData();
			ContentSyncData contents = contentList.get(i);
			
			HashMap<String, String> sendParams = new HashMap<String, String>();
			sendParams.put("containeridx", contents.containerIdx);
			sendParams.put("category", "" + contents.category);
			sendParams.put("checksum", contents.checkSum);
			// The locale is sent as a language code with a hyphen (ko_KR as ko-KR). The reply's
			// code is turned back into the locale form before it is stored.
			sendParams.put("languagecode", Utils.replaceUnderLineWithHyphen(contents.languageCode));			
			sendParams.put("title", contents.title);
			// A null body is sent as an empty string.
			sendParams.put("contents", contents.contents == null ? "" : contents.contents);							
			sendParams.put("address", contents.address);
			sendParams.put("lat", "" + contents.lat);
			sendParams.put("lng", "" + contents.lng);
			sendParams.put("user_key", contents.userKey);
			sendParams.put("createdate", contents.createDate);
			
			try{
				mSendResultCode = Utils.SendURLRequest(sendParams, UrlParamFactory.getUserContentsSyncURL());
				JSONObject jsonObject = new JSONObject(mSendResultCode);
				contentSyncData.setJSONObject(jsonObject);
				// When the reply's checksum differs, or the request throws, the row stays in the
				// sync store and is sent again on a later run.
				if(contentSyncData.checkSum.equals(contents.getCheckSum())){
					contentSyncData.languageCode = Utils.replaceHyphenWithUnderLine(contentSyncData.languageCode);
					databaseManager.insertUserContentsData(contentSyncData.getConvertContentsData());
					databaseManager.removeUserContentSync(contentSyncData.checkSum);
				}

				
			}catch (Exception e){
				e.printStackTrace();
			}
		}
				
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	String mSendResultCode;
}
