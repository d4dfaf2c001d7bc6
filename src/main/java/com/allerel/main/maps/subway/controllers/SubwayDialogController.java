package com.allerel.main.maps.subway.controllers;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.allerel.main.maps.subway.RecentSearchManager;
import com.allerel.main.maps.subway.data.SubwayDatabaseManager;
import com.allerel.main.model.subway.SubwayInfo;
import com.allerel.main.model.subway.SubwayRecentSearch;

import java.util.ArrayList;

/**
 * State and logic behind the subway dialog: the station list of the city, start and end, the
 * route the page found, the near-by search and the recent searches. The page calls some of these
 * methods from the JavaBridge thread, so the state they touch is volatile.
 */
public class SubwayDialogController {

    /**
     * Every station of the current city, read from its subway database; null until loaded.
     * Static because the list adapters look stations up without a controller.
     */
    private static volatile ArrayList<SubwayInfo> sAllStations;

    public boolean mIsFindMode = false;
    public volatile boolean mIsLoadEnded = false;
    public int mDefaultZoom = 300;

    private RecentSearchManager mRecentSearchManager;

    private volatile String mStartIdx;
    private volatile String mEndIdx;
    private volatile ArrayList<SubwayInfo> mStations = new ArrayList<SubwayInfo>();
    private volatile boolean mIsShowStationInfo = false;
    private volatile int mStationTime = 0;
    private String mStationsInfoString;
    private String mDestName;

    private double mFindNearByStationLat = -1;
    private double mFindNearByStationLon = -1;
    private double mSetDestFindNearStation = -1;
    private SubwayInfo mNearByStation;
    private boolean mIsShowNearByStationInfo = false;

    private boolean mIsZoomed = false;
    private boolean mIsSearchResultMode = false;

    public SubwayDialogController(Activity activity) {
        sAllStations = null;
        mRecentSearchManager = new RecentSearchManager(activity);
    }

    /**
     * Reads every station with its line from the city's subway database. A database that cannot
     * be read leaves an empty list, so callers waiting for the load do not retry forever.
     */
    public void loadSubwayData() {
        try {
            sAllStations = SubwayDatabaseManager.getInstance().getAllSubwayInfo();
        } catch (Exception e) {
            Log.w("SubwayDialogController", "subway database not readable", e);
            sAllStations = new ArrayList<SubwayInfo>();
        }
    }

    public ArrayList<SubwayInfo> getAllSubwayStation() {
        return sAllStations;
    }

    public static SubwayInfo findStationByID(String idx) {
        ArrayList<SubwayInfo> stations = sAllStations;
        if (stations == null || idx == null) {
            return null;
        }
        for (SubwayInfo station : stations) {
            if (idx.equals(station.idx)) {
                return station;
            }
        }
        return null;
    }

    public ArrayList<SubwayInfo> findTransferStation(ArrayList<String> ids) {
        ArrayList<SubwayInfo> result = new ArrayList<SubwayInfo>();
        for (String id : ids) {
            SubwayInfo station = findStationByID(id);
            if (station != null) {
                result.add(station);
            }
        }
        return result;
    }

    /**
     * Stations whose name contains the keyword; a transfer station is listed once, under the
     * first of its lines found.
     */
    public ArrayList<SubwayInfo> searchStation(String keyword) {
        ArrayList<SubwayInfo> result = new ArrayList<SubwayInfo>();
        ArrayList<SubwayInfo> stations = sAllStations;
        if (stations == null) {
            return result;
        }
        for (SubwayInfo station : stations) {
            if (!station.containsName(keyword)) {
                continue;
            }
            boolean listed = false;
            for (SubwayInfo found : result) {
                if (found.transferIDs.contains(station.idx)) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                result.add(station);
            }
        }
        return result;
    }

    public boolean isSearchResultMode() {
        return mIsSearchResultMode;
    }

    public void onSearchResultMode() {
        mIsSearchResultMode = true;
    }

    public void offSearchResultMode() {
        mIsSearchResultMode = false;
    }

    public void saveRecentStation(String idx) {
        mRecentSearchManager.saveRecentStation(idx);
    }

    public ArrayList<SubwayRecentSearch> getRecentSearch() {
        return mRecentSearchManager.getRecentSearch();
    }

    public void clearRecentSearchKeywords() {
        mRecentSearchManager.clearRecentSearchKeywords();
    }

    public void setStartIdx(String idx) {
        mStartIdx = idx;
    }

    public String getStartIdx() {
        return mStartIdx;
    }

    public void setEndIdx(String idx) {
        mEndIdx = idx;
    }

    public String getEndIdx() {
        return mEndIdx;
    }

    public void setStartStation(String idx) {
        setStartIdx(idx);
    }

    public void clearStartStation() {
        mStartIdx = null;
    }

    public void clearEndStation() {
        mEndIdx = null;
    }

    public void clearStartAndEndStation() {
        clearStartStation();
        clearEndStation();
    }

