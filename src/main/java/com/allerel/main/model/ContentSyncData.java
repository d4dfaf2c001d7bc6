/*
 * Carries one user-written place entry (title, review, address, tags, coordinates) along with its
 * container, language, category, sync flag, user key, dates and checksum. It is filled from a JSON
 * object, from a cursor row read by column position, or through the full constructor. It can cross
 * process boundaries as a Parcel and is rebuilt through CREATOR. Getters turn null and the literal
 * text "null" into empty strings, and a coordinate of 0 counts as missing. getConvertContentsData
 * and Contents.getConvertContentSyncData copy fields between this class and Contents, so the two
 * share most field meanings.
 */
package com.allerel.main.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.allerel.main.utils.Utils;

import org.json.JSONObject;

/**
 *
 * 가이드 사용자 정보 / 정보 공유 데이터
 *
 */

public class ContentSyncData implements Parcelable, IConstant {

    public static final int SYNC_ON = 1;
    public static final int SYNC_OFF = 0;
    public String idx;
    /**
     * Defaults to "" rather than null, so the no-argument constructor and a JSON object without
     * languagecode leave it empty; a Parcel carrying null can still set it to null.
     */
    public String languageCode = "";                            // 언어 코드
    public String containerIdx;                                 // 컨테이너 IDX
    public int category;                                        // 콘텐츠 카테고리(명소, 쇼핑, 식당)
    public String title;                                        // 사용자가 입력한 장소명
    public String contents;                                     // 사용자가 입력한 리뷰
    public String address;
    public String tags;
    /**
     * Boxed so that an unset coordinate can stay null; writeValue and readValue keep that null
     * across a Parcel, while setDatabaseCursor always stores a number.
     */
    public Double lat;
    public Double lng;
    public int isSync; // 1 콘텐츠 sync 정보, 0: sync 되지 않은 리뷰 정보
    public String userKey;
    public String insertDate;   // 삽입 날짜
    public String createDate;  // 서버에서 시간 정보
    public String checkSum;

    /**
     * Declaration order matters, because getCategoryType maps category by ordinal: 0 is
     * ATTRACTION, 1 SHOPPING and 2 RESTAURANT.
     */
    enum CategoryType {
        ATTRACTION, SHOPPING, RESTAURANT
    }

    public ContentSyncData() {
    }

