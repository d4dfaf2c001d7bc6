/*
 * Wraps one SQLite database, opened through the nested SQLiteOpenHelper subclass, and gives the
 * app one method per write or query on its tables: containers, subway files, contents, user
 * contents and their sync records, heat records, recent subway searches, external resource files
 * and user logs. open() must be called first, because every method except isTableExists goes
 * through mDb, which is null until then. Writes fill a ContentValues from a model object and
 * report success as a positive row id or row count. Most queries return a Cursor already moved to
 * its first row; getAllRecentSearchList returns it unmoved. Recent-search methods scope rows to
 * the city index read from PreferenceManager at each call.
 */
package com.allerel.main.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allerel.main.model.Container;
import com.allerel.main.model.ContentSyncData;
import com.allerel.main.model.Contents;
import com.allerel.main.model.HeatContentData;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.Logging;
import com.allerel.main.model.resource.ResourceFile;
import com.allerel.main.model.subway.SubwayDataInfo;
import com.allerel.main.model.subway.SubwayRecentSearch;

import java.util.Arrays;

/**
 * Implements IConstant so that the column-name arrays, the table creation statements and
 * DB_VERSION used below can be named without qualification.
 */
public class MyDbHelper implements IConstant {
	/**
	 * Non-null exactly while the database is open; open() and close() use it as the open flag.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Writable connection shared by every method below; null before open() and after close(), so
	 * calling them then fails with a NullPointerException.
	 */
	private SQLiteDatabase mDb;

	private final Context mContext;

	public MyDbHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Repeated calls return at once and share one connection. On first use getWritableDatabase
	 * runs onCreate for a new file or onUpgrade for an older version. It returns this, so a caller
	 * can write new MyDbHelper(context).open().
	 */
	public MyDbHelper open() throws SQLException {
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mContext);
			mDb = mDbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Closes the connection and then the helper; the cursors returned by this class cannot be read
	 * after this. A later open() opens the database anew.
	 */
	public void close() {
		if (mDbHelper != null) {
			if (mDb != null) {
				mDb.close();
			}
			mDbHelper.close();
			mDbHelper = null;
			mDb = null;
		}
	}