    /**
     * The station itself and the same station on its other lines.
     */
    public ArrayList<String> splitTransStation(String idx) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(idx);
        SubwayInfo station = findStationByID(idx);
        if (station != null) {
            ids.addAll(station.transferIDs);
        }
        return ids;
    }

    public boolean checkContainStartIdxs(ArrayList<String> ids) {
        return containsAny(mStartIdx, ids);
    }

    public boolean checkContainEndIdxs(ArrayList<String> ids) {
        return containsAny(mEndIdx, ids);
    }

    private boolean containsAny(String idx, ArrayList<String> ids) {
        if (TextUtils.isEmpty(idx)) {
            return false;
        }
        for (String id : splitTransStation(idx)) {
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page reports a route as the station ids in travel order, comma separated, with both
     * ids of each transfer (e.g. "101,102,202,203").
     */
    public ArrayList<SubwayInfo> splitRouteStations(String stationsString) {
        ArrayList<SubwayInfo> stations = new ArrayList<SubwayInfo>();
        if (stationsString == null) {
            return stations;
        }
        for (String id : stationsString.split(",")) {
            SubwayInfo station = findStationByID(id.trim());
            if (station != null) {
                stations.add(station);
            }
        }
        return stations;
    }

    public ArrayList<SubwayInfo> subwayInfoDeeCopy(ArrayList<SubwayInfo> stations) {
        ArrayList<SubwayInfo> copy = new ArrayList<SubwayInfo>();
        for (SubwayInfo station : stations) {
            copy.add(new SubwayInfo(station));
        }
        return copy;
    }

    /**
     * Folds each transfer (a station followed by the same station on another line) into one
     * entry whose transferSubwayInfo is the station changed to.
     */
    public ArrayList<SubwayInfo> filteringTransferByStations(ArrayList<SubwayInfo> stations) {
        ArrayList<SubwayInfo> result = new ArrayList<SubwayInfo>();
        for (int i = 0; i < stations.size(); i++) {
            SubwayInfo station = stations.get(i);
            if (i + 1 < stations.size() && station.transferIDs.contains(stations.get(i + 1).idx)) {
                station.transferSubwayInfo = stations.get(i + 1);
                i++;
            }
            result.add(station);
        }
        return result;
    }

    /**
     * Keeps the route found and files it under the recent searches.
     */
    public void completeRouteStations(ArrayList<SubwayInfo> stations) {
        mStations = stations;
        if (stations.size() > 1) {
            mRecentSearchManager.saveRecentRoute(getRouteFirstStation().idx, getRouteEndStation().idx);
        }
    }

    public void clearRouteStations() {
        mStations = new ArrayList<SubwayInfo>();
    }

    public ArrayList<SubwayInfo> getStations() {
        return mStations;
    }

    public int getStationsSize() {
        return mStations.size();
    }

    public SubwayInfo getRouteFirstStation() {
        ArrayList<SubwayInfo> stations = mStations;
        return stations.isEmpty() ? null : stations.get(0);
    }

    public SubwayInfo getRouteEndStation() {
        ArrayList<SubwayInfo> stations = mStations;
        return stations.isEmpty() ? null : stations.get(stations.size() - 1);
    }

    public void setIsShowStationInfo(boolean show, int time) {
        mIsShowStationInfo = show;
        mStationTime = time;
    }

    public boolean getIsShowStationInfo() {
        return mIsShowStationInfo;
    }

    public int getStationTime() {
        return mStationTime;
    }

    /**
     * A new route replaces what the top cards showed: the near-by card is closed.
     */
    public void resetTopInfoLayout() {
        mIsShowNearByStationInfo = false;
        mIsShowStationInfo = false;
    }

    public void setStationsInfoString(String stationsInfoString) {
        mStationsInfoString = stationsInfoString;
    }

    public String getStationsInfoString() {
        return mStationsInfoString;
    }

    public void setDestName(String destName) {
        mDestName = destName;
    }

    public String getDestName() {
        return mDestName;
    }

    public void setIsFindMode(boolean isFindMode) {
        mIsFindMode = isFindMode;
    }

    public void setFindNearByStationLatitudeAndLongitude(double lat, double lon) {
        mFindNearByStationLat = lat;
        mFindNearByStationLon = lon;
    }

    public double getFindNearByStationLat() {
        return mFindNearByStationLat;
    }

    public double getFindNearByStationLon() {
        return mFindNearByStationLon;
    }

    public void clearFindNearByStation() {
        mFindNearByStationLat = -1;
        mFindNearByStationLon = -1;
    }

    public void setSetDestFindNearStation(double type) {
        mSetDestFindNearStation = type;
    }

    public double getSetDestFindNearStation() {
        return mSetDestFindNearStation;
    }

    public void setNearByStation(SubwayInfo station) {
        mNearByStation = station;
    }

    public SubwayInfo getNearByStation() {
        return mNearByStation;
    }

    public void clearNearByStation() {
        mNearByStation = null;
    }

    public void setIsShowNearByStationInfo(boolean show) {
        mIsShowNearByStationInfo = show;
    }

    public boolean getIsShowNearByStationInfo() {
        return mIsShowNearByStationInfo;
    }

    public boolean getIsZoomed() {
        return mIsZoomed;
    }

    public void setIsZoomed(boolean isZoomed) {
        mIsZoomed = isZoomed;
    }
}