    public ContentSyncData(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * The caller's container idx is set first, and setJSONObject then overwrites it if the JSON
     * has a containeridx key.
     */
    public ContentSyncData(String containerIdx, JSONObject jsonObject) {
        this.containerIdx = containerIdx;
        setJSONObject(jsonObject);
    }

    public ContentSyncData(String checkSum, String languageCode, String containerIdx, int category, String title,
                           String contents, String address, String tags, String userKey, Double lat, Double lng,
                           String insertDate, String createDate, int isSync) {
        this.checkSum = checkSum;
        this.languageCode = languageCode;
        this.containerIdx = containerIdx;
        this.category = category;
        this.title = title;
        this.contents = contents;
        this.address = address;
        this.tags = tags;
        this.userKey = userKey;
        this.lat = lat;
        this.lng = lng;
        this.insertDate = insertDate;
        this.createDate = createDate;
        this.isSync = isSync;
    }

    /**
     * Each key is read only if present, so absent keys keep the current field values. A getter
     * that fails, such as a non-numeric category, ends the whole read at that key: fields read
     * before it stay set, later ones are skipped, and the error is logged with the idx read so
     * far. A JSON null read through getString arrives as the text "null", which getCheckString and
     * isContentsEmpty treat as empty.
     */
    public void setJSONObject(JSONObject jsonObject) {
        try {
            if (jsonObject.has("idx"))
                this.idx = jsonObject.getString("idx");
            if (jsonObject.has("languagecode"))
                this.languageCode = jsonObject.getString("languagecode");
            if (jsonObject.has("containeridx"))
                this.containerIdx = jsonObject.getString("containeridx");
            if (jsonObject.has("category"))
                this.category = jsonObject.getInt("category");
            if (jsonObject.has("title"))
                this.title = jsonObject.getString("title");
            if (jsonObject.has("contents"))
                this.contents = jsonObject.getString("contents");
            if (jsonObject.has("address"))
                this.address = jsonObject.getString("address");
            if (jsonObject.has("tags"))
                this.tags = jsonObject.getString("tags");
            if (jsonObject.has("lat"))
                this.lat = jsonObject.getDouble("lat");
            if (jsonObject.has("lng"))
                this.lng = jsonObject.getDouble("lng");
            if (jsonObject.has("user_key"))
                this.userKey = jsonObject.getString("user_key");
            if (jsonObject.has("insertdate")) {
                this.insertDate = jsonObject.getString("insertdate");
            }
            if (jsonObject.has("createdate")) {
                this.createDate = jsonObject.getString("createdate");
            }
            if (jsonObject.has("checksum"))
                this.checkSum = jsonObject.getString("checksum");
        } catch (Exception e) {
            Log.e(getClass() + "", "Error IDX : " + idx);
            e.printStackTrace();
        }
    }

    /**
     * Reads by column position, so the query must return exactly this order: containerIdx,
     * checkSum, languageCode, category, title, contents, address, userKey, lat, lng, isSync,
     * createDate. The fields idx, tags and insertDate are left untouched, and lat and lng are
     * never null afterwards because getDouble returns a number.
     */
    public void setDatabaseCursor(Cursor cursor) {
        containerIdx = cursor.getString(0);
        checkSum = cursor.getString(1);
        languageCode = cursor.getString(2);
        category = cursor.getInt(3);
        title = cursor.getString(4);
        contents = cursor.getString(5);
        address = cursor.getString(6);
        userKey = cursor.getString(7);
        lat = cursor.getDouble(8);
        lng = cursor.getDouble(9);
        isSync = cursor.getInt(10);
        createDate = cursor.getString(11);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idx);
        dest.writeString(this.languageCode);
        dest.writeString(this.containerIdx);
        dest.writeInt(this.category);
        dest.writeString(this.title);
        dest.writeString(this.contents);
        dest.writeString(this.address);
        dest.writeString(this.tags);
        dest.writeString(this.userKey);
        dest.writeValue(this.lat);
        dest.writeValue(this.lng);
        dest.writeInt(this.isSync);
        dest.writeString(this.insertDate);
        dest.writeString(this.createDate);
        dest.writeString(this.checkSum);
    }

    /**
     * Mirror of writeToParcel, reading the same fields in the same order; lat and lng come back
     * through readValue as a Double or null.
     */
    public void readFromParcel(Parcel source) {
        this.idx = source.readString();
        this.languageCode = source.readString();
        this.containerIdx = source.readString();
        this.category = source.readInt();
        this.title = source.readString();
        this.contents = source.readString();
        this.address = source.readString();
        this.tags = source.readString();
        this.userKey = source.readString();
        this.lat = (Double) source.readValue(Double.class.getClassLoader());
        this.lng = (Double) source.readValue(Double.class.getClassLoader());
        this.isSync = source.readInt();
        this.insertDate = source.readString();
        this.createDate = source.readString();
        this.checkSum = source.readString();
    }

    /**
     * Required by the Parcelable contract; createFromParcel goes through the Parcel constructor,
     * which calls readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ContentSyncData createFromParcel(Parcel source) {
            return new ContentSyncData(source);
        }

        public ContentSyncData[] newArray(int size) {
            return new ContentSyncData[size];
        }
    };

    /**
     * Only null and "" count as missing here, so the text "null" counts as an address even though
     * getAddress returns it as empty.
     */
    public boolean isAddressExist() {
        if (address != null && !address.equals(""))
            return true;
        return false;
    }

    /**
     * Never returns null, but unlike getCheckString it keeps the text "null" as it is.
     */
    public String getIdx() {
        if (idx != null)
            return idx;
        return "";
    }

