/*
 * Fetches a place's external ranking entries as a JSON array in the background and turns each
 * element into a ContentsExternalRankingInfo. On the UI thread it then sorts them and adds them to
 * the detail dialog. If the fetch yields nothing or parsing throws, the dialog falls back to
 * setContentsDetailInfoData instead. Neither branch touches the dialog unless it is still showing.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.allerel.main.ContentsDetailDialog;
import com.allerel.main.model.ContentsExternalRankingInfo;
import com.allerel.main.model.UrlParamFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentDetailExternalRankingTask extends AsyncTask<Void, Void, Boolean> {

	Context mContext;
	ContentsDetailDialog mDialog;
	String mPlaceIdx;
	String mURL;
	ArrayList<ContentsExternalRankingInfo> list = new ArrayList<ContentsExternalRankingInfo>();

	public ContentDetailExternalRankingTask(Context context, ContentsDetailDialog dialog, String placeIdx){
		mContext = context;
		mDialog = dialog;
		mPlaceIdx = placeIdx;
		mURL = UrlParamFactory.getExternalRankingURL(placeIdx);

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isOk = true;
		try {
			JSONArray jsonArray = getExternalRankingJSON();

			// Null means the place index was empty or the network was down; this counts as failure
			// and no request is made.
			if (jsonArray == null) {
				return false;
			}
			int arrayLength = jsonArray.length();
			for(int i=0;i<arrayLength;i++) {
				JSONObject itemJSON = jsonArray.getJSONObject(i);
				list.add(new ContentsExternalRankingInfo(itemJSON));
			}
		} catch (Exception e) {
			// The list may be partly filled when parsing fails midway, but onPostExecute ignores
			// it when the result is false.
			isOk = false;
			e.printStackTrace();
		}
		return isOk;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {

		if (mDialog.isShowing()) {
			if(aBoolean) {
				// Sorts ascending by numeric ranking. Rankings that isInteger rejects go after
				// numeric ones and compare equal among themselves, so "3", "N/A", "1" sorts to
				// "1", "3", "N/A".
				Collections.sort(list, new Comparator<ContentsExternalRankingInfo>() {
					@Override
					public int compare(ContentsExternalRankingInfo lhs, ContentsExternalRankingInfo rhs) {
						int result = -1;
						if(!lhs.isInteger(lhs.getRanking())) {
							result = rhs.isInteger(rhs.getRanking()) ? 1 : 0;
						} else {
							if(rhs.isInteger(rhs.getRanking())) {
								int left = Integer.valueOf(lhs.getRanking());
								int right = Integer.valueOf(rhs.getRanking());
								result = left < right ? -1 : left == right ? 0 : 1;
							}
						}
						return result;
					}
				});

				mDialog.addDetailInfoLayout(list);
			} else {
				mDialog.setContentsDetailInfoData();
			}
		}
		super.onPostExecute(aBoolean);
	}

	private JSONArray getExternalRankingJSON() throws Exception {
		JSONArray	root = null;
		if(!TextUtils.isEmpty(mPlaceIdx)) {
			if(Utils.IsNetworkConnected(mContext, false)) {
				root	= Utils.SendURLRequestArray( mURL );
			}
		}
		return root;
	}
}
