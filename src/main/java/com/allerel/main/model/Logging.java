/*
 * Holds one log record as a mutable bean with string ids such as cityIdx, userIdx, poiIdx and
 * placeIdx, a coordinate pair, the loggingType enum from LoggingAsyncTask, a date string, device
 * and app details, user age and gender, search keywords, a subway start and end, an allow flag, a
 * map category and an image swipe count. Values go in through setters and come out through getters
 * or toString. Nothing is validated or derived, except that getAllow turns the allow flag into "1"
 * or "0".
 */
package com.allerel.main.model;

import com.allerel.main.utils.LoggingAsyncTask;

public class Logging {

    /**
     * The ids and the date are plain strings that stay null until their setters run, and no format
     * is checked.
     */
    private String cityIdx;
    private String currentUUID;
    private String userIdx;

    /**
     * Both coordinates default to 0.0, so an unset position reads as 0.0, 0.0 rather than as
     * missing.
     */
    private double longitude; //Longitude
    private double latitude; //Latitude
    /**
     * Enum nested in LoggingAsyncTask; it stays null until setLogType is called, and toString then
     * prints null.
     */
    private LoggingAsyncTask.loggingType logType;
    /**
     * Kept as a plain string; it is never parsed or checked here.
     */
    private String date;
    private String poiIdx;
    private String poiType;
    private String placeIdx;
    private String device;
    private String deviceOS;
    private String appVersion;
    /**
     * Gender and age are raw ints with no range check, and both read 0 until set.
     */
    private int userGender;
    private int userAge; //user age
    private String keywords;
    private String subwayStartIdx; //subway 시작 아이템
    private String SubwayEndIdx; //subway 종료 아이템
    /**
     * Stored as a boolean but exposed by getAllow as a string, so the setter and getter types
     * differ.
     */
    private boolean allow;

    private int mapCategory;
    /**
     * Both ints start at 0; the swipe count is stored as given and is never incremented here.
     */
    private int contentsDetailImageSwipeCount;



    public String getCityIdx() {
        return cityIdx;
    }

    public void setCityIdx(String cityIdx) {
        this.cityIdx = cityIdx;
    }

    public String getCurrentUUID() {
        return currentUUID;
    }

    public void setCurrentUUID(String currentUUID) {
        this.currentUUID = currentUUID;
    }

    public String getUserIdx() {
        return userIdx;
    }

    public void setUserIdx(String userIdx) {
        this.userIdx = userIdx;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public LoggingAsyncTask.loggingType getLogType() {
        return logType;
    }

    public void setLogType(LoggingAsyncTask.loggingType logType) {
        this.logType = logType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPoiIdx() {
        return poiIdx;
    }

    public void setPoiIdx(String poiIdx) {
        this.poiIdx = poiIdx;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getPlaceIdx() {
        return placeIdx;
    }

    public void setPlaceIdx(String placeIdx) {
        this.placeIdx = placeIdx;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSubwayStartIdx() {
        return subwayStartIdx;
    }

    public void setSubwayStartIdx(String subwayStartIdx) {
        this.subwayStartIdx = subwayStartIdx;
    }

    public String getSubwayEndIdx() {
        return SubwayEndIdx;
    }

    /**
     * Writes the capitalised SubwayEndIdx field, which getSubwayEndIdx reads back.
     */
    public void setSubwayEndIdx(String subwayEndIdx) {
        SubwayEndIdx = subwayEndIdx;
    }

    /**
     * Maps the boolean to a string: true gives "1" and false gives "0". An instance where setAllow
     * was never called also gives "0".
     */
    public String getAllow() {

        return allow ? "1" : "0";
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public int getMapCategory() {
        return mapCategory;
    }

    public void setMapCategory(int mapCategory) {
        this.mapCategory = mapCategory;
    }

    public int getContentsDetailImageSwipeCount() {
        return contentsDetailImageSwipeCount;
    }

    public void setContentsDetailImageSwipeCount(int contentsDetailImageSwipeCount) {
        this.contentsDetailImageSwipeCount = contentsDetailImageSwipeCount;
    }

    @Override
    public String toString() {
        // Prints every field. String fields are wrapped in single quotes, so a null one shows as
        // 'null', and allow prints as true or false rather than in the "1"/"0" form of getAllow.
        return "Logging{" +
                "cityIdx='" + cityIdx + '\'' +
                ", currentUUID='" + currentUUID + '\'' +
                ", userIdx='" + userIdx + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", logType=" + logType +
                ", date='" + date + '\'' +
                ", poiIdx='" + poiIdx + '\'' +
                ", poiType='" + poiType + '\'' +
                ", placeIdx='" + placeIdx + '\'' +
                ", device='" + device + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", userGender=" + userGender +
                ", userAge=" + userAge +
                ", keywords='" + keywords + '\'' +
                ", subwayStartIdx='" + subwayStartIdx + '\'' +
                ", SubwayEndIdx='" + SubwayEndIdx + '\'' +
                ", allow=" + allow +
                ", mapCategory=" + mapCategory +
                ", contentsDetailImageSwipeCount=" + contentsDetailImageSwipeCount +
                '}';
    }
}
