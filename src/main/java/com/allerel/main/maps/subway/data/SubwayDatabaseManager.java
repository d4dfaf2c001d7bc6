/*
 * Loads subway stations, station exits and lines from the current city's database into model
 * objects, through one shared instance that wraps a SubwayDatabaseHelper. OpenDatabase must run
 * before any query, and close releases the helper. Because the helper reads the city once,
 * switching cities takes close followed by OpenDatabase. The station readers attach each station's
 * Line by matching its line column against the lines table, which later supplies the colors the
 * list adapters draw. Most readers print a row error and return what was read so far, but the
 * single-exit lookup returns null on failure.
 */
package com.allerel.main.maps.subway.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.allerel.main.model.Category;
import com.allerel.main.model.subway.Line;
import com.allerel.main.model.subway.SubwayExitInfo;
import com.allerel.main.model.subway.SubwayInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

public class SubwayDatabaseManager {
    private Context context;
    private SubwayDatabaseHelper mDbHelper;

    /**
     * Uses the holder-class idiom: the instance is built when getInstance first touches this
     * class, and JVM class initialization makes that happen once.
     */
    private static class DatabaseManagerHolder {
        private static final SubwayDatabaseManager instance = new SubwayDatabaseManager();
    }

    private SubwayDatabaseManager() {
    }

    public static SubwayDatabaseManager getInstance() {
        return DatabaseManagerHolder.instance;
    }

    /**
     * Keeps an existing helper and only reopens it. Just close clears the helper, so a new one,
     * with a fresh city index from preferences, is created only after close.
     */
    public void OpenDatabase(Context context) {
        this.context = context;
        if (this.mDbHelper == null) {
            this.mDbHelper = new SubwayDatabaseHelper(context);
        }
        this.mDbHelper.open();
    }

    public void close() {
        // mDbHelper is null afterwards, so any query made before the next OpenDatabase fails.
        this.mDbHelper.close();
        this.mDbHelper = null;
    }

    /**
     * Pairs each station with the first Line whose line value equals the station's line; a station
     * without a match keeps its lineInfo unchanged. The cost is stations times lines comparisons,
     * so 300 stations and 20 lines take at most 6000.
     */
    public ArrayList<SubwayInfo> getAllSubwayInfo() {
        ArrayList<SubwayInfo> subwayInfos = getAllSubwayInfos();
        ArrayList<Line> lineArrayList = getAllLine();
        for (SubwayInfo subwayInfo : subwayInfos) {
            for (Line line : lineArrayList) {
                if (subwayInfo.line.equals(line.getLine())) {
                    subwayInfo.lineInfo = line;
                    break;
                }
            }
        }
        return subwayInfos;
    }

    private ArrayList<SubwayInfo> getAllSubwayInfos() {
        ArrayList<SubwayInfo> subwayInfos = new ArrayList<>();
        Cursor mCursor = this.mDbHelper.getAllSubwayInfo();
        try {
            if (mCursor.moveToFirst()) {
                do {
                    SubwayInfo subwayInfo = new SubwayInfo();
                    subwayInfo.idx = mCursor.getString(mCursor.getColumnIndex("idx"));
                    subwayInfo.line = mCursor.getString(mCursor.getColumnIndex("line"));
                    subwayInfo.name_en = mCursor.getString(mCursor.getColumnIndex("name_en"));
                    subwayInfo.name_jp = mCursor.getString(mCursor.getColumnIndex("name_jp"));
                    subwayInfo.name_ko = mCursor.getString(mCursor.getColumnIndex("name_ko"));
                    subwayInfo.name_cn = mCursor.getString(mCursor.getColumnIndex("name_cn"));
                    subwayInfo.category = Category.CATEGORY_SUBWAY;
                    subwayInfo.lat = mCursor.getDouble(mCursor.getColumnIndex("lat"));
                    subwayInfo.lng = mCursor.getDouble(mCursor.getColumnIndex("lng"));
                    // transfers holds comma-separated station IDs, so "101,205" gives two IDs,
                    // while null or empty adds none. Pieces are not trimmed: "101, 205" keeps the
                    // space in " 205".
                    String transfersData = mCursor.getString(mCursor.getColumnIndex("transfers"));
                    if (!(transfersData == null || transfersData.equals(""))) {
                        for (String id : transfersData.split(",")) {
                            subwayInfo.transferIDs.add(id);
                        }
                    }
                    subwayInfos.add(subwayInfo);
                } while (mCursor.moveToNext());
            }
            if (mCursor == null) {
                return subwayInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCursor != null) {
                mCursor.close();
            }
            return subwayInfos;
        } catch (Throwable throwable) {
            if (mCursor != null) {
                mCursor.close();
            }
            throw throwable;
        }
        mCursor.close();
        return subwayInfos;
    }

