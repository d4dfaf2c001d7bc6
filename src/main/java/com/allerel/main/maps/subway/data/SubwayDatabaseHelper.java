/*
 * Opens the subway SQLite file of the city chosen in preferences and runs raw queries against its
 * lines, SubwayStation and SubwayStationExit tables. The city index is read once in the
 * constructor, so a helper keeps using that city's file. open must succeed before any query, since
 * the database handle is assigned only there. Every query returns a Cursor already moved to its
 * first row, and the caller must close it.
 */
package com.allerel.main.maps.subway.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.utils.Logger;
import com.allerel.main.utils.PreferenceManager;

import java.io.File;

public class SubwayDatabaseHelper {
    private static final String DATABASE_TABLE_NAME_LINES = "lines";
    private static final String DATABASE_TABLE_NAME_SUBWAYSTATION = "SubwayStation";
    private static final String DATABASE_TABLE_NAME_SUBWAYSTATION_EXIT = "SubwayStationExit";
    private final Context mContext;
    private SQLiteDatabase mSubwayDB;

    private int cityIndex;


    public SubwayDatabaseHelper(Context context) {
        this.mContext = context;

        this.cityIndex = PreferenceManager.getInstance(context).getCityIndex();
    }

    public SubwayDatabaseHelper open() {
        // The int index is turned into a string to build the per-city path, so 3 becomes "3".
        String strDBFilePath = UrlParamFactory.getSubwayDatabaseFilePath(mContext, cityIndex + "");

        // A missing file returns null and leaves the handle unset. A successful open returns this,
        // so callers can tell the two apart.
        if (!new File(strDBFilePath).exists()) {
            Logger.i(getClass(), "Can't open the DB: " + strDBFilePath);
            return null;
        }

        Logger.i(getClass(), "open the MapDB: " + strDBFilePath);

        // NO_LOCALIZED_COLLATORS opens the file without setting up the localized collator, so the
        // database needs no android_metadata table.
        this.mSubwayDB = SQLiteDatabase.openDatabase(strDBFilePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
        return this;
    }

    public void close() {
        // Does nothing when open never assigned the handle.
        if (this.mSubwayDB != null) {
            this.mSubwayDB.close();
        }
    }

    public Cursor getAllSubwayInfo() throws SQLException {
        Cursor mCursor = this.mSubwayDB.query(DATABASE_TABLE_NAME_SUBWAYSTATION, null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getSubwayfromIdx(String Idx) throws SQLException {
        String whereClause = "idx = ?";
        // Selects all columns of the station rows whose idx equals the argument.
        Cursor mCursor = this.mSubwayDB.query(DATABASE_TABLE_NAME_SUBWAYSTATION, null, whereClause, new String[]{String.valueOf(Idx)}, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getAllSubwayExitInfo() throws SQLException {
        Cursor mCursor = this.mSubwayDB.query(DATABASE_TABLE_NAME_SUBWAYSTATION_EXIT, null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getAllSubwayExitInfoFromIdx(String idx) throws SQLException {
        String whereClause = "idx = ?";
        // idx is bound as an argument and matched exactly, so "12" does not match "112" or "120".
        Cursor mCursor = this.mSubwayDB.query(DATABASE_TABLE_NAME_SUBWAYSTATION_EXIT, null, whereClause, new String[]{idx}, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getAllLine() throws SQLException {
        Cursor mCursor = this.mSubwayDB.query(DATABASE_TABLE_NAME_LINES, null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
}