	/**
	 * Checks the connection it is given rather than mDb. It returns false for a null name, a null
	 * or closed database, or an empty result. Requiring type 'table' means a view or index of the
	 * same name does not count, and both values are bound as parameters.
	 */
	boolean isTableExists(SQLiteDatabase checkDB, String tableName) {

		boolean isExists = false;

		if (null == tableName || null == checkDB || !checkDB.isOpen()) {
			return false;
		}

		Cursor cursor = checkDB.rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[] { "table", tableName });

		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}

		int count = cursor.getInt(0);
		cursor.close();

		// COUNT(*) always yields one row, so the count decides: 1 when the table exists, 0 when it
		// does not.
		isExists = 0 < count ? true : false;

		return isExists;
	}

	/**
	 * Runs one statement with no bind arguments and no result; an SQLException from bad SQL is not
	 * caught here and reaches the caller.
	 */
	public void excuteQuery(String query) {
		mDb.execSQL(query);
	}

	/**
	 * Copies rows from the contents table of another SQLite file at path into this database's
	 * contents table, using only the columns in TABLE_CONTENTS_COLUMNAMES. Rows are appended,
	 * never merged with rows already present. Returns true only when attach, copy and detach all
	 * succeed.
	 */
	public boolean insert_table_info(String path) {
		boolean result = false;
		// Any exception during attach, copy or detach is printed and ends in a false return; the
		// file is then detached, so that a later import can attach tempDB again.
		try {
		// Arrays.toString gives "[a, b, c]"; stripping both brackets leaves "a, b, c", a list used
		// as both the INSERT column list and the SELECT list, so source and target columns line up
		// by position.
		String name = Arrays.toString(TABLE_CONTENTS_COLUMNAMES).replace("[", "");
		name = name.replace("]", "");
		String sql = "ATTACH ? AS 'tempDB'";
		// The path is bound as a parameter, so quotes in it need no escaping; the alias tempDB
		// must be free, which is why the catch below detaches it.
		mDb.execSQL(sql, new Object[] { path });
		// Table and column names cannot be bound, so they are concatenated; they come from the
		// constant array, not from the caller.
		sql = "INSERT INTO contents("+ name +") SELECT "+ name +" FROM tempDB.contents";
		mDb.execSQL(sql);
		sql = "DETACH tempDB";
		mDb.execSQL(sql);
		result = true;
		} catch (Exception e) {
			e.printStackTrace();
			try { mDb.execSQL("DETACH tempDB"); } catch (Exception notAttached) { }
		}

		return result;
	}
	
	// 컨테이너정보 저장
	public boolean insert_container_info(Container container) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("idx", container.idx);
		cvalues.put("countryko", container.country_ko);
		cvalues.put("countryen", container.country_en);
		cvalues.put("maintitleko", container.mainTitle_ko);
		cvalues.put("maintitleen", container.mainTitle_en);
		cvalues.put("maintitleja", container.mainTitle_ja);
		// The zh-CN and zh-TW column names are built through Utils.replaceHyphenWithUnderLine in
		// both insert and update, so the two methods use the same names.
		cvalues.put(
				Utils.replaceHyphenWithUnderLine("maintitlezh-CN"),
				container.mainTitle_zh_cn);
		cvalues.put(
				Utils.replaceHyphenWithUnderLine("maintitlezh-TW"),
				container.mainTitle_zh_tw);
		cvalues.put("subtitle", container.subTitle);
		cvalues.put("startlat", container.startLat);
		cvalues.put("startlng", container.startLng);
		cvalues.put("endlat", container.endLat);
		cvalues.put("endlng", container.endLng);
		cvalues.put("centerlat", container.centerLat);
		cvalues.put("centerlng", container.centerLng);
		cvalues.put("minzoom", container.minZoom);
		cvalues.put("maxzoom", container.maxZoom);

		cvalues.put("icon", container.icon);
		cvalues.put("icon_landscape", container.iconLandScape);

		cvalues.put("map", container.map);
		cvalues.put("routing", container.routing);
		cvalues.put("content", container.contentSqlite);
		cvalues.put("price", container.price);
		cvalues.put("insertdate", container.insertDate);
		cvalues.put("updatedate", container.updateDate);
		cvalues.put("mapsize", container.mapSize);
		cvalues.put("routingsize", container.routingSize);
		cvalues.put("contentsize", container.contentSize);
		cvalues.put("exist_update", container.isUpdate);

		cvalues.put("exist_subway", container.isExistSubway);

		return mDb.insert("container", null, cvalues) > 0;
	}

	// 컨테이너 정보 수정
	public boolean update_container_info(Container container) {

		ContentValues cvalues = new ContentValues();

		// idx is written too, but it equals the WHERE value, so the key stays the same.
		cvalues.put("idx", container.idx);
		cvalues.put("countryko", container.country_ko);
		cvalues.put("countryen", container.country_en);
		cvalues.put("maintitleko", container.mainTitle_ko);
		cvalues.put("maintitleen", container.mainTitle_en);
		cvalues.put("maintitleja", container.mainTitle_ja);
		cvalues.put(
				Utils.replaceHyphenWithUnderLine("maintitlezh-CN"),
				container.mainTitle_zh_cn);
		cvalues.put(
				Utils.replaceHyphenWithUnderLine("maintitlezh-TW"),
				container.mainTitle_zh_tw);
		cvalues.put("subtitle", container.subTitle);
		cvalues.put("startlat", container.startLat);
		cvalues.put("startlng", container.startLng);
		cvalues.put("endlat", container.endLat);
		cvalues.put("endlng", container.endLng);
		cvalues.put("centerlat", container.centerLat);
		cvalues.put("centerlng", container.centerLng);
		cvalues.put("minzoom", container.minZoom);
		cvalues.put("maxzoom", container.maxZoom);

		cvalues.put("icon", container.icon);
		cvalues.put("icon_landscape", container.iconLandScape);

		cvalues.put("map", container.map);
		cvalues.put("routing", container.routing);
		cvalues.put("content", container.contentSqlite);
		cvalues.put("price", container.price);
		cvalues.put("updatedate", container.updateDate);
		cvalues.put("mapsize", container.mapSize);
		cvalues.put("routingsize", container.routingSize);
		cvalues.put("contentsize", container.contentSize);
		cvalues.put("exist_update", container.isUpdate);

		cvalues.put("exist_subway", container.isExistSubway);

		return mDb.update("container", cvalues,
				"idx" + "=?",
				new String[] { String.valueOf(container.idx) }) > 0;
	}
	
	//컨테이너 정보 수정 (업데이터)
	public boolean update_container_update_info(Container container) {
		ContentValues cvalues = new ContentValues();
		cvalues.put("idx", container.idx);
		cvalues.put("exist_update", container.isUpdate);
		return mDb.update("container", cvalues,
				"idx" + "=?",
				new String[] { String.valueOf(container.idx) }) > 0;
	}

	// 컨테이너 정보 삭제
	public boolean delete_container_info(String containerIdx) {
		return mDb.delete("container",
				"idx" + "=?", new String[] { containerIdx }) > 0;
	}

	// 지하철정보 저장
	public boolean insert_subway_info(SubwayDataInfo subwayDataInfo) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", subwayDataInfo.mIdx);
		cvalues.put("center", subwayDataInfo.mCenter);
		cvalues.put("json_file", subwayDataInfo.mJsonFile);
		cvalues.put("json_zie", subwayDataInfo.mJsonSize);
		cvalues.put("sqlite_file", subwayDataInfo.mSqliteFile);
		cvalues.put("sqlite_size", subwayDataInfo.mSqliteSize);
		
		cvalues.put("svg_ko_file", subwayDataInfo.mSvgFileKO);
		cvalues.put("svg_ko_file_size", subwayDataInfo.mSvgFileKOSize);
		
		cvalues.put("svg_en_file", subwayDataInfo.mSvgFileEN);
		cvalues.put("svg_en_file_size", subwayDataInfo.mSvgFileENSize);
		
		cvalues.put("svg_ja_file", subwayDataInfo.mSvgFileJA);
		cvalues.put("svg_ja_file_size", subwayDataInfo.mSvgFileJASize);
		
		cvalues.put("svg_cn_file", subwayDataInfo.mSvgFileZH);
		cvalues.put("svg_cn_file_size", subwayDataInfo.mSvgFileCNSize);

		cvalues.put("insertdate", subwayDataInfo.mInsertDate);
		cvalues.put("updatedate", subwayDataInfo.mUpdateDate);

		return mDb.insert("subway", null, cvalues) > 0;
	}

	// 지하철정보 수정
	public boolean update_subway_info(SubwayDataInfo subwayDataInfo) {

		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", subwayDataInfo.mIdx);
		cvalues.put("center", subwayDataInfo.mCenter);
		cvalues.put("json_file", subwayDataInfo.mJsonFile);
		cvalues.put("json_zie", subwayDataInfo.mJsonSize);
		cvalues.put("sqlite_file", subwayDataInfo.mSqliteFile);
		cvalues.put("sqlite_size", subwayDataInfo.mSqliteSize);
		
		cvalues.put("svg_ko_file", subwayDataInfo.mSvgFileKO);
		cvalues.put("svg_ko_file_size", subwayDataInfo.mSvgFileKOSize);
		
		cvalues.put("svg_en_file", subwayDataInfo.mSvgFileEN);
		cvalues.put("svg_en_file_size", subwayDataInfo.mSvgFileENSize);
		
		cvalues.put("svg_ja_file", subwayDataInfo.mSvgFileJA);
		cvalues.put("svg_ja_file_size", subwayDataInfo.mSvgFileJASize);
		
		cvalues.put("svg_cn_file", subwayDataInfo.mSvgFileZH);
		cvalues.put("svg_cn_file_size", subwayDataInfo.mSvgFileCNSize);

		cvalues.put("insertdate", subwayDataInfo.mInsertDate);
		cvalues.put("updatedate", subwayDataInfo.mUpdateDate);
		
		return mDb.update("subway", cvalues,
				"containeridx" + "=?",
				new String[] { String.valueOf(subwayDataInfo.mIdx) }) > 0;
	}
	
	// 지하철정보 업데이트
		public boolean update_subway_info_isupdatecolumn(
				SubwayDataInfo subwayDataInfo) {

			ContentValues cvalues = new ContentValues();

			cvalues.put("containeridx", subwayDataInfo.mIdx);

			cvalues.put("updatedate", subwayDataInfo.mUpdateDate);

			cvalues.put("exist_update", subwayDataInfo.mIsUpdate);

			return mDb.update(
					"subway",
					cvalues,
					"containeridx" + "=?",
					new String[] { String.valueOf(subwayDataInfo.mIdx) }) > 0;
		}

	// 지하철 정보 삭제
	public boolean delete_subway_info(String idx) {
		return mDb.delete("subway",
				"containeridx" + "=?", new String[] { idx }) > 0;
	}

	// 컨텐츠정보 저장
	public boolean insert_contents_info(Contents contents) {

		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", contents.containerIdx);
		cvalues.put("idx", contents.idx);
		cvalues.put("placeidx", contents.placeIdx);
		cvalues.put("languagecode", contents.languageCode);

		cvalues.put("category", contents.category);
		cvalues.put("title", contents.title);

		cvalues.put("contents", contents.contents);

		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("landmark", contents.landmark);
		cvalues.put("operating_time", contents.operationTime);
		cvalues.put("contacts", contents.contacts);
		cvalues.put("homepage", contents.homepage);
		cvalues.put("istop", contents.isTop);
		cvalues.put("insertdate", contents.insertDate);
		cvalues.put("updatedate", contents.updateDate);

		return mDb.insert("contents", null, cvalues) > 0;
	}

	// 컨텐츠정보 수정
	public boolean update_contents_info(Contents contents) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", contents.containerIdx);
		cvalues.put("idx", contents.idx);
		cvalues.put("placeidx", contents.placeIdx);
		cvalues.put("languagecode", contents.languageCode);

		cvalues.put("category", contents.category);
		cvalues.put("title", contents.title);

		cvalues.put("contents", contents.contents);

		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("landmark", contents.landmark);
		cvalues.put("operating_time", contents.operationTime);
		cvalues.put("contacts", contents.contacts);
		cvalues.put("homepage", contents.homepage);
		cvalues.put("istop", contents.isTop);
		cvalues.put("insertdate", contents.insertDate);
		cvalues.put("updatedate", contents.updateDate);

		return mDb.update(
				"contents",
				cvalues,
				"containeridx" + "=? AND " + "idx" + "=?",
				new String[] { String.valueOf(contents.containerIdx),
						String.valueOf(contents.idx) }) > 0;
	}

	//컨텐츠 정보 삭제
	public boolean delete_contents_info(String contentsIdx) {
		return mDb.delete("contents",
				"idx" + "=?", new String[] { contentsIdx }) > 0;
	}

	// 콘텐츠 정보 삭제(전체)
	public boolean delete_all_contents_info(String containerIDX) {
		return mDb.delete("contents",
				"containeridx" + "=?", new String[] { containerIDX }) > 0;
	}

	// 유저 컨텐츠 정보 저장
	public boolean insert_user_contents_info(Contents contents) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", contents.containerIdx);
		cvalues.put("idx", contents.idx);
		cvalues.put("languagecode", contents.languageCode);
		cvalues.put("checksum", contents.checkSum);
		
		cvalues.put("category", contents.category);
		cvalues.put("title", contents.getTitle());
		cvalues.put("contents", contents.contents);
		
		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("landmark", contents.landmark);
		cvalues.put("operating_time", contents.operationTime);
		cvalues.put("contacts", contents.contacts);
		cvalues.put("contacts2", contents.contacts2);
		cvalues.put("homepage", contents.homepage);
		cvalues.put("istop", contents.isTop);
		
		cvalues.put("user_key", contents.userKey);

		cvalues.put("insertdate", contents.insertDate);
		cvalues.put("updatedate", contents.updateDate);

		return mDb.insert("usercontent", null, cvalues) > 0;
	}

	// 유저 컨텐츠 정보 수정
	public boolean update_user_contents_info(Contents contents) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", contents.containerIdx);
		cvalues.put("idx", contents.idx);
		cvalues.put("languagecode", contents.languageCode);
		cvalues.put("checksum", contents.checkSum);
		
		cvalues.put("category", contents.category);
		cvalues.put("title", contents.getTitle());
		cvalues.put("contents", contents.contents);
		
		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("landmark", contents.landmark);
		cvalues.put("operating_time", contents.operationTime);
		cvalues.put("contacts", contents.contacts);
		cvalues.put("contacts2", contents.contacts2);
		cvalues.put("homepage", contents.homepage);
		cvalues.put("istop", contents.isTop);
		
		cvalues.put("user_key", contents.userKey);

		cvalues.put("insertdate", contents.insertDate);
		cvalues.put("updatedate", contents.updateDate);

		return mDb.update(
				"usercontent",
				cvalues,
				"containeridx" + "=? AND " + "idx" + "=?",
				new String[] { String.valueOf(contents.containerIdx),
						String.valueOf(contents.idx) }) > 0;
	}

	// 유저 콘텐츠 정보 삭제
	public boolean delete_user_contents_info(String contentIDX) {
		// Matches idx alone, across all containers.
		return mDb.delete("usercontent",
				"idx" + "=?", new String[] { contentIDX }) > 0;
	}
	
	//유저 콘텐츠 정보 삭제 (컨테이너 일치)
	public boolean delete_user_contents_info_all(String containerIDX) {
		return mDb.delete("usercontent",
				"containeridx" + "=?", new String[] { containerIDX }) > 0;
	}
	
	// 콘텐츠 동기화 정보저장
	public boolean insert_user_contents_sync_info(ContentSyncData contentSyncData) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", contentSyncData.containerIdx);
		cvalues.put("checksum", contentSyncData.checkSum);
		cvalues.put("languagecode", contentSyncData.languageCode);
		cvalues.put("category", contentSyncData.category);		
		cvalues.put("title", contentSyncData.title);
		cvalues.put("contents", contentSyncData.contents);
		cvalues.put("address", contentSyncData.address);
		cvalues.put("user_key", contentSyncData.userKey);
		cvalues.put("lat", contentSyncData.lat);
		cvalues.put("lng", contentSyncData.lng);
		cvalues.put("Sync",	contentSyncData.isSync);
		cvalues.put("createdate", contentSyncData.createDate);

		return mDb.insert("UserContentSync", null, cvalues) > 0;
	}

	// 콘텐츠 동기화 정보수정
	public boolean update_user_contents_sync_info(Contents contents) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", contents.containerIdx);
		cvalues.put("checksum", contents.idx);
		cvalues.put("languagecode", contents.languageCode);
		cvalues.put("category", contents.category);		
		cvalues.put("title", contents.title);
		cvalues.put("contents", contents.contents);
		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("Sync",	contents.isSync);
		cvalues.put("createdate", contents.createDate);

		return mDb.update(
				"UserContentSync",
				cvalues,
				"containeridx" + "=? AND " + "checksum" + "=?",
				new String[] { String.valueOf(contents.containerIdx),
						String.valueOf(contents.idx) }) > 0;
	}

	// HitData정보 저장
	public boolean insert_hit_contents_info(HeatContentData heatContentData) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", heatContentData.mContainerIdx);
		cvalues.put("idx", heatContentData.mContentIdx);
		cvalues.put("placeidx", heatContentData.mPlaceIdx);
		cvalues.put("languagecode", heatContentData.mLanguageCode);
		cvalues.put("usercontent", heatContentData.mUserContent);
		cvalues.put("createdate", heatContentData.mCreateDate);
		cvalues.put("serversend", heatContentData.getServerSendFlag());
		
		return mDb.insert("HeatContent", null, cvalues) > 0;
	}

	// HitData 정보 수정
	public boolean update_hit_contents_info(HeatContentData heatContentData) {
		ContentValues cvalues = new ContentValues();

		cvalues.put("containeridx", heatContentData.mContainerIdx);
		cvalues.put("idx", heatContentData.mContentIdx);
		cvalues.put("placeidx", heatContentData.mPlaceIdx);
		cvalues.put("languagecode", heatContentData.mLanguageCode);
		cvalues.put("usercontent", heatContentData.mUserContent);
		cvalues.put("createdate", heatContentData.mCreateDate);
		cvalues.put("serversend", heatContentData.getServerSendFlag());

		return mDb.update(
				"HeatContent",
				cvalues,
				"containeridx" + "=? AND " + "idx" + "=?",
				new String[] { String.valueOf(heatContentData.mContainerIdx),
				String.valueOf(heatContentData.mContentIdx) }) > 0;
	}	
	
	//동기화 정보삭제
	public boolean delete_user_contents_sync_info(String checkSumID) {
		// Matches checksum alone, in every container.
		return mDb.delete("UserContentSync",
				"checksum" + "=?", new String[] { checkSumID }) > 0;
	}	
	
	//동기화 정보삭제
	public boolean delete_user_contents_sync_info_all(String containerIDX) {
		// Returns false when the container had no sync rows.
		return mDb.delete("UserContentSync",
				"containeridx" + "=?", new String[] { containerIDX }) > 0;
	}	
	
	// 서버로 전송된 지난 HitData 정보 삭제
	public boolean delete_hit_content_info(String containerIDX) {
		// Removes only sent rows (serversend = 1) whose date part is not today, so today's sent
		// rows stay. substr takes the first ten characters of createdate, and date('now') gives
		// the current UTC date as YYYY-MM-DD, so the test holds only when createdate starts in
		// that form.
		String whereClause = "containeridx" + "=? AND "
				+ "serversend" + " = " + 1 + " "
				+ " AND substr(createdate,1, 10) != date('now')";
		return mDb.delete("HeatContent", whereClause, new String[] { containerIDX }) > 0;
				
	}
	
	public boolean insertRecentSearch(SubwayRecentSearch data) {
		// Stamps the row with the current city index and Utils.getLocationDate(); InsertDate is
		// what getAllRecentSearchList sorts on, newest first. It adds a row without checking for
		// an equal search; selectRecentSearch finds such a match by the same fields.
		int cityIndex = PreferenceManager.getInstance(mContext).getCityIndex();
		ContentValues cvalues = new ContentValues();
		cvalues.put("Type", data.getType());
		cvalues.put("StartIndex", data.getStartIndex());
		cvalues.put("EndIndex", data.getEndIndex());
		cvalues.put("StationIndex", data.getStationIndex());
		cvalues.put("InsertDate", Utils.getLocationDate());
		cvalues.put("CityIndex", cityIndex);
		return mDb.insert("SubwayRecentSearch", null, cvalues) > 0;
	}
	
	public boolean deleteRecentSearch(int index) {
		int cityIndex = PreferenceManager.getInstance(mContext).getCityIndex();
		// Index is quoted with backticks because INDEX is an SQL keyword. Both values are ints, so
		// concatenating them cannot break the clause, and a row of another city with the same
		// Index is kept.
		String whereClause = "`Index`=" + index + " AND `CityIndex`=" + cityIndex;
		return mDb.delete("SubwayRecentSearch", whereClause, null) > 0;
	}
	
	public boolean deleteAllRecentSearch() {
		int cityIndex = PreferenceManager.getInstance(mContext).getCityIndex();
		// Clears only the current city's entries; false when there were none.
		return mDb.delete("SubwayRecentSearch", "CityIndex=" + cityIndex, null) > 0;
	}
	
	public boolean insert_external_data(ResourceFile data) {
		ContentValues cvalues = new ContentValues();
		// Appends a row. fetchExternalData and update_external_data address only the row with id
		// 1, so a second insert adds a row those methods never reach.
		cvalues.put("static_file", data.mStaticFile);
		cvalues.put("static_size", data.mStaticSize);
		cvalues.put("coasts_file", data.mCoastsFile);
		cvalues.put("coasts_size", data.mCoastsSize);
		cvalues.put("resource_file", data.mResourceFile);
		cvalues.put("resource_size", data.mResourceSize);
		return mDb.insert("ExternalData", null, cvalues) > 0;
	}
	
	public boolean update_external_data(ResourceFile data) {
		ContentValues cvalues = new ContentValues();
		cvalues.put("static_file", data.mStaticFile);
		cvalues.put("static_size", data.mStaticSize);
		cvalues.put("coasts_file", data.mCoastsFile);
		cvalues.put("coasts_size", data.mCoastsSize);
		cvalues.put("resource_file", data.mResourceFile);
		cvalues.put("resource_size", data.mResourceSize);
		// Updates only the row with id 1; returns false until insert_external_data has created it.
		return mDb.update("ExternalData", cvalues, "id" + "=1" , null) > 0;
	}

	/**
	 * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when its stored version
	 * is below DB_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, "conatiner", null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs each statement of TABLE_CREATE_CONTAINER_INFO in order. New installs never run
			// onUpgrade, so any table that onUpgrade adds has to be in this array as well for them
			// to have it.
			for (String create : TABLE_CREATE_CONTAINER_INFO)
				db.execSQL(create);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// For an old version of 1 this adds ExternalData, whose columns are the ones
			// insert_external_data and update_external_data write; other old versions run nothing
			// here.
			switch(oldVersion) {
			case 1:
				// id is autoincrement, so in a new table the first inserted row gets id 1, the
				// only row the update and fetch methods use.
				db.execSQL("create table ExternalData ("
						+ "id" + " integer primary key autoincrement, "
						+ "static_file" + " text, "
						+ "static_size" + " integer default 0, "
						+ "coasts_file" + " text, "
						+ "coasts_size" + " integer default 0, "
						+ "resource_file" + " text, "
						+ "resource_size" + " integer default 0);");
			default:
				
			}
		}
	}

	// --------------------------------------- 커서 조회 부분입니다.
	// 컨테이너 정보
	public Cursor fetchContainers() throws SQLException {
		// Newest insertdate first, with the columns of TABLE_CONTAINER_COLUMNAMES. moveToFirst
		// returns false on an empty result, so a caller checks getCount or isAfterLast before
		// reading; the same holds for the queries below.
		String orderBy = "insertdate" + " DESC";

		Cursor mCursor = mDb.query("container", TABLE_CONTAINER_COLUMNAMES,
				null, null, null, null, orderBy);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// 컨테이너 정보
	public Cursor fetchCityOnContainer(String idx) throws SQLException {

		// sqlEscapeString wraps idx in single quotes and doubles any quote inside it, so the value
		// is matched as a literal, for example 12 becomes '12'.
		String selection = String
				.format("%s = %s", "idx", DatabaseUtils.sqlEscapeString(idx));

		Cursor mCursor = mDb.query("container", TABLE_CONTAINER_COLUMNAMES,
				selection, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	//업데이트가 필요한 컨테이너 정보
	public Cursor fetchUpdateOnContainer() throws SQLException {

		// Containers whose exist_update is not 1. A NULL exist_update is not selected either,
		// because NULL != 1 is NULL in SQL.
		String selection = String
				.format("%s != %d", "exist_update", 1);

		Cursor mCursor = mDb.query("container", TABLE_CONTAINER_COLUMNAMES,
				selection, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	// 지하철 정보
	public Cursor fetchSubway(String idx) throws SQLException {

		// The container index is escaped as in fetchCityOnContainer and matched against
		// containeridx.
		String selection = String
				.format("%s = %s", "containeridx", DatabaseUtils.sqlEscapeString(idx));

		Cursor mCursor = mDb.query("subway", TABLE_SUBWAY_COLUMNAMES,
				selection, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}
	
	//유저콘텐츠 전체 받기
	public Cursor fetchUserContentsSyncAll(String containerIDX) throws SQLException {	  
        // Every sync row of the container, whatever its Sync value.
        String selection = String.format("%s = %s", 
        		"containeridx", DatabaseUtils.sqlEscapeString(containerIDX));
        Cursor mCursor = mDb.query(
	            "UserContentSync",
	            TABLE_USER_CONTENT_SYNC_COLUMNAMES,
	            selection ,
	            null, 
	            null, 
	            null, 
	            null);

        if (mCursor != null) {
        	mCursor.moveToFirst();
        }

        return mCursor;
    }
	
	//유저콘텐츠 가능한 자료 받기
	public Cursor fetchUserContentsSyncUseble(String containerIDX) throws SQLException {	  
        // Only rows whose Sync column is 1.
        String selection = String.format("%s = %s AND %s = 1", 
        		"containeridx", DatabaseUtils.sqlEscapeString(containerIDX), "Sync");
        Cursor mCursor = mDb.query(
	            "UserContentSync",
	            TABLE_USER_CONTENT_SYNC_COLUMNAMES,
	            selection ,
	            null, 
	            null, 
	            null, 
	            null);

        if (mCursor != null) {
        	mCursor.moveToFirst();
        }

        return mCursor;
    }
	
	//유저콘텐츠 정보
	public Cursor fetchUserContentsSync(String containerIDX, String checkSumID) throws SQLException {	  
        // Both values are escaped literals; the match uses containeridx and checksum, the pair the
        // sync update method also uses.
        String selection = String.format("%s = %s AND %s = %s", 
        		"containeridx", DatabaseUtils.sqlEscapeString(containerIDX),
        		"checksum", DatabaseUtils.sqlEscapeString(checkSumID));
        
        Cursor mCursor = mDb.query(
	            "UserContentSync",
	            TABLE_USER_CONTENT_SYNC_COLUMNAMES,
	            selection ,
	            null, 
	            null, 
	            null, 
	            null);

        if (mCursor != null) {
        	mCursor.moveToFirst();
        }
        
        
 
        return mCursor;
    }
	
	//유저콘텐츠 정보 (타이틀기준)
		public Cursor fetchUserContentsSyncByKeyword(String containerIDX, String keyword, int pageNumber) throws SQLException {	  
			// Pages through sync rows whose trimmed title is not empty and contains keyword, 20
			// per page sorted by title. ORDER BY, LIMIT and OFFSET ride on the selection because
			// query() puts WHERE last when groupBy, having and orderBy are null. pageNumber counts
			// from zero: page 2 gives offset 40, rows 41 to 60.
			String sql = "trim(" + "title" + ")" + " <> '' AND "
	        		+ "containeridx" + " = " + DatabaseUtils.sqlEscapeString(containerIDX)
	        		+ " and " + "title" + " like ?"
	        		+ " order by " + "title"
	        		+ " limit " + 20 + " offset " + pageNumber * 20;
			
	        Cursor mCursor = mDb.query("UserContentSync",
	        		TABLE_USER_CONTENT_SYNC_COLUMNAMES, sql , new String[] { "%" + keyword + "%" }, null, null, null);

	        if (mCursor != null) {
	        	mCursor.moveToFirst();
	        }
	        
	        
	 
	        return mCursor;
	    }
	
	// 서버로 전송되지 않은 HitData 정보
	public Cursor fetchHeatContents(String containerIDX) throws SQLException {
		 // Rows not yet sent; SQLite treats == the same as =.
		 String selection = String.format("%s = %s AND %s == 0", 
	        		"containeridx", DatabaseUtils.sqlEscapeString(containerIDX), "serversend");
	        
	        Cursor mCursor = mDb.query(
	        		"HeatContent",
	        		TABLE_HEAT_CONTENT_COLUMNAMES,
		            selection ,
		            null, 
		            null, 
		            null, 
		            null);

	        if (mCursor != null) {
	        	mCursor.moveToFirst();
	        }
	        
	        
	 
	        return mCursor;
	}

	// 랜드마크가 있는 컨텐츠 목록
	public Cursor fetchContentsLandmarkList(String containerIdx) {
		// landmark <> '' also drops rows with a NULL landmark, since a comparison with NULL is
		// never true.
		String selection = String.format("%s = %s AND %s <> ''", 
        		"containeridx", DatabaseUtils.sqlEscapeString(containerIdx), "landmark");
        
        Cursor mCursor = mDb.query(
        		"contents",
        		TABLE_CONTENTS_COLUMNAMES,
	            selection ,
	            null, 
	            null, 
	            null, 
	            null);

        if (mCursor != null) {
        	mCursor.moveToFirst();
        }

		return mCursor;
	}

	// 최근검색어 조회
	public Cursor selectRecentSearch(SubwayRecentSearch data) throws SQLException {
		int cityIndex = PreferenceManager.getInstance(mContext).getCityIndex();
		String whereClause;
		String[] whereArgs;
		// The city index is appended as a number while the station values are bound as strings.
		if (data.getType() == 1) {
			// 목적지 출발지로 검색할 경우
			whereClause = "StartIndex=? AND EndIndex=? AND CityIndex=" + cityIndex;
			whereArgs = new String[] { String.valueOf(data.getStartIndex()),
					String.valueOf(data.getEndIndex()) };
		} else {
			whereClause = "StationIndex=? AND CityIndex=" + cityIndex;
			whereArgs = new String[] { String.valueOf(data.getStationIndex()) };
		}
		Logger.i(getClass(), whereClause);
		// A null column array returns every column of SubwayRecentSearch.
		Cursor mCursor = mDb.query("SubwayRecentSearch", null, whereClause, whereArgs, null, null, null);
		if (mCursor != null) { mCursor.moveToFirst(); }
		return mCursor;
	}
	
	// 최근검색어 목록
	public Cursor getAllRecentSearchList() throws SQLException {
		int cityIndex = PreferenceManager.getInstance(mContext).getCityIndex();
		// ORDER BY rides on the selection as in the keyword query. The cursor is returned before
		// its first row, so a caller starts with moveToNext, and it owns the cursor and must close
		// it.
		String whereClause = "CityIndex = " + cityIndex + " ORDER BY InsertDate desc";
		return mDb.query("SubwayRecentSearch", null, whereClause, null, null, null, null);
	}
	
	// 외부 데이터 Resource 가져오기.
	public Cursor fetchExternalData() throws SQLException {
		// Only the row with id 1, created by insert_external_data.
		String whereClause = "id" + " = 1";
		Cursor mCursor = mDb.query("ExternalData", TABLE_EXTERNAL_DATA_COLUMNAMES, whereClause, null, null, null, null);
		if (mCursor != null) { mCursor.moveToFirst(); }
		return mCursor;
	}

	/**
	 * 사용자 로그 쌓기.
	 */
	public boolean insert_logging(Logging logging) {
		ContentValues values = new ContentValues(); 
		values.put("uuid", logging.getCurrentUUID());
		values.put("useridx", logging.getUserIdx());
		values.put("containeridx", logging.getCityIdx());
		values.put("poiIdx", logging.getPoiIdx());
		values.put("placeidx", logging.getPlaceIdx());
		values.put("poiType", logging.getPoiType());
		values.put("device", logging.getDevice());
		values.put("deviceOS", logging.getDeviceOS());
		values.put("app_version", logging.getAppVersion());
		values.put("lat", logging.getLatitude());
		values.put("lon", logging.getLongitude());
		values.put("gender", logging.getUserGender());
		values.put("age", logging.getUserAge());
		values.put("keywords", logging.getKeywords());
		values.put("subwayStartIdx", logging.getSubwayStartIdx());
		values.put("subwayEndIdx", logging.getSubwayEndIdx());
		values.put("allow", logging.getAllow());
		values.put("category", logging.getMapCategory());
		values.put("count", logging.getContentsDetailImageSwipeCount());
		// logType is stored as its String.valueOf form; the other values are stored as their
		// getters return them.
		values.put("logType", String.valueOf(logging.getLogType()));
		values.put("createdate", logging.getDate());

		return mDb.insert("UserLog", null, values) > 0;
	}
}