    public String getTitle() {
        return getCheckString(title);
    }

    public String getAddress() {
        return getCheckString(address);
    }

    /**
     * Maps null and the literal "null" to ""; any other value, including whitespace, is returned
     * unchanged.
     */
    public String getCheckString(String value) {
        if (value == null)
            value = "";
        else if (value.equals("null"))
            value = "";

        return value;
    }

    public void setSyncState(boolean state) {
        isSync = state ? SYNC_ON : SYNC_OFF;
    }

    /**
     * Parsed with Float.parseFloat and widened, so the stored double carries only float precision.
     * A null argument or the text "null" leaves lat unchanged, and other non-numeric text throws
     * NumberFormatException.
     */
    public void setLatitude(String latitude) {
        if (latitude != null && !latitude.equals("null"))
            lat = (double) Float.parseFloat(latitude);
    }

    public void setLongitude(String longitude) {
        if (longitude != null && !longitude.equals("null"))
            lng = (double) Float.parseFloat(longitude);
    }


    /**
     * Treats null, "" and the text "null" as empty, the same set that getCheckString blanks.
     */
    public boolean isContentsEmpty() {
        if (contents == null || contents.equals("") || contents.equals("null"))
            return true;
        return false;
    }

    /**
     * Both coordinates must be non-null and non-zero, so lat 0.0 with lng 127.0 returns false.
     */
    public boolean isLocationInfoExist() {
        if (lat != null && lng != null && lat != 0 && lng != 0)
            return true;
        return false;
    }

    /**
     * Indexes CategoryType.values() by category, so only 0 to 2 are accepted: 1 returns
     * "SHOPPING", while a negative or larger value throws ArrayIndexOutOfBoundsException before
     * the switch runs.
     */
    public String getCategoryType() {
        String value = CategoryType.ATTRACTION.name();
        switch (CategoryType.values()[category]) {
            case ATTRACTION:
                value = CategoryType.ATTRACTION.name();
                break;
            case SHOPPING:
                value = CategoryType.SHOPPING.name();
                break;
            case RESTAURANT:
                value = CategoryType.RESTAURANT.name();
                break;
        }
        return value;
    }

    /**
     * Returns the stored checksum as it was set, unlike Contents.getCheckSum, which computes one
     * from the fields.
     */
    public String getCheckSum() {
        return checkSum;
    }

    /**
     * Copies container, category, text, coordinates, insertDate, user key and sync state into a
     * new Contents through its fourteen-argument constructor; createDate is not passed on.
     */
    public Contents getConvertContentsData() {
        return new Contents(this.containerIdx, this.checkSum, this.languageCode, this.category, this.title,
                this.contents, this.address, this.tags, this.lat, this.lng, this.insertDate, this.userKey, this.checkSum, this.isSync);
    }

    @Override
    public String toString() {
        // Produces fifteen comma-separated values in field order, strings passed through
        // Utils.replaceSingleQuarter and wrapped in single quotes, numbers bare. %f prints six
        // decimals, so a lat of 37.5 becomes 37.500000, and a null lat or lng prints as null.
        return String.format("'%s','%s','%s', %d, '%s', '%s', '%s', '%s', '%s', %f, %f, %d, '%s', '%s','%s'",
                Utils.replaceSingleQuarter(this.idx), Utils.replaceSingleQuarter(this.languageCode),
                Utils.replaceSingleQuarter(this.containerIdx), this.category, Utils.replaceSingleQuarter(this.title),
                Utils.replaceSingleQuarter(this.contents), Utils.replaceSingleQuarter(this.address),
                Utils.replaceSingleQuarter(this.tags), Utils.replaceSingleQuarter(this.userKey), this.lat, this.lng, this.isSync,
                Utils.replaceSingleQuarter(this.insertDate), Utils.replaceSingleQuarter(this.createDate),
                Utils.replaceSingleQuarter(this.checkSum));
    }
}
