/*
 * Wraps one SQLite connection for a single container's contents file and offers inserts, updates,
 * deletes and cursor queries over its contents, usercontent and ContentsDetailImage tables. open()
 * must run before any other method. It sets mDb and attaches the shared container database as
 * TempDatabaseA, the same contents file again as TempDatabaseB and, when its file exists, the
 * subway database as TempDatabaseC; close() detaches them in turn. Single-table reads go through
 * SQLiteDatabase.query with bound arguments and the current content locale, while
 * fetchAllContentsByKeyword joins the four search-query builders into one UNION run through
 * rawQuery. Every returned cursor is already moved to its first row and belongs to the caller, who
 * must close it.
 */
package com.allerel.main.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.allerel.main.model.Category;
import com.allerel.main.model.Container;
import com.allerel.main.model.Contents;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.maps.MwmApplication;

import java.io.File;
import java.util.ArrayList;

public class ContentsDbHelper implements IConstant {

	private final Context mContext;
	private SQLiteDatabase mDb;
	private final Container mContainer;
	/**
	 * Copied from the container at construction and used in open() to pick the contents and subway
	 * file paths.
	 */
	private final String mContainerIDX;
	/**
	 * Set by open() only when the subway file exists; close() and addSubwaySearchQuery() read it
	 * so that TempDatabaseC is detached or queried only when it was attached.
	 */
	boolean mIsSubwayDataExist;

	public ContentsDbHelper(Context context, Container container) {
		this.mContext = context;
		this.mContainer = container;
		this.mContainerIDX = container.idx;
	}

