/*
 * Records one content entry with its container, place, language, creation date and two flags,
 * filled from a JSON object, a database cursor row or a Parcel. The two booleans are written to a
 * Parcel as 1 or 0, and any nonzero int read from a cursor or Parcel becomes true. setJSONObject
 * touches only four fields, so place, language and the server-send flag keep whatever value they
 * already had.
 */
package com.allerel.main.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONObject;

public class HeatContentData implements Parcelable, IConstant {

    public String mContainerIdx;
    public String mContentIdx;
    public int mPlaceIdx;
    public String mLanguageCode;
    public boolean mUserContent;
    public String mCreateDate;
    public boolean mServerSend;

    public HeatContentData() {

    }

    public HeatContentData(String containerIdx, String contentIdx, int placeIdx, String languageCode, boolean isUserContent, String createDate) {
        this.mContainerIdx = containerIdx;
        this.mContentIdx = contentIdx;
        this.mPlaceIdx = placeIdx;
        this.mLanguageCode = languageCode;
        this.mUserContent = isUserContent;
        this.mCreateDate = createDate;
    }

    public HeatContentData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads stop at the first failure, leaving earlier fields set. The log then shows whatever
     * content index was read so far, which may be null.
     */
    public void setJSONObject(JSONObject jsonObject) {

        try {
            //container_idx
            if (jsonObject.has("containeridx")) {
                mContainerIdx = jsonObject.getString("containeridx");
            }
            //contents_idx
            if (jsonObject.has("idx")) {
                mContentIdx = jsonObject.getString("idx");
            }

            //usercontent_flag
            if (jsonObject.has("usercontent")) {
                mUserContent = jsonObject.getBoolean("usercontent");
            }

            //createdate
            if (jsonObject.has("createdate")) {
                mCreateDate = jsonObject.getString("createdate");
            }

        } catch (Exception e) {
            Log.e("" + getClass(), "Error IDX : " + mContentIdx);
            e.printStackTrace();
        }

    }

    /**
     * Expects the columns in this fixed order: content index, container index, place index,
     * language, user flag, creation date, server-send flag. The content index comes first here but
     * second in the Parcel layout.
     */
    public void setDatabaseCursor(Cursor cursor) {
        this.mContentIdx = cursor.getString(0);
        this.mContainerIdx = cursor.getString(1);
        this.mPlaceIdx = cursor.getInt(2);
        this.mLanguageCode = cursor.getString(3);
        this.mUserContent = getUserContent(cursor.getInt(4));
        this.mCreateDate = cursor.getString(5);
        this.mServerSend = getServerSend(cursor.getInt(6));
    }

    /**
     * Any nonzero value maps to true; for example, 2 gives true and 0 gives false.
     */
    public boolean getUserContent(int flag) {
        return flag != 0;
    }

    public int getUserContentFlag() {
        return mUserContent ? 1 : 0;
    }

    public boolean getServerSend(int flag) {
        return flag != 0;
    }

    public int getServerSendFlag() {
        return mServerSend ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The write order must match readFromParcel exactly, since Parcel values are read back by
        // position.
        dest.writeString(mContainerIdx);
        dest.writeString(mContentIdx);
        dest.writeInt(mPlaceIdx);
        dest.writeString(mLanguageCode);
        dest.writeInt(getUserContentFlag());
        dest.writeString(mCreateDate);
        dest.writeInt(getServerSendFlag());
    }

    public void readFromParcel(Parcel in) {
        mContainerIdx = in.readString();
        mContentIdx = in.readString();
        mPlaceIdx = in.readInt();
        mLanguageCode = in.readString();
        mUserContent = getUserContent(in.readInt());
        mCreateDate = in.readString();
        mServerSend = getServerSend(in.readInt());
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public HeatContentData createFromParcel(Parcel in) {
            return new HeatContentData(in);
        }

        @Override
        public HeatContentData[] newArray(int size) {
            return new HeatContentData[size];
        }
    };

}
