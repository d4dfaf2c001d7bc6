/*
 * Stores, lists and deletes recent subway searches through the DatabaseManager singleton. A single
 * station is saved with type 2 and its station index. A route is saved with type 1 and its start
 * and end indexes.
 */
package com.allerel.main.maps.subway;

import android.content.Context;

import com.allerel.main.model.subway.SubwayRecentSearch;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.maps.MwmApplication;

import java.util.ArrayList;

public class RecentSearchManager {

    private Context context;
    private int cityIndex;

    public RecentSearchManager(Context context) {
        this.context = context;
        // The city index is read once here, so a later change to the preference is not seen by
        // this instance.
        this.cityIndex = MwmApplication.getPreferenceManager().getCityIndex();
    }

    public void saveRecentStation(String index) {
        SubwayRecentSearch recentSearch = new SubwayRecentSearch();
        // 2: single station entry
        recentSearch.setType(2);
        recentSearch.setStationIndex(index);
        DatabaseManager.getInstance().insertRecentSearch(recentSearch);
    }

    public void saveRecentRoute(String startLineIndex, String endLindIndex) {
        SubwayRecentSearch recentSearch = new SubwayRecentSearch();
        // 1: route entry
        recentSearch.setType(1);
        recentSearch.setStartIndex(startLineIndex);
        recentSearch.setEndIndex(endLindIndex);
        DatabaseManager.getInstance().insertRecentSearch(recentSearch);
    }

    /**
     * The index is passed through unchanged; whether it is a row id or a list position is decided
     * by DatabaseManager.
     */
    public void deleteRecentSearch(int index) {
        DatabaseManager.getInstance().deleteRecentSearch(index);
    }

    public ArrayList<SubwayRecentSearch> getRecentSearch() {
        return DatabaseManager.getInstance().getAllRecentSearchList();
    }

    public void clearRecentSearchKeywords() {
        DatabaseManager.getInstance().deleteAllRecentSearch();
    }
}