	/**
	 * Returns this so the call can be chained after the constructor. CREATE_IF_NECESSARY creates
	 * an empty file on first use, and NO_LOCALIZED_COLLATORS opens the database without Android's
	 * localized collator support.
	 */
	public ContentsDbHelper open() throws SQLException {

		String strDBFilePath = UrlParamFactory.getContentsDatabaseFilePath(
				mContext, mContainerIDX);

		mDb = SQLiteDatabase.openDatabase(strDBFilePath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY
						| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		String containerDataFilePath = UrlParamFactory
				.getContainerDatabaseFilePath(mContext);
		String subwayDataFilePath = UrlParamFactory.getSubwayDatabaseFilePath(
				mContext, mContainerIDX);
		// The search builders name tables through these aliases: UserContentSync is read from
		// TempDatabaseA and contents and usercontent from TempDatabaseB, so both attaches must
		// succeed before fetchAllContentsByKeyword runs.
		mDb.execSQL("ATTACH '" + containerDataFilePath + "' AS 'TempDatabaseA'");
		mDb.execSQL("ATTACH '" + strDBFilePath + "' AS 'TempDatabaseB'");

		// The detail-image table is created here if the file lacks it; its autoincrement idx is
		// the key that update_contents_detail_image matches.
		mDb.execSQL("create table if not exists "
				+ "ContentsDetailImage" + " ("
				+ "idx"
				+ " integer primary key autoincrement, "
				+ "placeidx" + " integer default 0, "
				+ "imageIdx" + " integer default 0, "
				+ "image_URL" + " text, "
				+ "copyright" + " text, "
				+ "insertdate" + " text);");

		// 지하철 데이터가 존재할 경우 attach한다.
		File subwayFile = new File(subwayDataFilePath);
		if (subwayFile.exists()) {
			mIsSubwayDataExist = true;
			mDb.execSQL("ATTACH '" + subwayDataFilePath + "' AS 'TempDatabaseC'");
		}
		return this;
	}

	/**
	 * Detaches the same set of aliases that open() attached, using mIsSubwayDataExist for the
	 * optional one; calling it before open() does nothing because mDb is still null.
	 */
	public void close() {
		if (mDb != null) {
			mDb.execSQL("DETACH TempDatabaseA");
			mDb.execSQL("DETACH TempDatabaseB");
			if (mIsSubwayDataExist)
				mDb.execSQL("DETACH TempDatabaseC");
			mDb.close();
		}
	}

	/**
	 * Language code used to filter contents rows, read from the application's language manager on
	 * every call so that a language change takes effect on the next query.
	 */
	String getLocaleString() {
		return MwmApplication.getLanguageManager()
				.getLocaleStringForContents();
	}

	/**
	 * Turns each value into its bound-argument text with String.valueOf, e.g. args(12, "a") gives
	 * {"12", "a"}; a null value becomes the text "null", not SQL NULL.
	 */
	private static String[] args(Object... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * Runs the given SQL as is, with no bound arguments and no result.
	 */
	public void excuteQuery(String query) {
		mDb.execSQL(query);
	}

	/**
	 * Writes one row to contents; insert() returns the new row id or -1 on failure, so a result
	 * above zero counts as success.
	 */
	public boolean insert_contents_info(Contents contents) {
		ContentValues cvalues = new ContentValues();
		cvalues.put("containeridx",
				contents.containerIdx);
		cvalues.put("idx", contents.idx);
		cvalues.put("placeidx", contents.placeIdx);
		cvalues.put("languagecode",
				contents.languageCode);
		cvalues.put("category", contents.category);
		cvalues.put("title", contents.title);
		cvalues.put("contents", contents.contents);
		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("landmark", contents.landmark);
		cvalues.put("operating_time",
				contents.operationTime);
		cvalues.put("contacts", contents.contacts);
		cvalues.put("homepage", contents.homepage);
		cvalues.put("istop", contents.isTop);
		cvalues.put("insertdate", contents.insertDate);
		cvalues.put("updatedate", contents.updateDate);
		return mDb.insert("contents", null, cvalues) > 0;
	}

	/**
	 * Differs from insert_contents_info in four ways: the target table is usercontent, the title
	 * is read through getTitle(), placeidx is left out, and contacts2 and user_key are added.
	 */
	public boolean insert_user_contents_info(Contents contents) {

		ContentValues cvalues = new ContentValues();
		cvalues.put("containeridx",
				contents.containerIdx);
		cvalues.put("idx", contents.idx);
		cvalues.put("languagecode",
				contents.languageCode);
		cvalues.put("category", contents.category);
		cvalues.put("title", contents.getTitle());
		cvalues.put("contents", contents.contents);
		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("landmark", contents.landmark);
		cvalues.put("operating_time",
				contents.operationTime);
		cvalues.put("contacts", contents.contacts);
		cvalues.put("contacts2", contents.contacts2);
		cvalues.put("homepage", contents.homepage);
		cvalues.put("istop", contents.isTop);
		cvalues.put("user_key", contents.userKey);
		cvalues.put("insertdate", contents.insertDate);
		cvalues.put("updatedate", contents.updateDate);
		return mDb.insert("usercontent", null, cvalues) > 0;
	}

	/**
	 * insertdate is stamped from Utils.getLocationDate() rather than taken from the caller;
	 * update_contents_detail_image stamps it again.
	 */
	public boolean insert_contents_detail_image(String placeIdx,
			String imageIdx, String url, String copyright) {
		ContentValues cvalues = new ContentValues();
		cvalues.put("placeidx", placeIdx);
		cvalues.put("imageIdx", imageIdx);
		cvalues.put("image_URL", url);
		cvalues.put("copyright", copyright);
		cvalues.put("insertdate",
				Utils.getLocationDate());
		return mDb.insert("ContentsDetailImage", null, cvalues) > 0;
	}

	/**
	 * Matches the row by containeridx and idx and rewrites every column, keys included, with the
	 * values from contents; returns false when no row matched.
	 */
	public boolean update_user_contents_info(Contents contents) {

		ContentValues cvalues = new ContentValues();
		cvalues.put("containeridx",
				contents.containerIdx);
		cvalues.put("idx", contents.idx);
		cvalues.put("languagecode",
				contents.languageCode);
		cvalues.put("category", contents.category);
		cvalues.put("title", contents.getTitle());
		cvalues.put("contents", contents.contents);
		cvalues.put("address", contents.address);
		cvalues.put("tags", contents.tags);
		cvalues.put("lat", contents.lat);
		cvalues.put("lng", contents.lng);
		cvalues.put("landmark", contents.landmark);
		cvalues.put("operating_time",
				contents.operationTime);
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
				"containeridx" + "=? AND "
						+ "idx" + "=?",
				args(contents.containerIdx, contents.idx)) > 0;
	}

	/**
	 * Selects the row by its autoincrement idx, which is an int and is therefore put straight into
	 * the WHERE text.
	 */
	public boolean update_contents_detail_image(int idx, String placeIdx,
			String imageIdx, String url, String copyright) {
		ContentValues cvalues = new ContentValues();
		cvalues.put("placeidx", placeIdx);
		cvalues.put("imageIdx", imageIdx);
		cvalues.put("image_URL", url);
		cvalues.put("copyright", copyright);
		cvalues.put("insertdate",
				Utils.getLocationDate());
		return mDb.update("ContentsDetailImage", cvalues,
				"idx" + "=" + idx, null) > 0;
	}

	/**
	 * Deletes by idx alone, across all containers in the file; delete_user_contents_info_all is
	 * the container-scoped removal.
	 */
	public boolean delete_user_contents_info(String idx) {
		return mDb.delete("usercontent",
				"idx" + "=?", args(idx)) > 0;
	}

	/**
	 * Removes every user content of one container; returns false when none existed.
	 */
	public boolean delete_user_contents_info_all(String containerIDX) {
		return mDb.delete("usercontent",
				"containeridx" + "=?", args(containerIDX)) > 0;
	}

	/**
	 * Returns the full rows, from which a caller can read getCount(). It matches only the exact
	 * current language code, while fetchContents also accepts rows whose code is empty.
	 */
	public Cursor fetchContentCount(String containerIdx) throws SQLException {
		String query = String.format("%s = ?",
				"containeridx");
		query += " AND "
				+ "languagecode"
				+ " = ?";
		Cursor mCursor = mDb.query("contents",
				TABLE_CONTENTS_COLUMNAMES, query,
				args(containerIdx, getLocaleString()), null, null, null);

		// moveToFirst() returns false on an empty result, so callers still need to check the count
		// before reading columns.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Rows with an empty languagecode count as shared by every language and are returned together
	 * with those of the current locale.
	 */
	public Cursor fetchContents(String containerIdx) throws SQLException {

		String query = String.format("%s = ?",
				"containeridx");
		query += " AND "
				+ "languagecode"
				+ " IN (?,'')";
		Cursor mCursor = mDb.query("contents",
				TABLE_CONTENTS_COLUMNAMES, query,
				args(containerIdx, getLocaleString()), null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchContents(String containerIdx, String contentIdx)
			throws SQLException {
		String query = String.format("%s = ? AND %s = ?",
				"containeridx",
				"idx");
		query += " AND "
				+ "languagecode"
				+ " IN (?,'')";
		Cursor mCursor = mDb.query("contents",
				TABLE_CONTENTS_COLUMNAMES, query,
				args(containerIdx, contentIdx, getLocaleString()), null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Builds one placeholder per id so every value is bound. For ids ["7","9","12"], idxs is
	 * "?,?,?" and selectionArgs is {containerIdx, "7", "9", "12", locale}, which is max + 2 slots.
	 */
	public Cursor fetchContents(String containerIdx,
			ArrayList<String> contentIdxs) throws SQLException {
		String idxs = "";
		int max = contentIdxs.size();
		String[] selectionArgs = new String[max + 2];
		selectionArgs[0] = String.valueOf(containerIdx);
		for (int i = 0; i < max; i++) {
			idxs += "?";
			selectionArgs[i + 1] = String.valueOf(contentIdxs.get(i));
			if (i != max - 1) {
				idxs += ",";
			}
		}
		selectionArgs[max + 1] = String.valueOf(getLocaleString());
		String query = String.format("%s = ? AND %s IN ( %s )",
				"containeridx",
				"idx", idxs);
		query += " AND "
				+ "languagecode"
				+ " IN (?,'')";
		// The orderBy argument of query() is null, so the ORDER BY travels at the end of the
		// selection text, which query() places last after WHERE.
		query += " ORDER BY " + "rank";

		Cursor mCursor = mDb.query("contents",
				TABLE_CONTENTS_COLUMNAMES, query, selectionArgs, null, null,
				null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns only rows flagged istop = 1 with a rank other than 0, highest point first; as in the
	 * id-list fetch, the ORDER BY sits inside the selection text.
	 */
	public Cursor fetchContentsForIsTop(String containerIdx)
			throws SQLException {

		String query = String.format("%s = ? AND %s = 1",
				"containeridx",
				"istop");
		query += " AND "
				+ "languagecode"
				+ " IN (?,'')";
		query += " AND " + "rank" + " IS NOT 0";
		query += " ORDER BY " + "point" + " DESC";
		Cursor mCursor = mDb.query("contents",
				TABLE_CONTENTS_COLUMNAMES, query,
				args(containerIdx, getLocaleString()), null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Looks rows up by placeidx, the same key the detail-image table uses, rather than by content
	 * idx.
	 */
	public Cursor fetchContentsByPlaceIdx(String containerIdx, String placeIdx)
			throws SQLException {
		String query = String.format("%s = ? AND %s = ?",
				"containeridx",
				"placeidx");
		query += " AND "
				+ "languagecode"
				+ " IN (?,'')";
		Cursor mCursor = mDb.query("contents",
				TABLE_CONTENTS_COLUMNAMES, query,
				args(containerIdx, placeIdx, getLocaleString()), null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Pages 20 rows at a time: page 0 skips none and page 2 skips 40. The keyword is wrapped in %
	 * for a substring match, so any % or _ it contains acts as a LIKE wildcard. Blank titles are
	 * dropped, and no language filter applies.
	 */
	public Cursor fetchContentsByKeyword(String containerIdx, String keyword,
			int page) throws SQLException {
		int skipCount = page * 20;
		// the keyword is bound as an argument instead of being embedded in the query
		String query = String
				.format("trim("
						+ "title"
						+ ") <> '' AND %s = ? and %s like ? order by "
						+ "title"
						+ " limit 20 offset %d",
						"containeridx",
						"title",
						skipCount);
		Cursor mCursor = mDb.query("contents",
				TABLE_CONTENTS_COLUMNAMES, query,
				args(containerIdx, "%" + keyword + "%"), null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * No language filter is applied to user content, so every row of the container comes back
	 * whatever its languagecode.
	 */
	public Cursor fetchUserContents(String containerIdx) throws SQLException {
		String query = String.format("%s = ?",
				"containeridx");
		Cursor mCursor = mDb.query("usercontent",
				TABLE_USER_CONTENTS_COLUMNAMES, query, args(containerIdx),
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchUserContents(String containerIDX, String contentIDX)
			throws SQLException {
		String query = String.format("%s = ? AND %s = ?",
				"containeridx",
				"idx");
		Cursor mCursor = mDb.query("usercontent",
				TABLE_USER_CONTENTS_COLUMNAMES, query,
				args(containerIDX, contentIDX), null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same paging and matching as fetchContentsByKeyword, applied to usercontent.
	 */
	public Cursor fetchUserContentsByKeyword(String containerIdx,
			String keyword, int page) throws SQLException {
		int skipCount = page * 20;
		// the keyword is bound as an argument instead of being embedded in the query
		String query = String
				.format("trim("
						+ "title"
						+ ") <> '' AND %s = ? and %s like ? order by "
						+ "title"
						+ " limit 20 offset %d",
						"containeridx",
						"title",
						skipCount);
		Cursor mCursor = mDb.query("usercontent",
				TABLE_USER_CONTENTS_COLUMNAMES, query,
				args(containerIdx, "%" + keyword + "%"), null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns all stored images for one place; fetchContentsDetailImageIdx narrows this to a
	 * single image index.
	 */
	public Cursor fetchContentsDetailImageAll(String placeIdx) {
		String query = String.format("%s = ?",
				"placeidx");
		Cursor mCursor = mDb.query("ContentsDetailImage",
				TABLE_CONTENTS_DETAIL_IMAGE_COLUMNAMES, query, args(placeIdx),
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchContentsDetailImageIdx(String placeIdx, String imageIdx) {
		String query = String.format("%s = ? AND %s = ?",
				"placeidx",
				"imageIdx");
		Cursor mCursor = mDb.query("ContentsDetailImage",
				TABLE_CONTENTS_DETAIL_IMAGE_COLUMNAMES, query,
				args(placeIdx, imageIdx), null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getContentsDetailImageCopyright(String placeIdx,
			String imageIdx) {
		String query = String.format("%s = ? AND %s = ?",
				"placeidx",
				"imageIdx");
		Cursor mCursor = mDb.query("ContentsDetailImage",
				new String[] { "copyright" }, query,
				args(placeIdx, imageIdx), null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// 검색어 포함하는 검색결과 전체
	public Cursor fetchAllContentsByKeyword(String containerIdx, String keyword) {
		String query = "";
		int CURRENT_CATEGORY_GROUP = Category.INSTANCE.getCurrentCategory();
		String queryCategorySelect = "";
		// A category other than ALL adds an IN filter over the current category group. Each
		// builder splices this text between its own clauses, so it starts with AND and ends with a
		// space, and the empty string leaves the WHERE clause unchanged.
		if (CURRENT_CATEGORY_GROUP != Category.CATEGORY_ALL) {
			queryCategorySelect = "AND " + "category"
					+ " IN (" + Category.INSTANCE.getCategoryGroupForQuery()
					+ ") ";
		}
		// For the user category, only the two user sources are searched, and no category filter is
		// applied. replace() strips the leading UNION from the first fragment so that it opens the
		// subquery.
		if (CURRENT_CATEGORY_GROUP == Category.CATEGORY_USER) {
			query = "SELECT * FROM ("
					+ addUserContentSearchQuery(containerIdx, "", keyword)
							.replace("UNION ", "")
					+ addUserContentSyncSearchQuery(containerIdx, "", keyword)
					+ ")" + " ORDER BY " + "CASE WHEN " + "title" + " LIKE "
					+ DatabaseUtils.sqlEscapeString(keyword + "%") + " THEN 1"
					+ " ELSE 2 END, "
					+ "title";
		} else {
			// Every fragment selects the same twelve columns in the same order, as UNION requires,
			// and tags its source in table_case: '1' contents, '2' usercontent, '3'
			// UserContentSync, '4' subway stations. UNION also drops duplicate rows.
			query = "SELECT * FROM ("
					+ getContentSearchQuery(queryCategorySelect, keyword)
					+ addUserContentSearchQuery(containerIdx,
							queryCategorySelect, keyword)
					+ addUserContentSyncSearchQuery(containerIdx,
							queryCategorySelect, keyword)
					+ addSubwaySearchQuery(CURRENT_CATEGORY_GROUP, keyword)
					+ ")" + " ORDER BY " + "CASE WHEN " + "title" + " LIKE "
					+ DatabaseUtils.sqlEscapeString(keyword + "%") + " THEN 1"
					+ " ELSE 2 END, "
					+ "title";
		}

		// The outer ORDER BY puts titles that start with the keyword first. For keyword "park",
		// "Park Hotel" gets 1 and "Central Park" gets 2, and ties fall back to title order; SQLite
		// LIKE ignores ASCII case.
		Cursor mCursor = mDb.rawQuery(query, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Searches the contents table of the attached contents file for the current or empty language.
	 * The language code is spliced in as a literal, while the keyword is quoted by
	 * sqlEscapeString.
	 */
	String getContentSearchQuery(String queryCategorySelect, String keyword) {
		String languageCode = getLocaleString();

		String query = "SELECT "
				// containeridx, idx, category, title, contents, address, lat,
				// lng, istop
				+ "contents.containeridx AS containeridx, "
				+ "contents.idx AS idx, "
				+ "contents.category AS category, "
				+ "contents.title AS title, "
				+ "contents.contents AS contents, "
				+ "contents.address AS address, "
				+ "contents.lat AS lat, "
				+ "contents.lng AS lng, "
				+ "contents.istop AS istop, '1' AS table_case, "
				+ "contents.rank AS rank, "
				+ "contents.point AS point"
				+ " FROM TempDatabaseB.contents"
				// title은 앞뒤 공백을 제거한 뒤 빈 문자열을 제외한다.
				+ " WHERE trim(TempDatabaseB.contents.title) <> ''" + " "
				+ queryCategorySelect + "AND "
				+ "languagecode" + " IN ('"
				+ languageCode + "','')" + " AND "
				+ "TempDatabaseB.contents.title"
				+ " LIKE " + DatabaseUtils.sqlEscapeString("%" + keyword + "%")
				+ " ";
		return query;
	}

	/**
	 * Starts with UNION so it can follow the contents fragment; the container id and keyword are
	 * quoted with sqlEscapeString because rawQuery gets no bound arguments.
	 */
	String addUserContentSearchQuery(String containerIdx,
			String queryCategorySelect, String keyword) {
		String query = "UNION "

				+ "SELECT "
				// containeridx, idx, category, title, contents, address, lat,
				// lng, istop
				+ "usercontent.containeridx AS containeridx, "
				+ "usercontent.idx AS idx, "
				+ "usercontent.category AS category, "
				+ "usercontent.title AS title, "
				+ "usercontent.contents AS contents, "
				+ "usercontent.address AS address, "
				+ "usercontent.lat AS lat, "
				+ "usercontent.lng AS lng, "
				+ "usercontent.istop AS istop, '2' AS table_case, "
				// rank, point는 가상의 데이터
				+ "0 AS rank, 0 AS point"
				+ " FROM TempDatabaseB.usercontent"
				+ " WHERE TempDatabaseB.usercontent.containeridx = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(containerIdx))
				+ " AND "
				// title은 앞뒤 공백을 제거한 뒤 빈 문자열을 제외한다.
				+ "trim(TempDatabaseB.usercontent.title) <> ''" + " "
				+ queryCategorySelect + "AND "
				+ "TempDatabaseB.usercontent.title" + " LIKE "
				+ DatabaseUtils.sqlEscapeString("%" + keyword + "%") + " ";
		return query;
	}

	/**
	 * Reads the pending sync rows from the container database attached as TempDatabaseA; the
	 * checksum column is returned under the idx name and istop is fixed at 1.
	 */
	String addUserContentSyncSearchQuery(String containerIdx,
			String queryCategorySelect, String keyword) {
		String query = "UNION "

				+ "SELECT "
				// containeridx, idx, category, title, contents, address, lat,
				// lng, istop
				+ "UserContentSync.containeridx AS containeridx, "

				+ "UserContentSync.checksum AS idx, "

				+ "UserContentSync.category AS category, "

				+ "UserContentSync.title AS title, "

				+ "UserContentSync.contents AS contents, "

				+ "UserContentSync.address AS address, "

				+ "UserContentSync.lat AS lat, "

				+ "UserContentSync.lng AS lng, 1 AS istop, '3' AS table_case, "

				// rank, point는 가상의 데이터
				+ "0 AS rank, 0 AS point"
				+ " FROM TempDatabaseA.UserContentSync"
				+ " WHERE TempDatabaseA.UserContentSync.containeridx = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(containerIdx))
				+ " AND "
				// title은 앞뒤 공백을 제거한 뒤 빈 문자열을 제외한다.
				+ "trim(TempDatabaseA.UserContentSync.title) <> ''" + " "
				+ queryCategorySelect + "AND "
				+ "TempDatabaseA.UserContentSync.title" + " LIKE "
				+ DatabaseUtils.sqlEscapeString("%" + keyword + "%") + " ";
		return query;
	}

	/**
	 * Returns an empty fragment when the subway file was not attached, or when the category is
	 * neither ALL nor SUBWAY; in both cases the union has no subway part.
	 */
	String addSubwaySearchQuery(int CURRENT_CATEGORY_GROUP, String keyword) {
		String subwayQuery = "";
		if (mIsSubwayDataExist == false)
			return subwayQuery;
		if (CURRENT_CATEGORY_GROUP == Category.CATEGORY_ALL
				|| CURRENT_CATEGORY_GROUP == Category.CATEGORY_SUBWAY) {

			// Picks the station name column by device language, mapping zh to the cn suffix: ko
			// gives name_ko and zh gives name_cn.
			String subwayCodePastfix = MwmApplication.getLanguageManager()
					.getDeviceLanguageForSubway()
					.equals("zh") ? "cn" : MwmApplication
					.getLanguageManager().getDeviceLanguageForSubway();
			String subwayTableName = getSubwayTableName();
			String subwayTitleColumnName = "name_"
					+ subwayCodePastfix;
			String innserSubwayTitleColumnName = getInnerSubwayColumnName(subwayTitleColumnName);
			String noEmptySubwayTitleColumnName = "noEmpty"
					+ subwayTitleColumnName;
			// The inner SELECT adds a copy of the name with all spaces removed, named noEmpty plus
			// the column name, and the keyword is matched against that copy. So keyword "lStat"
			// finds "Seoul Station" through "SeoulStation", while blank names are still filtered
			// on the original column.
			subwayQuery = "UNION "
					+ "SELECT "
					/* containeridx, idx, category, title, contents, address, lat, lng, istop */
					+ getInnerSubwaySelectColumnName(
							"cityIndex",
							"containeridx") + ", "
					+ getInnerSubwaySelectColumnName(
							"idx",
							"idx") + ", "
					+ getSubwaySelectValueColumnName(
							"99",
							"category") + ", "
					+ getInnerSubwaySelectColumnName(
							subwayTitleColumnName, "title")
					+ ", "
					+ getSubwaySelectValueColumnName("''",
							"contents") + ", "
					+ getSubwaySelectValueColumnName("''",
							"address") + ", "
					+ getInnerSubwaySelectColumnName("lat",
							"lat") + ", "
					+ getInnerSubwaySelectColumnName("lng",
							"lng")
					+ ", "
					+ getSubwaySelectValueColumnName("1",
							"istop")
					+ ", "
					+ getSubwaySelectValueColumnName(
							"4",
							"table_case")
					+ ", "
					+
					// rank, point는 가상의 데이터
					getSubwaySelectValueColumnName("0",
							"rank") + ", "
					+ getSubwaySelectValueColumnName("0",
							"point")
					+ " FROM (SELECT *, "
					+
					// 검색을 위해 컬럼값에 공백이 없는 값 추가
					"REPLACE(" + getSubwayColumnName(subwayTitleColumnName)
					+ ",' ','') AS " + noEmptySubwayTitleColumnName + " FROM "
					+ subwayTableName + ") AS " + getInnerSubwayTableName()
					+ " WHERE trim("
					+
					// trim을 이용해서 앞뒤 공백을 제거한다.
					innserSubwayTitleColumnName + ") <> ''" + " AND "
					+ noEmptySubwayTitleColumnName + " LIKE "
					+ DatabaseUtils.sqlEscapeString("%" + keyword + "%");
		}
		return subwayQuery;
	}

	/**
	 * Table reference inside the attached subway database; the helpers below build column
	 * references on it or on the inner SELECT's alias.
	 */
	String getSubwayTableName() {
		return "TempDatabaseC." + "SubwayStation";
	}

	String getInnerSubwayTableName() {
		return "Inner" + '_' + "SubwayStation";
	}

	String getSubwayColumnName(String columnName) {
		return getSubwayTableName() + "." + columnName;
	}

	String getInnerSubwayColumnName(String columnName) {
		return getInnerSubwayTableName() + "." + columnName;
	}

	/**
	 * Yields, for example, "Inner_SubwayStation.lat AS lat".
	 */
	String getInnerSubwaySelectColumnName(String column, String columnName) {
		return getInnerSubwayColumnName(column) + " AS " + columnName;
	}

	/**
	 * Selects a constant under a union column name, for example "'' AS address".
	 */
	String getSubwaySelectValueColumnName(String column, String columnName) {
		return column + " AS " + columnName;
	}
}