    public SubwayInfo getSubwayfromIdx(String Idx) {
        SubwayInfo subwayInfo = new SubwayInfo();
        Cursor mCursor = this.mDbHelper.getSubwayfromIdx(Idx);
        // Returns null when no row has this idx, after logging and closing the cursor.
        if (mCursor.getCount() <= 0) {
            Log.e("ERROR", "[DB] Zero Error");
            mCursor.close();
            return null;
        }
        try {
            if (mCursor.moveToFirst()) {
                // Every matching row overwrites the fields and appends its transfers, so with
                // several rows the last row's fields remain.
                do {
                    subwayInfo.idx = mCursor.getString(mCursor.getColumnIndex("idx"));
                    subwayInfo.line = mCursor.getString(mCursor.getColumnIndex("line"));
                    subwayInfo.name_en = mCursor.getString(mCursor.getColumnIndex("name_en"));
                    subwayInfo.name_jp = mCursor.getString(mCursor.getColumnIndex("name_jp"));
                    subwayInfo.name_ko = mCursor.getString(mCursor.getColumnIndex("name_ko"));
                    subwayInfo.name_cn = mCursor.getString(mCursor.getColumnIndex("name_cn"));
                    subwayInfo.category = Category.CATEGORY_SUBWAY;
                    subwayInfo.lat = mCursor.getDouble(mCursor.getColumnIndex("lat"));
                    subwayInfo.lng = mCursor.getDouble(mCursor.getColumnIndex("lng"));
                    String transfersData = mCursor.getString(mCursor.getColumnIndex("transfers"));
                    if (transfersData != null) {
                        Collections.addAll(subwayInfo.transferIDs, transfersData.split(","));
                    }
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            if (mCursor != null) {
                mCursor.close();
            }
            throw throwable;
        }
        if (mCursor != null) {
            mCursor.close();
        }
        // Reads the whole lines table again on each call to find the matching Line. Without a line
        // value, lineInfo is left as constructed.
        if (subwayInfo.line != null) {
            Iterator<Line> iterator = getAllLine().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Line line = iterator.next();
                    if (subwayInfo.line.equals(line.getLine())) {
                        subwayInfo.lineInfo = line;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return subwayInfo;
    }

    public ArrayList<SubwayExitInfo> getAllSubwayExitInfo() {
        ArrayList<SubwayExitInfo> subwayExits = new ArrayList<>();
        Cursor mCursor = this.mDbHelper.getAllSubwayExitInfo();
        try {
            if (mCursor.moveToFirst()) {
                do {
                    SubwayExitInfo subwayExitInfo = new SubwayExitInfo();
                    subwayExitInfo.idx = mCursor.getString(mCursor.getColumnIndex("idx"));
                    // The exit column holds the text of one JSON object. A row that does not parse
                    // throws JSONException, and the method returns the exits read before it.
                    subwayExitInfo.setSubwayExitJSON(new JSONObject(mCursor.getString(mCursor.getColumnIndex("exit"))));
                    subwayExits.add(subwayExitInfo);
                } while (mCursor.moveToNext());
            }
            if (mCursor == null) {
                return subwayExits;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCursor != null) {
                mCursor.close();
            }
            return subwayExits;
        } catch (Throwable throwable) {
            if (mCursor != null) {
                mCursor.close();
            }
            throw throwable;
        }
        mCursor.close();
        return subwayExits;
    }

    public SubwayExitInfo getAllSubwayExitInfoFromIdx(String idx) {
        SubwayExitInfo subwayExitInfo = new SubwayExitInfo();
        // When no row matches, the result is a new SubwayExitInfo whose fields were never set, not
        // null. null is returned only when reading fails.
        Cursor mCursor = this.mDbHelper.getAllSubwayExitInfoFromIdx(idx);
        try {
            // Should several rows match, the last row's idx remains and the exits of every row
            // are appended.
            if (mCursor.moveToFirst()) {
                do {
                    subwayExitInfo.idx = mCursor.getString(mCursor.getColumnIndex("idx"));
                    subwayExitInfo.setSubwayExitJSON(new JSONObject(mCursor.getString(mCursor.getColumnIndex("exit"))));
                } while (mCursor.moveToNext());
            }
            if (mCursor == null) {
                return subwayExitInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            subwayExitInfo = null;
            if (mCursor != null) {
                mCursor.close();
            }
            return subwayExitInfo;
        } catch (Throwable throwable) {
            if (mCursor != null) {
                mCursor.close();
            }
            throw throwable;
        }
        mCursor.close();
        return subwayExitInfo;
    }

    public ArrayList<Line> getAllLine() {
        ArrayList<Line> lineArrayList = new ArrayList<>();
        Cursor mCursor = this.mDbHelper.getAllLine();
        try {
            if (mCursor.moveToFirst()) {
                do {
                    Line line = new Line();
                    line.setLine(mCursor.getString(mCursor.getColumnIndex("line")));
                    line.setName_KO(mCursor.getString(mCursor.getColumnIndex("name_ko")));
                    line.setName_EN(mCursor.getString(mCursor.getColumnIndex("name_en")));
                    line.setName_CN(mCursor.getString(mCursor.getColumnIndex("name_cn")));
                    line.setName_JP(mCursor.getString(mCursor.getColumnIndex("name_jp")));
                    // color_back and color_text are kept as stored. The adapters prefix them with
                    // '#' before parsing, so they must be hex digits without it.
                    line.setBackgroundColor(mCursor.getString(mCursor.getColumnIndex("color_back")));
                    line.setTextColor(mCursor.getString(mCursor.getColumnIndex("color_text")));
                    lineArrayList.add(line);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure is printed and the lines read so far are returned; the cursor is closed in
            // both cases.
            e.printStackTrace();
        }
        mCursor.close();
        return lineArrayList;
    }
}
