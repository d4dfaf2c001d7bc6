/*
 * Models one content item of a container: a place with text, address, tags, coordinates, contact
 * and opening data, plus display state such as the sync flag, the user-data flag and a cached
 * distance. Instances are filled from a JSON object, from one of three cursor readers that expect
 * different column sets, or from a Parcel that writeToParcel produced in the same field order.
 * Getters blank out null and the literal text "null", and the boolean checks decide which pieces
 * of information a place has. getDistanceInfo turns the gap to a given Location into a distance
 * and travel-time text and caches it on first success. getConvertContentSyncData and getCheckSum
 * feed the sync side, where ContentSyncData holds the matching fields.
 */
package com.allerel.main.model;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.allerel.main.utils.Utils;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 콘텐츠 데이터
 */
public class Contents implements Parcelable, IConstant {

    public static final int CASE_TABLE_CONTENTS = 1;
    public static final String CASE_TABLE_CONTENTS_NAME = "contents";

    public static final int CASE_TABLE_USER_CONTENTS = 2;
    public static final String CASE_TABLE_USER_CONTENTS_NAME = "usercontent";

    public static final int CASE_TABLE_SYNC_USER_CONTENTS = 3;
    public static final String CASE_TABLE_SYNC_USER_CONTENTS_NAME = "UserContentSync";

    public static final int SYNC_ON = 1;
    public static final int SYNC_OFF = 0;
    /**
     * None of these three is written to the Parcel or read from JSON or a cursor here, so a copy
     * built from a Parcel starts with 0 and false.
     */
    public int markIndex;
    public boolean isCallTitleHoliday;
    public boolean isEmergencyCallTitleHoliday;
    /**
     * setJSONObject never reads languagecode, so an object built from JSON keeps this "" unless a
     * cursor, Parcel or constructor sets it.
     */
    public String languageCode = "";                            // 언어 코드
    public String containerIdx;
    public String idx;                                          // 콘텐츠 IDX
    public int category;                                        // 콘텐츠 카테고리
    // 콘텐츠 데이터
    public String title;                                        // 콘텐츠 제목
    public String contents;                                     // 콘텐츠 정보
    public String address;                                      // 콘텐츠 주소
    public String tags;                                         // 콘텐츠 태그
    /**
     * Boxed so that a missing coordinate can be null, which getDistanceInfo and
     * isLocationInfoExist check; the cursor readers always store a number.
     */
    public Double lat;                                          // 위도
    public Double lng;                                          // 경도
    public int catIndex;                                        // catIndex 값
    public String time;
    public int point;
    public String thumbnail;
    /**
     * Travels through the Parcel as the int 1 or 0 and is set through setUserDataFlag.
     */
    public boolean isUserData;
    public int isSync; // 1 콘텐츠 sync 정보, 0: sync 되지 않은 리뷰 정보
    public int mTableCase;
    public String updateDate;
    public int isTop;
    public String landmark;
    public int placeIdx;
    public int rank;
    public String userKey;
    public String checkSum;
    public String operationTime;
    public String contacts;
    public String contacts2;
    public String homepage;
    public String insertDate;
    public String createDate;  // 서버에서 시간 정보
    public String nextDistance;
    /**
     * Filled only by getDistanceInfo: distance is in kilometres and stays 0 until the first
     * successful computation, and neither field travels through a Parcel.
     */
    private String distanceInfo;
    private double distance;

    public Contents() {
    }

