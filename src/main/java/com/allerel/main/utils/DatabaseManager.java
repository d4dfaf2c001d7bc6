/*
 * Wraps two database helpers behind one lazily created singleton. dbHelper holds containers,
 * subway data, sync and hit rows, external data, logging and recent searches. contentsDbHelper
 * holds one container's places, user places and detail images. Online methods fetch JSON arrays
 * through Utils.SendURLRequestArray, build Container or Contents objects, compare update dates,
 * download landmark images into a cache folder and batch-insert rows. Read methods turn cursors
 * into model objects and return null when a query has no rows; some also register map markers with
 * CustommarkManager. openDB must run before any dbHelper call and openConentsDB before any
 * contentsDbHelper call, and isStopWork is shared between stopCurrentWork and the content import
 * loop.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.allerel.main.model.Category;
import com.allerel.main.model.Container;
import com.allerel.main.model.ContentSyncData;
import com.allerel.main.model.Contents;
import com.allerel.main.model.HeatContentData;
import com.allerel.main.model.IProcessCallback;
import com.allerel.main.model.Logging;
import com.allerel.main.model.QueryMetaData;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.model.resource.ResourceFile;
import com.allerel.main.model.subway.SubwayDataInfo;
import com.allerel.main.model.subway.SubwayRecentSearch;
import com.allerel.maps.MwmApplication;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkManager;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseManager {

	/**
	 * Holder idiom: the nested class is initialised only on the first getInstance call, and JVM
	 * class initialisation guarantees the instance is built once without explicit locking.
	 */
	private static class DatabaseManagerHolder {
		private final static DatabaseManager instance = new DatabaseManager();
	}

	/**
	 * dbHelper is created once and kept after closeDB, so openDB reopens the same helper;
	 * contentsDbHelper is set to null on close so the next open can build it for another
	 * container.
	 */
	private MyDbHelper dbHelper;
	private ContentsDbHelper contentsDbHelper;

	public static DatabaseManager getInstance() {
		return DatabaseManagerHolder.instance;
	}

	/**
	 * Only the Context from the first call is used to build the helper; later calls just reopen
	 * it.
	 */
	public void openDB(Context _context) {
		if (dbHelper == null) {
			dbHelper = new MyDbHelper(_context);
		}
		dbHelper.open();
	}

	/**
	 * The container only matters when the helper is created; if one is already held because
	 * closeContentsDB was not called, it stays bound to its earlier container.
	 */
	public void openConentsDB(Context _context, Container container) {
		if (contentsDbHelper == null) {
			contentsDbHelper = new ContentsDbHelper(_context, container);
		}
		contentsDbHelper.open();
	}

	/**
	 * Closes without discarding the helper, so openDB can reopen it; calling this before openDB
	 * has ever run dereferences a null field.
	 */
	public void closeDB() {
		dbHelper.close();
	}

	/**
	 * The null check makes repeated closes harmless, and clearing the field forces openConentsDB
	 * to build a fresh helper.
	 */
	public void closeContentsDB() {
		if(contentsDbHelper != null){
			contentsDbHelper.close();
			contentsDbHelper = null;
		}
	}


	private DatabaseManager() {

	}

	/**
	 * Cancellation flag: stopCurrentWork sets it, insertContentsDataFromOnline checks it before
	 * each item and resets it through initCurrentWork when it stops.
	 */
	boolean isStopWork = false;

	public String getLocationDate() {

		// 최근 업데이트 시간 계산
		Date date = new Date(System.currentTimeMillis());
		// Pattern gives a 24-hour timestamp with millisecond precision in the device's default
		// time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return df.format(date);
	}

	public void initCurrentWork() {
		isStopWork = false;
	}

	public void stopCurrentWork() {
		isStopWork = true;
	}

	// 온라인에서 컨테이너정보 얻기
	public void getContainerListFromOnline( List<Container> containers, List<String> freeList ) throws Exception {

		// Results are appended to the caller's lists, which are not cleared first; on any failure
		// the error is logged and rethrown, so containers parsed before the failure stay in the
		// list.
		try {
			String url = UrlParamFactory.getContainerListURL();

			JSONArray containerArray = Utils.SendURLRequestArray(url);

			if ( containerArray != null)
			{
				int count = containerArray.length();

				for (int i = 0; i < count; i++) {

					// Each element is turned back into text and parsed into a new JSONObject
					// before the Container is built from it.
					JSONObject job = new JSONObject(containerArray.get(i).toString());
					Container container = new Container(job);

					containers.add(container);

					// freeList is optional; a container with price 0 adds its English main title
					// to it.
					if(freeList != null){
						if(container.getPrice() == 0){
							freeList.add(container.mainTitle_en);
						}
					}

				}
			}
		} catch (Exception e) {
			Logger.e(getClass(), "getContainerListFromOnline()", "getContainerListFromOnline() is error!");
			throw e;
		}

	}

	// 업데이트 컨테이너 확인
	public List<Container> getContainerUpdateListFromOnline() throws Exception{

		// 여행패키지 리스트를 갱신한다.
		final List<Container> updateContainers = new ArrayList<Container>();
		// Reading the local list also stores the comma-joined container idx values in preferences,
		// and the next line reads that stored value back, so this call must come first.
		List<Container> mainContainers = getContainerListFromLocal();

		// With no local containers, no request is sent and an empty list is returned.
		if(mainContainers != null){

			try {
				final String containderIdxs = MwmApplication.getPreferenceManager().getUpdateCityIdxList();
				String url = UrlParamFactory.getCheckUpdateListURL(containderIdxs);
				// 여행패키지 리스트가 있는 url로 접근

				JSONArray containerArray = Utils.SendURLRequestArray(url);

				// Both the server and the local updateDate strings are parsed with this one
				// format; a string that does not match it throws, and the exception aborts the
				// whole check.
				SimpleDateFormat df = Utils.getSimpleDateFormat();

				if ( containerArray != null)
				{
					for (int i = 0, size = containerArray.length() ; i < size; i++) {

						JSONObject job = new JSONObject(containerArray.get(i).toString());
						// 업데이트 정보가 필요한 컨테이너 정보를 호출

						Container serverContainer = new Container(job);
						 // 서버에서 받은 컨테이너 정보

						// 컨테이너 정보 순환
						for (int j = 0, jSize = mainContainers.size(); j < jSize; j++) {

							// Every server entry is compared with every local container, so the
							// work grows with the product of both list sizes.
							Container tourplanContainer = mainContainers.get(j);
							 // 기존 투어플랜에 설치되어있던 컨테이너 정보

							if (serverContainer.idx.equals(tourplanContainer.idx)) {
								Date serverDate = df.parse(serverContainer.updateDate);
								Date tourplanDate = df.parse(tourplanContainer.updateDate);

								// compareTo is positive only when the server date is later, for
								// example a server date one second after the local one; equal or
								// older dates leave the container untouched.
								int v = serverDate.compareTo(tourplanDate);

								// 업데이트 시간이 서버쪽이 최신일때
								if (v > 0) {
									// The flag is set and written to the database before the
									// container is added to the result, so the stored state
									// matches what the caller receives.
									tourplanContainer.isUpdate = 1;
									update_container_update_info(tourplanContainer);
									updateContainers.add(tourplanContainer);
								}

							}

						}

					}
				}
			} catch (Exception e) {
				Logger.e(getClass(), "getContainerUpdateListFromOnline()", "getContainerUpdateListFromOnline() is error!");
				throw e;
			}
		}

		return updateContainers;
	}

	//업데이트 체크
	public Container getContainerUpdateInfoFromOnline(String idx) throws Exception
	{
		Container container = null;

		try
		{
			// The single idx is sent to the same check URL used for the full list, and only the
			// first array element is read.
			String url = UrlParamFactory.getCheckUpdateListURL(idx);
			// 여행패키지 리스트가 있는 url로 접근

			JSONArray containerArray = Utils.SendURLRequestArray(url);

			Utils.getSimpleDateFormat();

			if(containerArray != null){
				// An empty array makes get(0) throw, and that exception is logged and rethrown
				// like any other failure; a null array returns null.
				JSONObject job = new JSONObject(containerArray.get(0).toString());
				// 업데이트 정보가 필요한 컨테이너 정보를 호출
				container = new Container(job);
			}
		}
		catch (Exception e) {
			Logger.e(getClass(), "getContainerUpdateListFromOnline()", "getContainerUpdateListFromOnline() is error!");
			throw e;
		}

		return container;
	}

	/**
	 * Returns true only when the table info insert succeeds and at least one landmark row exists;
	 * for each row the landmark image is downloaded into the cache, and a failed download is
	 * printed and skipped.
	 */
	public boolean setInsertAllDatabase(Context _context, String _containerIdx, String containerInfo)
	{
		boolean isSuccess = false;

		if(dbHelper.insert_table_info(containerInfo)) {

			Cursor mCursor = dbHelper.fetchContentsLandmarkList(_containerIdx);

			// With zero rows the cursor is closed here, because the do-while below would read a
			// row that does not exist.
			if (mCursor.getCount() <= 0) {
				Log.e("ERROR", "[DB] Zero Error");
				mCursor.close();
			} else {
				Contents contents;

				File file = new File(UrlParamFactory.getLandMarkCacheFolder(_context));

				// This method does not catch the exception thrown when the cache folder cannot be
				// created, so it reaches the caller.
				if(!file.exists()){
					if(!file.mkdirs()){
						throw new IllegalArgumentException("DON'T MAKE LANDMARK CACHE FOLDER!");
					}
				}

				// The do-while reads the current row before moving, so it expects the returned
				// cursor to already sit on the first row.
				do {
					contents = new Contents();
					// Column 9 of the landmark cursor is read as the landmark value.
					contents.landmark = mCursor.getString(9);

					// Both a Java null and the literal text "null" mean there is no landmark to
					// download.
					if(contents.landmark != null && !contents.landmark.equals("null")){
						String cachePath = UrlParamFactory.getUrlCachePath(_context, contents.landmark);

						try {
							Utils.ContentsDown(contents.landmark, cachePath, null, false);
						}
						catch (Exception e) {
							e.printStackTrace();
						}

						File tempImageFile = new File(cachePath);

						if(!tempImageFile.exists()){
							Logger.e(getClass(), "insertContentsDataFromOnline", cachePath + " image not exist!");
						}
					}



				} while (mCursor.moveToNext());

				mCursor.close();

				isSuccess = true;
			}
		}

		return isSuccess;

	}

	// 온라인에서 컨텐츠 정보 받아서 데이터 베이스에 삽입하기.
	public boolean insertContentsDataFromOnline(Context _context, String pullUrl, String _containerIdx,IProcessCallback _callback)
	{
		// Stays true when no array is obtained; becomes false only on an exception or when the
		// import is stopped.
		boolean isSucess = true;

		try {

			File file = new File(UrlParamFactory.getLandMarkCacheFolder(_context));

			if(!file.exists()){
				if(!file.mkdirs()){
					throw new IllegalArgumentException("DON'T MAKE LANDMARK CACHE FOLDER!");
				}
			}

			// pullUrl is treated as a local file path; if that file exists its JSON is used,
			// otherwise the array is fetched from the server.
			file = new File(pullUrl);

			List<Contents> arrContents = new ArrayList<Contents>();

			String url = UrlParamFactory.getContentsURL(_containerIdx);
			JSONArray contentsArray = null;

			if(!file.exists()){
				contentsArray = Utils.SendURLRequestArray(url);
			}
			else{
				FileInputStream fis = new FileInputStream(file);
				// The whole file is read in one call into a buffer sized by available(), then
				// decoded with the platform default charset.
				byte[] readBuffer = new byte[fis.available()];
				fis.read(readBuffer);
				fis.close();
				String jsonGroup = new String(readBuffer);
				contentsArray = new JSONArray(jsonGroup);
			}

			if (contentsArray != null)
			{
				// start is called only when there is data, and processState then reports each
				// index with the total count.
				_callback.start();

				final int Cnt = contentsArray.length();
				Contents contents;

				String query;
				Logger.e(getClass(), "insertContentsList","Contents total count is " + Cnt);
				for (int i = 0; i < Cnt; i++) {

					// Checked before each item; on stop the flag is reset and false is returned,
					// so batches already executed stay in the database while the unflushed batch
					// is dropped.
					if (isStopWork) {
						initCurrentWork();
						return false;
					}

					String dataGroup = contentsArray.get(i).toString();

					JSONObject job = new JSONObject(dataGroup);
					contents = new Contents(_containerIdx, job);

					if(contents.landmark != null && !contents.landmark.equals("null")){

						String cachePath = UrlParamFactory.getUrlCachePath(_context, contents.landmark);

						// Unlike setInsertAllDatabase, the download is not wrapped per item, so an
						// exception here ends the import through the outer catch and the method
						// returns false.
						Utils.ContentsDown(contents.landmark, cachePath, null, false);

						File tempImageFile = new File(cachePath);

						if(!tempImageFile.exists()){
							Logger.e(getClass(), "insertContentsDataFromOnline", cachePath + " image not exist!");
						}
					}

					_callback.processState(i, Cnt);

					arrContents.add(contents);


					// 400개 단위로 나누어 삽입
					int mode = i % 400;

					if(i != 0 && mode == 0){
						query = UrlParamFactory.combineSqlQueryInsertContents(arrContents);
						dbHelper.excuteQuery(query);
						arrContents.clear();
					}
				}

				// Writes the items left after the last full batch; with fewer than 401 items this
				// is the only insert.
				if(arrContents.size() > 0){
					query = UrlParamFactory.combineSqlQueryInsertContents(arrContents);
					dbHelper.excuteQuery(query);
				}

			}
		} catch (Exception e) {
			isSucess = false;
			e.printStackTrace();
			Logger.e(getClass(), "getContainerList()", "insertContentsDataFromOnline() is error!");
		}

		return isSucess;
	}

	// 컨텐츠 정보 데이터베이스에서 삭제
	public void removeAllContentsData(String containerIDX) {
		// 컨텐츠 정보 삭제
		dbHelper.delete_all_contents_info(containerIDX);

		// 사용자 컨텐츠 정보 삭제
		dbHelper.delete_user_contents_info_all(containerIDX);

		// All three deletions go through dbHelper, clearing contents, user contents and their sync
		// rows for the same container.
		dbHelper.delete_user_contents_sync_info_all(containerIDX);

	}

	// 컨테이너 추가하기
	public boolean insertContainer(Container _container) {
		// The remaining thin wrappers pass straight to a helper and return its success flag.
		return dbHelper.insert_container_info(_container);
	}

	// 컨테이너 업데이트 하기
	public boolean update_container_info(Container _container) {
		return dbHelper.update_container_info(_container);
	}

	//업데이트 상태 업데이트 하기
	public boolean update_container_update_info(Container container) {
		return dbHelper.update_container_update_info(container);
	}

	// 정보 추가하기
	public boolean insertSubway(SubwayDataInfo subwayDataInfo) {
		return dbHelper.insert_subway_info(subwayDataInfo);
	}

	// 지하철 정보 업데이트 하기
	public boolean updateSubwayInfo(SubwayDataInfo subwayDataInfo) {
		return dbHelper.update_subway_info(subwayDataInfo);
	}

	public boolean updateSubwayUpdateColumn(SubwayDataInfo subwayDataInfo){
		return dbHelper.update_subway_info_isupdatecolumn(subwayDataInfo);
	}

	/**
	 * Methods that use contentsDbHelper require openConentsDB to have run, because the field is
	 * null until then and after closeContentsDB.
	 */
	public boolean updateContentsDetailImage(int _pKey, String _placeIdx, String _imageIdx, String _url, String _copyright){
		return contentsDbHelper.update_contents_detail_image(_pKey, _placeIdx, _imageIdx, _url, _copyright);
	}

	// 컨텐츠 데이터 INSERT
	public boolean insertContentsData(Contents contents) {
		return contentsDbHelper.insert_contents_info(contents);
	}
	// 유져컨텐츠 데이터 INSERT
	public boolean insertUserContentsData(Contents contents) {
		return contentsDbHelper.insert_user_contents_info(contents);
	}
	// 유져컨텐츠 동기화 데이터 INSERT
	public boolean insertUserContentsDataSync(ContentSyncData contents) {
		return dbHelper.insert_user_contents_sync_info(contents);
	}

	public boolean insertHitContentData(HeatContentData contents){
		return dbHelper.insert_hit_contents_info(contents);
	}

	public boolean insertExternalData(ResourceFile file){
		return dbHelper.insert_external_data(file);
	}

	public boolean insertContentsDetailImage(String _placeIdx, String _imageIdx, String _url, String _copyright){
		return contentsDbHelper.insert_contents_detail_image(_placeIdx, _imageIdx, _url, _copyright);
	}


	public boolean removeUserContents(String _checkSum){
		return contentsDbHelper.delete_user_contents_info(_checkSum);
	}

	public boolean removeContainer(Container container) {
		return dbHelper.delete_container_info(container.idx);
	}

	public boolean removeSubway(String containerIDX){
		return dbHelper.delete_subway_info(containerIDX);
	}

	public boolean removeUserContentSync(String _Idx){
		return dbHelper.delete_user_contents_sync_info(_Idx);
	}

	public boolean removeHitContent(String _Idx){
		return dbHelper.delete_hit_content_info(_Idx);
	}

	public boolean updateHitContent(HeatContentData data){
		return dbHelper.update_hit_contents_info(data);
	}

	public boolean updateExternalData(ResourceFile file){
		return dbHelper.update_external_data(file);
	}

	/**
	 * Returns null both when the cursor is null and when it has no rows; otherwise it also stores
	 * the joined idx values, for example "3,7,12", which getContainerUpdateListFromOnline sends to
	 * the server.
	 */
	public List<Container> getContainerListFromLocal() {

		Cursor mCursor = dbHelper.fetchContainers();
		List<Container> containers = new ArrayList<Container>();
		String idx = null;

		if (mCursor == null) {
			containers = null;
		} else if(mCursor.getCount() <= 0) {
			Log.e("ERROR", "[DB] Zero Error");
			mCursor.close();
			containers = null;

		}
		else{
			Container container;

			do {
				container = new Container();
				container.setDatabaseCursorForContainer(mCursor);

				containers.add(container);

				// The first idx starts the string and each later one is appended after a comma, so
				// there is never a leading comma.
				if(idx == null){
					idx = container.idx;
				}
				else {
					idx += "," + container.idx;
				}

			} while (mCursor.moveToNext());

			mCursor.close();

			//업데이트 확인을 위한 idx모음 저장공간
			MwmApplication.getPreferenceManager().setUpdateCityIdxList(idx);
		}


		return containers;
	}

	/**
	 * Writes the same preference key as getContainerListFromLocal, so whichever of the two ran
	 * last decides which idx values the next online update check sends.
	 */
	public List<Container> getContainerCheckUpdateListFromLocal() {
		Cursor mCursor = dbHelper.fetchUpdateOnContainer();
		List<Container> containers = new ArrayList<Container>();
		String idx = null;

		if (mCursor.getCount() <= 0) {
			Log.e("ERROR", "[DB] Zero Error");
			mCursor.close();
			containers = null;
		} else {
			Container container;

			do {
				container = new Container();
				container.setDatabaseCursorForContainer(mCursor);

				containers.add(container);

				if(idx == null){
					idx = container.idx;
				}
				else{
					idx = idx +","+container.idx;
				}

			} while (mCursor.moveToNext());

			mCursor.close();

			//업데이트 확인을 위한 idx모음 저장공간
			MwmApplication.getPreferenceManager().setUpdateCityIdxList(idx);
		}


		return containers;
	}

	/**
	 * Only the cursor's current row is read into the container; null is returned when no row
	 * matches.
	 */
	public Container getContainerCityInfo(String idx)
	{
		Cursor mCursor = dbHelper.fetchCityOnContainer(idx);
		Container container = new Container();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getContainerCityInfo", "[DB] Zero Error");
			mCursor.close();
			container = null;
		} else {
			container.setDatabaseCursorForContainer(mCursor);
			mCursor.close();
		}

		return container;
	}

	/**
	 * Same pattern as getContainerCityInfo, reading the current row into a SubwayDataInfo.
	 */
	public SubwayDataInfo getSubwayInfo(String idx)
	{
		Cursor mCursor = dbHelper.fetchSubway(idx);
		SubwayDataInfo subwayDataInfo = new SubwayDataInfo();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getContainerCityInfo", "[DB] Zero Error");
			mCursor.close();
			subwayDataInfo = null;
		} else {
			subwayDataInfo.setDatabaseCursorForSubwayInfo(mCursor);
			mCursor.close();
		}

		return subwayDataInfo;
	}

	/**
	 * The count is the number of rows the helper's query returns.
	 */
	public int getContentCount(String _containerIdx){
		Cursor mCursor = contentsDbHelper.fetchContentCount(_containerIdx);
		int count = mCursor.getCount();
		mCursor.close();
		return  count;
	}

	// 컨텐츠 정보를 데이터 베이스에서 얻어 오기.
	public Map<String, Contents> getAllPlaces(String containerIdx) {

		// Rows are keyed by contents.idx, so a duplicate idx keeps the later row; an exception
		// mid-loop is printed and the partly filled map is still returned.
		Cursor mCursor = contentsDbHelper.fetchContents(containerIdx);
		Map<String, Contents> mapContentsList = new HashMap<String, Contents>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getAllPlaces", "[DB] Zero Error");
			mCursor.close();
			mapContentsList = null;
		} else {
			try {
				Contents contents;

				do {
					contents = new Contents();
					contents.setDatabaseCursorForContents(mCursor);

					mapContentsList.put(contents.idx, contents);

				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return mapContentsList;
	}

	// 컨텐츠 정보를 데이터 베이스에서 얻어 오기.
	public Map<String, Contents> getIsTopPlaces(String containerIdx) {

		// Besides building the map, this registers each accepted place with CustommarkManager, so
		// calling it has a map side effect.
		Cursor mCursor = contentsDbHelper.fetchContentsForIsTop(containerIdx);
		Map<String, Contents> mapContentsList = new HashMap<String, Contents>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getIsTopPlaces", "[DB] Zero Error Container IDX : " + containerIdx);
			mCursor.close();
			mapContentsList = null;
		} else {
			try {

				Contents contents;

				do {
					contents = new Contents();
					contents.setDatabaseCursorForContents(mCursor);

					// continue inside a do-while jumps to the while condition, so moveToNext still
					// advances and skipped rows do not stall the loop.
					if(isCategoryEnable(contents.category) == false){
						Logger.e(getClass(), "getIsTopPlaces", "제한된 카테고리" + contents.category + contents.idx);
						continue;
					}

					mapContentsList.put(contents.idx, contents);

					// Landmark places are added with their landmark name, the others as push data
					// with the user flag false.
					if (contents.isLandMark()) {
						CustommarkManager.INSTANCE.addLandMark(contents.category, contents.idx, contents.title, contents.lat, contents.lng, contents.category, contents.getLandMarkName(), contents.rank);
					}
					else {
						CustommarkManager.INSTANCE.setPushData(contents.category, contents.idx, contents.title, contents.lat, contents.lng, contents.category, false, contents.rank);
					}

				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return mapContentsList;
	}

	/**
	 * A category counts as enabled when Category returns an index other than -1.
	 */
	private boolean isCategoryEnable(int category) {
		return Category.INSTANCE.getCategoryIndex(category) != -1;
	}

	/**
	 * Paging is done by the helper query; a page with no rows returns null rather than an empty
	 * list.
	 */
	public ArrayList<Contents> getKeyWordSearchResult(String containerIdx, String keyword,int page) {

		Cursor mCursor = contentsDbHelper.fetchContentsByKeyword(containerIdx, keyword, page);
		ArrayList<Contents> mapContentsList = new ArrayList<Contents>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getKeyWordSearchResult", "[DB] Zero Error");
			mCursor.close();
			mapContentsList = null;
		} else {
			try {
				Contents contents;

				do {
					contents = new Contents();
					contents.setDatabaseCursorForContents(mCursor);

					mapContentsList.add(contents);

				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return mapContentsList;
	}

	/**
	 * isPlaceIdx chooses whether index is matched by content idx or by place idx; every row is
	 * loaded into the same object, so the last row wins.
	 */
	public Contents getContents(String containerIdx,String index,boolean isPlaceIdx) {

		Cursor mCursor;
		if(!isPlaceIdx)
			mCursor = contentsDbHelper.fetchContents(containerIdx, index);
		else
			mCursor = contentsDbHelper.fetchContentsByPlaceIdx(containerIdx, index);
		Contents contents = new Contents();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getContents", "[DB] Zero Error");
			mCursor.close();
			contents = null;
		} else {
			try {
				do {
					contents.setDatabaseCursorForContents(mCursor);

				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return contents;
	}

	/**
	 * Ranks are assigned by row order plus startNum, for example startNum 20 gives ranks 20, 21
	 * and so on; the loop runs exactly getCount times instead of testing moveToNext.
	 */
	public ArrayList<Contents> getContents(String containerIdx, ArrayList<String> index, int startNum) {

		Cursor mCursor = contentsDbHelper.fetchContents(containerIdx, index);
		ArrayList<Contents> mapContentsList = new ArrayList<Contents>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getContents", "[DB] Zero Error");
			mCursor.close();
			mapContentsList = null;
		} else {
			try {
				Contents contents;

				int size = mCursor.getCount();

				for (int i = 0; i < size; i++) {

					contents = new Contents();
					contents.setDatabaseCursorForContents(mCursor);
					contents.rank = i+startNum;
					mapContentsList.add(contents);
					mCursor.moveToNext();

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return mapContentsList;
	}

	// 유져컨텐츠 데이터를 데이터 베이스에서 얻어 오기.
	public Contents getUserContentsData(String containerIDX, String idx) {
		// Loads every matching row into one object, so the last row's values are returned.
		Cursor mCursor = contentsDbHelper.fetchUserContents(containerIDX, idx);
		Contents contents = new Contents();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getUserContentsData", "[DB] Zero Error");
			mCursor.close();
			contents = null;
		} else {
			try {
				do {
					contents.setDatabaseCursorForUserContents(mCursor);
				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return contents;
	}

	// All 유져컨텐츠 데이터를 데이터 베이스에서 얻어 오기. MyPlace 맵에 뿌리기용
	public List<Contents> getUserContentsDataAll(Context context, String containerIDX) {

		// Only rows whose userKey equals the current UUID are kept and pushed as user markers; if
		// every row belongs to another user the result is an empty list, not null.
		ArrayList<Contents> mapContentsList = new ArrayList<Contents>();

		Cursor mCursor = contentsDbHelper.fetchUserContents(containerIDX);

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getUserContentsDataAll", "[DB] Zero Error");
			mCursor.close();
			mapContentsList = null;
		} else {
			try {
				Contents contents;
				do {

					contents = new Contents();
					contents.setDatabaseCursorForUserContents(mCursor);

					if (!contents.userKey.equals(Utils.getCurrentUUID(context))) {
						continue;
					}

					mapContentsList.add(contents);
					CustommarkManager.INSTANCE.setPushData(contents.category, contents.idx, contents.title,
							contents.lat, contents.lng, contents.category, true, contents.rank);

				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return mapContentsList;
	}

	// 유져컨텐츠 데이터를 키워드로 데이터 베이스에서 얻어 오기.
	public ArrayList<Contents> getKeyWordSearchResultByUser(String containerIDX, String keyword, int page) {
		Cursor mCursor = contentsDbHelper.fetchUserContentsByKeyword(containerIDX, keyword, page);
		ArrayList<Contents> contentsList = new ArrayList<Contents>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getKeyWordSearchResultByUser", "[DB] Zero Error");
			mCursor.close();
			contentsList = null;
		} else {
			try {
				do {
					Contents contents = new Contents();
					contents.setDatabaseCursorForUserContents(mCursor);
					contentsList.add(contents);
				} while (mCursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return contentsList;
	}

	// 수정, 업데이트 컨텐츠 정보를 데이터 베이스에서 얻어 오기. MyPlace 맵에 뿌리기용
	public ArrayList<ContentSyncData> getUserContentsSyncDataAll(String containerIDX) {
		// Each sync row is pushed to the map keyed by its checkSum with the user flag true and
		// rank 0.
		Cursor mCursor = dbHelper.fetchUserContentsSyncAll(containerIDX);
		ArrayList<ContentSyncData> contentsList = new ArrayList<ContentSyncData>();

		if (mCursor.getCount() <= 0)
		{
			Logger.e(getClass(), "getUserContentsSyncDataAll", "[DB] Zero Error");
			mCursor.close();
			contentsList = null;
		} else {
			try {
				do {
					ContentSyncData contents = new ContentSyncData();
					contents.setDatabaseCursor(mCursor);
					contentsList.add(contents);

					CustommarkManager.INSTANCE.setPushData(contents.category, contents.checkSum, contents.title,
							contents.lat, contents.lng, contents.category, true, 0);

				} while (mCursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return contentsList;
	}

	// 수정, 업데이트 컨텐츠 정보 중 사용 가능한 것을 데이터 베이스에서 얻어 오기.
	public ArrayList<ContentSyncData> getUserContentsSyncUseble(String containerIDX) {
		// Same cursor-to-list conversion as getUserContentsSyncDataAll but without registering
		// markers.
		Cursor mCursor = dbHelper.fetchUserContentsSyncUseble(containerIDX);
		ArrayList<ContentSyncData> contentsList = new ArrayList<ContentSyncData>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getUserContentsSyncUseble", "[DB] Zero Error");
			mCursor.close();
			contentsList = null;
		} else {
			try {
				do {
					ContentSyncData contents = new ContentSyncData();
					contents.setDatabaseCursor(mCursor);
					contentsList.add(contents);
				} while (mCursor.moveToNext());	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return contentsList;
	}


	// 수정, 업데이트 컨텐츠 정보를 데이터 베이스에서 얻어 오기.
	public ContentSyncData getUserContentsSyncData(String containerIDX, String contentsIDX) {
		// Each row overwrites the same object, so the last matching row is returned.
		Cursor mCursor = dbHelper.fetchUserContentsSync(containerIDX, contentsIDX);
		ContentSyncData contents = new ContentSyncData();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getUserContentsSyncData", "[DB] Zero Error");
			mCursor.close();
			contents = null;
		} else {
			try {
				do {
					contents.setDatabaseCursor(mCursor);
				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return contents;
	}

	// 수정, 업데이트 컨텐츠 정보를 키워드로 데이터 베이스에서 얻어 오기.
	public ArrayList<Contents> getKeyWordSearchResultByUserContentsSyncData(String containerIDX, String keyword, int page) {
		// Sync rows are converted with getConvertContentsData so the result has the same type as
		// regular keyword search results.
		Cursor mCursor = dbHelper.fetchUserContentsSyncByKeyword(containerIDX, keyword, page);
		ArrayList<Contents> contentsList = new ArrayList<Contents>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getKeyWordSearchResultByUserContentsSyncData", "[DB] Zero Error");
			mCursor.close();
			contentsList = null;
		} else {
			try {
				do {
					ContentSyncData contentSyncData = new ContentSyncData();
					contentSyncData.setDatabaseCursor(mCursor);
					Contents contents = contentSyncData.getConvertContentsData();
					contentsList.add(contents);
				} while (mCursor.moveToNext());	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return contentsList;
	}

	// 히트 컨텐츠
	public ArrayList<HeatContentData> getHeatContents(String containerIDX)  {
		// Each row becomes a HeatContentData; no rows gives null.
		Cursor mCursor = dbHelper.fetchHeatContents(containerIDX);
		ArrayList<HeatContentData> hitContentsList = new ArrayList<HeatContentData>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getHeatContents", "[DB] Zero Error");
			mCursor.close();
			hitContentsList = null;
		} else {
			try {
				do {
					HeatContentData heatContentData = new HeatContentData();
					heatContentData.setDatabaseCursor(mCursor);
					hitContentsList.add(heatContentData);
				} while (mCursor.moveToNext());	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		return hitContentsList;
	}

	/**
	 * Rows from disabled categories are skipped, and each accepted idx is also recorded in
	 * metaData.
	 */
	public ArrayList<Contents> getKeyWordSearchAll(String containerIdx, String keyword,QueryMetaData metaData) {

		Cursor mCursor = contentsDbHelper.fetchAllContentsByKeyword(containerIdx, keyword);
		ArrayList<Contents> mapContentsList = new ArrayList<Contents>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getKeyWordSearchAll", "[DB] Zero Error");
			mCursor.close();
			mapContentsList = null;
		} else {
			try {
				Contents contents;

				do {
					contents = new Contents();
					contents.setDatabaseCursorForKeyword(mCursor);

					if(isCategoryEnable(contents.category) == false){
						Logger.e(getClass(), "getKeyWordSearchAll", "제한된 카테고리" + contents.category + contents.idx);
						continue;
					}

					mapContentsList.add(contents);
					metaData.addId(contents.idx);

				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return mapContentsList;
	}

	public ArrayList<String> getContentsDetailImageIdxAll(String _placeIdx ) {
		Cursor mCursor = contentsDbHelper.fetchContentsDetailImageAll(_placeIdx);
		ArrayList<String> imageIdxArr = new ArrayList<String>();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getContentsDetailImageIdxAll", "[DB] Zero Error");
			mCursor.close();
			imageIdxArr = null;
		} else {
			try {
				do {
					// Column 3 is read as an int and returned as its decimal text.
					String imageIdx = String.valueOf(mCursor.getInt(3));
					imageIdxArr.add(imageIdx);
				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return imageIdxArr;
	}

	/**
	 * Returns 0 when no row matches; otherwise column 0 of the last row.
	 */
	public int getContentsDetailImageIdx(String _placeIdx, String _imageIdx) {
		Cursor mCursor = contentsDbHelper.fetchContentsDetailImageIdx(_placeIdx, _imageIdx);
		int contentsIdx = 0;

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "fetchContentsDetailImageIdx", "[DB] Zero Error");
			mCursor.close();
		} else {
			try {
				do {
					contentsIdx = mCursor.getInt(0);
				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return contentsIdx;
	}

	/**
	 * An existing match is deleted first, then the oldest entry is removed if 20 remain, keeping
	 * the list at most 20: with 20 entries and no match one is deleted before the insert; with a
	 * match the count falls to 19, nothing more is trimmed, and the insert brings it back to 20.
	 */
	public void insertRecentSearch(SubwayRecentSearch subwayRecentSearch){
		int deleteIndex = selectRecentSearch(subwayRecentSearch);
		
		if(deleteIndex != -1)
			deleteRecentSearch(deleteIndex);
		
		ArrayList<SubwayRecentSearch> subwayRecentSearches = getAllRecentSearchList();
		
		// The list is newest first, so the oldest entry is the last one.
		if(subwayRecentSearches.size() == 20){
			int currentIndex = subwayRecentSearches.get(19).getIndex();
			// Removing from the local list affects nothing stored; only deleteRecentSearch changes
			// the database.
			subwayRecentSearches.remove(19);
			
			deleteRecentSearch(currentIndex);
		}
			
		dbHelper.insertRecentSearch(subwayRecentSearch);
	}	
	
	/**
	 * Returns the Index column of the last matching row, or -1 when nothing matches or the query
	 * throws.
	 */
	public int selectRecentSearch(SubwayRecentSearch subwayRecentSearch){
		Cursor cursor;
		int first_index = -1;
		try{
			cursor = dbHelper.selectRecentSearch(subwayRecentSearch);
		    if(cursor.moveToFirst()){
		        do{	  
		        	first_index = cursor.getInt(cursor.getColumnIndex("Index"));
		        }while(cursor.moveToNext()); // 다음 데이터로 이동하면서 반복
		    }
		    cursor.close();
		    return first_index;
		}catch(Exception e){
		    e.printStackTrace();
		}
		return first_index;
	}
	
	public void deleteRecentSearch(int index){
		dbHelper.deleteRecentSearch(index);
	}
	
	public void deleteAllRecentSearch(){
		dbHelper.deleteAllRecentSearch();
	}

	/**
	 * Rows are read in cursor order, and null text columns leave the model's own defaults
	 * unchanged.
	 */
	public ArrayList<SubwayRecentSearch> getAllRecentSearchList() {
		Cursor cursor;
		cursor = dbHelper.getAllRecentSearchList();
		
		ArrayList<SubwayRecentSearch> recentSearchArrayList = new ArrayList<SubwayRecentSearch>();
		
		try{
		    if(cursor.moveToFirst()){
		        do{
		            SubwayRecentSearch subwayRecentSearch = new SubwayRecentSearch();
		            subwayRecentSearch.setIndex(cursor.getInt(cursor.getColumnIndex("Index")));
		            subwayRecentSearch.setType(cursor.getInt(cursor.getColumnIndex("Type")));
		            String stationIndex = cursor.getString(cursor.getColumnIndex("StationIndex"));
		            if(stationIndex != null)
		            	subwayRecentSearch.setStationIndex(stationIndex);
		            String startIndex = cursor.getString(cursor.getColumnIndex("StartIndex"));
		            if(startIndex != null)
		            	subwayRecentSearch.setStartIndex(startIndex);
		            String endIndex = cursor.getString(cursor.getColumnIndex("EndIndex"));
		            if(endIndex != null)
		            	subwayRecentSearch.setEndIndex(endIndex);
		            recentSearchArrayList.add(subwayRecentSearch);
		            Log.i("getAllRecentSearchList",subwayRecentSearch.toString());
		        }while(cursor.moveToNext()); // 다음 데이터로 이동하면서 반복
		    }
		    cursor.close();
		}catch(Exception e){
		    e.printStackTrace();
		}
		return recentSearchArrayList;
	}

	/**
	 * Loads every row into one object, so the last row wins; null when there are none.
	 */
	public ResourceFile getExternalData() {
		Cursor mCursor = dbHelper.fetchExternalData();
		ResourceFile externalData = new ResourceFile();

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getExternalData", "[DB] Zero Error");
			mCursor.close();
			externalData = null;
		} else {
			try {
				do {
					externalData.setDatabaseCursorForExternalData(mCursor);
				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return externalData;
	}

	/**
	 * Returns column 0 of the last matching row, or null when no row matches.
	 */
	public String getContentsDetailImageCopyright(String placeIdx, String _detailIdx) {
		Cursor mCursor = contentsDbHelper.getContentsDetailImageCopyright(placeIdx, _detailIdx);
		String imageData = null;

		if (mCursor.getCount() <= 0) {
			Logger.e(getClass(), "getExternalData", "[DB] Zero Error");
			mCursor.close();
		} else {
			try {
				do {
					imageData = mCursor.getString(0);
				} while (mCursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		return imageData;
	}

	/**
	 * Passes the logging record to dbHelper and returns its success flag.
	 */
	public boolean insertLogging(Logging logging){

		return dbHelper.insert_logging(logging);
	}
}