    public Contents(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * idx + "" stores "null" for a null idx. Integer.parseInt then requires idx to be a decimal
     * integer and throws NumberFormatException otherwise. isTop is always set to 1 by this
     * constructor.
     */
    public Contents(String containerIdx, String idx, String languageCode, int category, String title, Double lat, Double lng) {
        this.containerIdx = containerIdx;
        this.idx = idx + "";
        this.languageCode = languageCode;
        this.category = category;
        this.title = title;
        this.lat = lat;
        this.lng = lng;
        isTop = 1;
        // Only subway stations and exits are built here: the place card looks the station up by
        // the place idx, which is the station idx.
        placeIdx = Integer.parseInt(idx);
    }

    /**
     * The form used by ContentSyncData.getConvertContentsData; it sets no placeIdx, thumbnail or
     * createDate, so those keep their defaults.
     */
    public Contents(String containerIdx, String idx, String languageCode, int category, String title,
                    String contents, String address, String tags, Double lat, Double lng, String insertDate, String userKey, String checkSum, int isSync) {

        this.containerIdx = containerIdx;
        this.idx = idx;
        this.languageCode = languageCode;
        this.category = category;
        this.title = title;
        this.contents = contents;
        this.address = address;
        this.tags = tags;
        this.lat = lat;
        this.lng = lng;
        this.insertDate = insertDate;
        this.checkSum = checkSum;
        this.userKey = userKey;
        this.isSync = isSync;
    }

    /**
     * The caller's container idx stays, because this setJSONObject does not read containeridx.
     */
    public Contents(String containerIdx, JSONObject jsonObject) {
        this.containerIdx = containerIdx;
        setJSONObject(jsonObject);
    }

    /**
     * Compared with ContentSyncData.setJSONObject, this also reads operating_time, contacts,
     * homepage, istop and updatedate, but it skips languagecode, containeridx and checksum. A
     * failing getter ends the read at that key, keeps the fields read so far and logs the idx. A
     * JSON null read by getString becomes the text "null".
     */
    public void setJSONObject(JSONObject jsonObject) {
        try {
            if (jsonObject.has("idx"))
                this.idx = jsonObject.getString("idx");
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
            if (jsonObject.has("operating_time"))
                this.operationTime = jsonObject.getString("operating_time");
            if (jsonObject.has("contacts"))
                this.contacts = jsonObject.getString("contacts");
            if (jsonObject.has("homepage"))
                this.homepage = jsonObject.getString("homepage");
            if (jsonObject.has("user_key"))
                this.userKey = jsonObject.getString("user_key");
            if (jsonObject.has("istop"))
                this.isTop = jsonObject.getInt("istop");
            if (jsonObject.has("insertdate"))
                this.insertDate = jsonObject.getString("insertdate");
            if (jsonObject.has("updatedate"))
                this.updateDate = jsonObject.getString("updatedate");
            if (jsonObject.has("createdate"))
                this.createDate = jsonObject.getString("createdate");

        } catch (Exception e) {
            Log.e(getClass() + "", "Error IDX : " + idx);
            e.printStackTrace();
        }
    }

    /**
     * Reads columns by name, so the query must select every one of them. lat and lng come from
     * getDouble and are never null afterwards. createDate, checkSum, isSync, thumbnail and
     * catIndex are left as they were.
     */
    public void setDatabaseCursorForContents(Cursor cursor) {
        containerIdx = cursor.getString(cursor.getColumnIndex("containeridx"));
        idx = cursor.getString(cursor.getColumnIndex("idx"));
        placeIdx = cursor.getInt(cursor.getColumnIndex("placeidx"));
        languageCode = cursor.getString(cursor.getColumnIndex("languagecode"));
        category = cursor.getInt(cursor.getColumnIndex("category"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        contents = cursor.getString(cursor.getColumnIndex("contents"));
        address = cursor.getString(cursor.getColumnIndex("address"));
        tags = cursor.getString(cursor.getColumnIndex("tags"));
        lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        lng = cursor.getDouble(cursor.getColumnIndex("lng"));
        landmark = cursor.getString(cursor.getColumnIndex("landmark"));
        operationTime = cursor.getString(cursor.getColumnIndex("operating_time"));
        contacts = cursor.getString(cursor.getColumnIndex("contacts"));
        contacts2 = cursor.getString(cursor.getColumnIndex("contacts2"));
        homepage = cursor.getString(cursor.getColumnIndex("homepage"));
        isTop = cursor.getInt(cursor.getColumnIndex("istop"));
        insertDate = cursor.getString(cursor.getColumnIndex("insertdate"));
        updateDate = cursor.getString(cursor.getColumnIndex("updatedate"));
        userKey = cursor.getString(cursor.getColumnIndex("user_key"));
        rank = cursor.getInt(cursor.getColumnIndex("rank"));
        point = cursor.getInt(cursor.getColumnIndex("point"));
    }

    /**
     * Like setDatabaseCursorForContents without placeidx, rank and point; the insertdate column is
     * stored in createDate, and insertDate itself is left as it was.
     */
    public void setDatabaseCursorForUserContents(Cursor cursor) {
        containerIdx = cursor.getString(cursor.getColumnIndex("containeridx"));
        idx = cursor.getString(cursor.getColumnIndex("idx"));
        languageCode = cursor.getString(cursor.getColumnIndex("languagecode"));
        category = cursor.getInt(cursor.getColumnIndex("category"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        contents = cursor.getString(cursor.getColumnIndex("contents"));
        address = cursor.getString(cursor.getColumnIndex("address"));
        tags = cursor.getString(cursor.getColumnIndex("tags"));
        lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        lng = cursor.getDouble(cursor.getColumnIndex("lng"));
        landmark = cursor.getString(cursor.getColumnIndex("landmark"));
        operationTime = cursor.getString(cursor.getColumnIndex("operating_time"));
        contacts = cursor.getString(cursor.getColumnIndex("contacts"));
        contacts2 = cursor.getString(cursor.getColumnIndex("contacts2"));
        homepage = cursor.getString(cursor.getColumnIndex("homepage"));
        isTop = cursor.getInt(cursor.getColumnIndex("istop"));
        userKey = cursor.getString(cursor.getColumnIndex("user_key"));
        updateDate = cursor.getString(cursor.getColumnIndex("updatedate"));
        createDate = cursor.getString(cursor.getColumnIndex("insertdate"));
    }

    /**
     * Reads a smaller column set plus table_case into mTableCase; languageCode, tags, landmark,
     * contact, homepage and date fields keep their current values.
     */
    public void setDatabaseCursorForKeyword(Cursor cursor) {
        containerIdx = cursor.getString(cursor.getColumnIndex("containeridx"));
        idx = cursor.getString(cursor.getColumnIndex("idx"));
        category = cursor.getInt(cursor.getColumnIndex("category"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        contents = cursor.getString(cursor.getColumnIndex("contents"));
        address = cursor.getString(cursor.getColumnIndex("address"));
        lat = cursor.getDouble(cursor.getColumnIndex("lat"));
        lng = cursor.getDouble(cursor.getColumnIndex("lng"));
        isTop = cursor.getInt(cursor.getColumnIndex("istop"));
        rank = cursor.getInt(cursor.getColumnIndex("rank"));
        point = cursor.getInt(cursor.getColumnIndex("point"));
        mTableCase = cursor.getInt(cursor.getColumnIndex("table_case"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match readFromParcel exactly. isUserData travels as the int 1 or 0, because
     * it is written with writeInt; lat and lng travel with writeValue, so an unset one stays null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.containerIdx);
        dest.writeString(this.idx);
        dest.writeInt(this.placeIdx);
        dest.writeString(this.languageCode);
        dest.writeInt(this.category);
        dest.writeString(this.title);
        dest.writeString(this.contents);
        dest.writeString(this.address);
        dest.writeString(this.tags);
        dest.writeValue(this.lat);
        dest.writeValue(this.lng);
        dest.writeString(this.landmark);
        dest.writeString(this.operationTime);
        dest.writeString(this.contacts);
        dest.writeString(this.contacts2);
        dest.writeString(this.homepage);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.isTop);
        dest.writeInt(this.isSync);
        dest.writeString(userKey);
        dest.writeString(checkSum);
        dest.writeString(insertDate);
        dest.writeString(updateDate);
        dest.writeString(createDate);
        dest.writeInt(isUserData ? 1 : 0);
        dest.writeInt(mTableCase);
        dest.writeInt(catIndex);
    }

    /**
     * Fields outside the parcel keep their defaults in a copy built by CREATOR: rank, point,
     * markIndex, time, nextDistance, the holiday flags and the cached distance.
     */
    public void readFromParcel(Parcel source) {
        containerIdx = source.readString();
        idx = source.readString();
        placeIdx = source.readInt();
        languageCode = source.readString();
        category = source.readInt();
        title = source.readString();
        contents = source.readString();
        address = source.readString();
        tags = source.readString();
        lat = (Double) source.readValue(Double.class.getClassLoader());
        lng = (Double) source.readValue(Double.class.getClassLoader());
        landmark = source.readString();
        operationTime = source.readString();
        contacts = source.readString();
        contacts2 = source.readString();
        homepage = source.readString();
        thumbnail = source.readString();
        isTop = source.readInt();
        isSync = source.readInt();
        userKey = source.readString();
        checkSum = source.readString();
        insertDate = source.readString();
        updateDate = source.readString();
        createDate = source.readString();
        isUserData = source.readInt() == 1;
        mTableCase = source.readInt();
        catIndex = source.readInt();
    }

    /**
     * createFromParcel goes through the Parcel constructor, which delegates to readFromParcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Contents createFromParcel(Parcel source) {
            return new Contents(source);
        }

        public Contents[] newArray(int size) {
            return new Contents[size];
        }
    };

    /**
     * True for any non-empty landmark, including the text "null", which the contacts checks would
     * reject.
     */
    public boolean isLandMark() {
        if (TextUtils.isEmpty(this.landmark))
            return false;
        return true;
    }

    /**
     * This check and the address and homepage checks below treat only null and "" as missing;
     * isContactsExist and isContacts2Exist also reject the text "null".
     */
    public boolean isOperationTimeExist() {
        if (operationTime != null && !operationTime.equals(""))
            return true;
        return false;
    }

    public boolean isAddressExist() {
        if (address != null && !address.equals(""))
            return true;
        return false;
    }

    public boolean isHomepageExist() {
        if (homepage != null && !homepage.equals(""))
            return true;
        return false;
    }

    public String getThumbnail() {
        return getCheckString(thumbnail);
    }

    public String getIdx() {
        if (idx == null)
            return "";
        return idx;
    }

    /**
     * Returns 0 when idx is null or not a decimal integer, so "12" gives 12 and "12a" gives 0; a
     * result of 0 is therefore ambiguous.
     */
    public int getIdxTypeInt() {
        int value = 0;
        try {
            value = Integer.parseInt(idx);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    public String getTitle() {
        return getCheckString(title);
    }

    public String getAddress() {
        return getCheckString(address);
    }

    /**
     * Takes the part of landmark that UrlParamFactory.getUrlLastName returns and removes every
     * ".png" in it, so "tower.png" becomes "tower".
     */
    public String getLandMarkName() {
        return UrlParamFactory.getUrlLastName(landmark).replace(".png", "");
    }

    /**
     * Maps null and the literal "null" to ""; any other value passes through unchanged.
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

    public void setUserDataFlag(boolean flag) {
        isUserData = flag;
    }

    /**
     * Parsed through Float.parseFloat and widened, so only float precision is kept. Null or the
     * text "null" leaves lat unchanged, and other non-numeric text throws NumberFormatException.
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
     * Kilometres to the position passed in the first successful getDistanceInfo call, or 0 before
     * that.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * The first computed text is cached in distanceInfo; later calls return it no matter which
     * position is passed. A null position, one at exactly (0, 0), or a place without lat or lng
     * yields the fallback message, which is not cached.
     */
    public String getDistanceInfo(Location currentPosition) {

        String distStr = "";

        if (distanceInfo != null) {
            distStr = distanceInfo;
        } else if (currentPosition == null || (currentPosition.getLatitude() == 0 && currentPosition.getLongitude() == 0)
                || lat == null || lng == null) {
            distStr = "거리를 측정할 수 없습니다. ";
        } else {
            // Location.distanceTo returns metres as a float; the next line scales it by 0.001 into
            // kilometres and keeps the result in distance.
            Location l = new Location("placeLoc");
            l.setLatitude(lat);
            l.setLongitude(lng);

            // Slot 0 receives the distance text and slot 1 the travel-time text.
            String[] resources = new String[2];

            // km 단위 거리
            distance = (double) currentPosition.distanceTo(l) * 0.001;

            // 예상 소요시간 분기 체크
            String distMeterStr = "" + new BigDecimal(distance).setScale(3, BigDecimal.ROUND_DOWN).toString();

            // 1km 미만일경우 미터 단위 적용
            if (distance < 1) {
                // Under 1 km, the kilometre text, already cut to three decimals, becomes whole
                // metres by truncation, so about 0.8504 km gives "0.850" and then "850".
                Double dist = Double.parseDouble(distMeterStr);
                distMeterStr = "" + new BigDecimal(dist * 1000).setScale(0, BigDecimal.ROUND_DOWN).toString();
                // Minutes at 60 metres a minute, truncated. The cast applies to the metres before
                // the integer division, so 850 m gives 850 / 60 = 14.
                int time = (int) (distance * 1000) / 60;

                resources[0] = distMeterStr + "m";
                // Anything under 120 m yields 0 or 1 and is shown as 1분, so the shortest time
                // shown is one minute.
                if (time <= 1) {
                    resources[1] = 1 + "분";
                } else {
                    resources[1] = time + "분";
                }

            } else {
                // From 1 km on, time is in hours at 3.6 km an hour, so about 1.8 km gives 0.5 and
                // 30분, and about 5.4 km gives 1.5 and 1시간30분.
                double time = distance / 3.6;

                if (time < 1) {
                    resources[1] = (int) (time * 60) + "분";
                } else {
                    resources[1] = (int) time + "시간";
                    // Minutes are appended only when the hour value has a fractional part; an
                    // exact whole number of hours shows the hours alone.
                    if (time - (int) time != 0) {
                        resources[1] += (int) ((time - (int) time) * 60) + "분";
                    }
                }

                // Cuts the three-decimal kilometre text at the point, so kilometres are truncated
                // rather than rounded: "5.999" shows as 5km.
                distMeterStr = distMeterStr.substring(0, distMeterStr.indexOf("."));
                resources[0] = distMeterStr + "km";
            }

            // Only this branch assigns distanceInfo, and nothing else in the class clears it.
            distanceInfo = resources[0] + " / " + resources[1];

            distStr = distanceInfo;
        }
        return distStr;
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
     * Both coordinates must be non-null and non-zero, so lat 0.0 with any lng returns false.
     */
    public boolean isLocationInfoExist() {
        if (lat != null && lng != null && lat != 0 && lng != 0)
            return true;
        return false;
    }

    /**
     * Rejects null, "" and the text "null", which matches what getContacts returns as "".
     */
    public boolean isContactsExist() {
        if (contacts != null && contacts.equals("") == false && contacts.equals("null") == false)
            return true;
        return false;
    }

    public boolean isContacts2Exist() {
        if (contacts2 != null && contacts2.equals("") == false && contacts2.equals("null") == false)
            return true;
        return false;
    }

    public String getContacts() {
        return getCheckString(contacts);
    }

    public String getContacts2() {
        return getCheckString(contacts2);
    }

    /**
     * Joins title and contacts with a newline without getCheckString, so a null value appears as
     * "null".
     */
    public String getDialogMessageTelephone() {
        return title + "\n" + contacts;
    }

    public String getDialogMessageTelephone2() {
        return title + "\n" + contacts2;
    }

    /**
     * 영업시간, 전화번호, 홈페이지, 주소 정보가 없을 경우 체크
     */
    public boolean isEmptyAllData() {
        // contacts2, landmark and coordinates play no part, so a place whose only data is
        // contacts2 still counts as empty.
        return !isContactsExist() && !isAddressExist() && !isHomepageExist() && !isOperationTimeExist();
    }

    public String getCategoryType(Context context) {
        // Returns a localized string from the resource that Category.INSTANCE.getTextResource
        // picks for category, unlike ContentSyncData.getCategoryType, which returns an enum name.
        return context.getResources().getString(Category.INSTANCE.getTextResource(category));
    }

    public String getCheckSum() {
        // Concatenates nine fields and hashes the result with Utils.MD5Encoding. A null field
        // enters as "null" and a coordinate enters as Double text such as 37.5, so a change to any
        // of these fields changes the result. languageCode, userKey and the stored checkSum field
        // are not part of the key.
        String key = containerIdx + category + title + contents + address + lat + lng + createDate + tags;

        return Utils.MD5Encoding(key);
    }

    public ContentSyncData getConvertContentSyncData() {
        // Passes the stored checkSum field, not the value that getCheckSum computes; idx, placeIdx
        // and the contact fields have no counterpart in ContentSyncData.
        return new ContentSyncData(this.checkSum, this.languageCode, this.containerIdx, this.category, this.title,
                this.contents, this.address, this.tags, this.userKey, this.lat, this.lng, this.insertDate, this.createDate, this.isSync);
    }

    @Override
    public String toString() {
        // Twenty-one comma-separated values in the order given, strings passed through
        // Utils.replaceSingleQuarter and quoted. %f prints six decimals, so a lat of 37.5 becomes
        // 37.500000, and a null coordinate prints as null.
        return String.format("'%s', '%s', %d, '%s', '%s', '%s', '%s', %f, %f, '%s', '%s', '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s', '%s'",
                Utils.replaceSingleQuarter(this.containerIdx), Utils.replaceSingleQuarter(this.idx), this.category,
                Utils.replaceSingleQuarter(this.title),
                Utils.replaceSingleQuarter(this.contents), Utils.replaceSingleQuarter(this.address),
                Utils.replaceSingleQuarter(this.tags), this.lat, this.lng, Utils.replaceSingleQuarter(this.landmark),
                Utils.replaceSingleQuarter(this.operationTime),
                Utils.replaceSingleQuarter(this.contacts), Utils.replaceSingleQuarter(this.contacts2),
                Utils.replaceSingleQuarter(this.homepage), this.isTop, this.isSync, Utils.replaceSingleQuarter(this.userKey),
                Utils.replaceSingleQuarter(this.checkSum),
                Utils.replaceSingleQuarter(this.insertDate), Utils.replaceSingleQuarter(this.updateDate),
                Utils.replaceSingleQuarter(this.createDate), isUserData);
    }
}
