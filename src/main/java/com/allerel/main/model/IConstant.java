/*
 * Gathers the app's shared string keys, request parameter values, file suffixes, integer codes and
 * SQLite schema text in one place. Most fields are plain literals. The CREATE TABLE strings and
 * their column-name arrays are built from those same literals, so renaming one column constant
 * changes both the statement and the array. Every field is implicitly public static final. Fields
 * built only from literals are compile-time constants that callers copy in when they compile.
 * DB_CREATE_CONATINER and TABLE_CONTAINER_COLUMNAMES call Utils, so they are set only when the
 * interface is initialized. The arrays are single shared instances, so writing into an element
 * changes it for every user.
 */
package com.allerel.main.model;

import com.allerel.main.utils.Utils;

public interface IConstant {
	/**
	 * As a compile-time constant false, code guarded by if (DEBUG_MODE) can be left out at compile
	 * time. Callers must be recompiled for a change here to reach them.
	 */
	boolean DEBUG_MODE = false;
	
	/**
	 * Key
	 */
	String KEY_SEND_CONTAINER = "send_container_info";
	/**
	 * The KEY_ values all differ from one another, so two entries stored side by side under these
	 * keys never overwrite each other.
	 */
	String KEY_SEND_ADD_PLACE_CONTENTS = "send_add_place_content_info";
	String KEY_SEND_ROUTING_TARGET_TITLE = "send_routing_target_title";
	String KEY_SUBWAY_SET_START_STATION_ID = "stationId";
	String KEY_SUBWAY_SET_DEST_STATION_NAME = "dest_name";
	String KEY_SUBWAY_SET_DEST_STATION_LOCATION = "set_dest_station_lat_lon";
	/*
	 * Path
	 */
	String kDATAPath = "_data";
	/**
	 * kDATAPath holds the same text as DB_SUBWAY_FILE_PREFIX, but they are separate literals, so
	 * editing one leaves the other unchanged.
	 */
	String kDATALandMark = "_landmark";

	String kBaseURL = "http://api.example";
	String kAPIPath = "api";
	/**
	 * Unlike the other request strings, this is already a complete name=value pair, so it is
	 * appended as is rather than paired with a value.
	 */
	String kAPIVersionKey = "v=2";

	String kAPIModeKey = "mode";
	/**
	 * The text "idx" is shared with kIndex, kSubwayIdx and the UserLog primary key, so the same
	 * column or parameter name recurs across contexts.
	 */
	String kAPIModeIdx = "idx";
	String kAPIModeDev = "dev";

	String POI_THUMBNAIL_FOLDER = "thumbnail";
	String POI_THUMBNAIL_DETAIL_FOLDER = "thumbnail_detail";
	
	String kAPIModeSearchWord = "search_word";
	String kAPIModeSearchResults = "search_results";
	String kAPIModeCheckUpdate = "check_update";
	String kAPIModeCitySearch = "city_search";
	String kAPIModePlaceImageList = "place_image_list";
	String kAPIModePlaceRankList = "place_rank_list";
	String kAPIModeMapLocationUser = "map_location_user";
	String kAPIModeMapPoiSearch = "map_poi_search";
	String kAPIModeMapPoiAddPlace = "map_poi_addplace";
	String kAPIModeDownComplete = "download_complete";
	String kAPIModeAppVersion = "app_version";
	/**
	 * "midx" differs from the "idx" used elsewhere, so the two names are not interchangeable.
	 */
	String kAPIModeCheckUpdateIdx = "midx";
	String kAPIModeMaps = "vmaps";

	String kAPIModeMapsFile = "vmapsfile";
	String kAPIModeMapDownloadComplete = "city_download";

	String kAPIModePlaceImage = "place_image";
	String kAPIModeAddContent = "addcontent";
	String kAPIModePlaceImageCheck = "place_image_check";
	/**
	 * Like kAPIVersionKey, this already carries its value ("thumb=1") and is used whole.
	 */
	String kAPIModePlaceImageCheck_Thumb = "thumb=1";
	String kAPIModeWidth = "width";
	String kAPIModeHeight = "height";
	String kAPIModeAddPoiLog = "addpoilog";

	//Container Information
	String kContainer = "container";
	/**
	 * The container table has no plain "country" column. This value is only the stem of the
	 * countryko and countryen columns, and it matches kCountry.
	 */
	String kContainerCountry = "country";
	String kContainerMaintitle = "maintitle";
	String kContainerSubtitle = "subtitle";
	/**
	 * These coordinates, like the center pair and the zoom levels, are text columns in the
	 * container table, so readers must parse them into numbers. The content tables use real for
	 * lat and lng instead.
	 */
	String kContainerStartLatitude = "startlat";
	String kContainerStartLongitude = "startlng";
	String kContainerEndLatitude = "endlat";
	String kContainerEndLongitude = "endlng";
	String kContainerCenterLatitude = "centerlat";
	String kContainerCenterLongitude = "centerlng";
	String kContainerMinZoom = "minzoom";
	String kContainerMaxZoom = "maxzoom";
	String kContainerIconURLString = "icon";
	String kContainerIconLandScapeURLString = "icon_landscape";
	String kContainerMapURLString = "map";
	String kContainerRouting = "routing";
	String kContainerContentURLString = "content";
	String kContainerPrice = "price";
	/**
	 * The three size columns are integer default 0, so a container row inserted without them reads
	 * back 0 rather than null.
	 */
	String kContainerMapSize = "mapsize";
	String kContainerRoutingSize = "routingsize";
	String kContainerContentSize = "contentsize";

	String kCountry = "country";
	String kCity = "city";


	/**
	 * Stored as integer default 0, so a row inserted without this value reads back 0.
	 */
	String kContainerExistSubway = "exist_subway";
	/**
	 * The two codes are distinct ints. 0 is also Java's default for an int field, so an unassigned
	 * code reads as LocationFail.
	 */
	int OutOfBoundBox = 1;
	int LocationFail = 0;

	//Contains Information
	String kContents = "contents";
	/**
	 * "subway" names the subway table created by DB_CREATE_SUBWAY_COLUMNAMES.
	 */
	String kSubway = "subway";

	//Subway ColumName
	String kSubwayCenter ="center";
	String kSubwayIdx ="idx";
	String kSubwayCityIndex = "cityIndex";
	String kSubwayLine = "line";
	/**
	 * These share the texts "lat" and "lng" with kContentLatitude and kContentLongitude. The
	 * UserLog table instead uses "lon" for longitude.
	 */
	String kSubwayLat = "lat";
	String kSubwayLng = "lng";
	String kSubwayTransfers = "transfers";


	//SubwayTable Info
	String D_ROWID = "id";
	/**
	 * "containeridx" is a column in the subway, contents, usercontent, UserContentSync,
	 * HeatContent and UserLog tables, so renaming it touches all six schemas.
	 */
	String kSubwayContainerIDX = "containeridx";

	/**
	 * DB_SUBWAY_FILE_PREFIX + SQLITE_EXTENSION spells the same text as DB_SUBWAY_SQLITE_EXTENSION,
	 * and likewise for the JSON pair. These are independent literals, so they stay equal only if
	 * both are edited together.
	 */
	String DB_SUBWAY_FILE_PREFIX = "_data";
	String DB_SUBWAY_SQLITE_EXTENSION = "_data.sqlite";
	String DB_SUBWAY_JSON_EXTENSION = "_data.json";
	String SQLITE_EXTENSION = ".sqlite";
	String JSON_EXTENSION = ".json";
	String SVG_EXTENSION = ".svg";
	String EXTERNAL_RESOURCE_FOLDER = "assets";
	/**
	 * Each file name column in the subway table is followed by an integer size column that
	 * defaults to 0.
	 */
	String kSubwaySqliteFile = "sqlite_file";
	String kSubwaySqliteSize = "sqlite_size";
	String kSubwayJsonFile = "json_file";
	String kSubwayJsonSize = "json_zie";
	
	//SVG Column Name
	String kSubwaySvgFileKO = "svg_ko_file";
	/**
	 * Each SVG language has a text file column followed by an integer size column that defaults to
	 * 0. The four pairs appear in this same order in both the create statement and
	 * TABLE_SUBWAY_COLUMNAMES.
	 */
	String kSubwaySvgFileKOSize = "svg_ko_file_size";
	String kSubwaySvgFileEN= "svg_en_file";
	String kSubwaySvgFileENSize = "svg_en_file_size";
	String kSubwaySvgFileJA= "svg_ja_file";
	String kSubwaySvgFileJASize = "svg_ja_file_size";
	String kSubwaySvgFileCN= "svg_cn_file";
	String kSubwaySvgFileCNSize = "svg_cn_file_size";

	//Content Column Name
	String kContentCategory = "category";

	String kPlaceIDX = "placeidx";
	String kIndex = "idx";
	String kTitle = "title";
	/**
	 * kContentContents equals kContents, which is also a table name, so the contents table has a
	 * column called contents.
	 */
	String kContentContents = "contents";
	String kContentAddress = "address";
	/**
	 * This is the same text as kUserContentSyncCheckSum, so both constants name one column
	 * spelling.
	 */
	String kContentCheckSum = "checksum";
	String kContentTags = "tags";
	String kContentLatitude = "lat";
	String kContentLongitude = "lng";
	String kContentLandmarkImageURLString = "landmark";
	String kContentOperatingTime = "operating_time";
	String kContentContacts = "contacts";
	String kContentContacts2 = "contacts2";
	String kContentHomePage = "homepage";
	/**
	 * istop is integer default 0, so rows inserted without it read back 0.
	 */
	String kContentIsTop = "istop";
	String kContentDangerLevel = "danger_level";
	String kContentPoint = "point";
	String kContentRank = "rank";
	String kContentUserKey = "user_key";

	//Contents Detail Image
	String kContentsDetailImage = "ContentsDetailImage";
	String kContentsDetailImageIDX = "imageIdx";
	String kContentsDetailImageURL = "image_URL";
	String kContentsDetailCopyright = "copyright";

	//Date
	String kInsertDate = "insertdate";
	/**
	 * Insert, update and create dates are all declared as text columns, so any ordering by date
	 * compares strings.
	 */
	String kUpdateDate = "updatedate";
	String kCreateDate = "createdate";

	// ContentsDatabase
	String kContentsFolderName = "data";

	//Maps
	String kUpdate = "exist_update";

	String kAvailableMapCellIdentifier = "AvailableMapCell";
	String kDownloadedMapCellIdentifier = "DownloadedMapCell";
	String kSearchedContentCellIdentifier = "SearchedContentCell";

	String kAvailableMapListSegueIdentifier = "AvailableMapListSegue";
	String kMapViewSegueIdentifier = "MapViewSegue";


	/**
	 * The result codes 2, 30, 31 and 990 are all distinct, so one handler can tell them apart by
	 * value alone.
	 */
	int RESULT_CODE_MAP_DIRECT_LIST = 2;
	int SEARCH_RESULT_TIMER = 500;
	int LIST_DELETE_BUTTON_SHOWTIME = 250;

	/**
	 * Visible is 0, the default value of a Java int field, while invisible is 1.
	 */
	int summaryViewVisible = 0;
	int summaryViewInVisible = 1;

	String kPriority = "priority";

	//InApp
	String kProductIdentifier = "productIdentifier";
	String kTransactionIdentifier = "transactionIdentifier";
	String kPayment = "payment";


	//User Content Table
	String kUserContent = "usercontent";

	//User Content Sync Table
	String kUserContentSync = "UserContentSync";
	/**
	 * The sync flag column is spelled "Sync". SQLite compares column names case-insensitively, so
	 * "sync" resolves to the same column.
	 */
	String kUserContentSyncCheckSum = "checksum";
	String kUserContentSyncSync = "Sync";

	//HeatContent Table
	String kHeatContent = "HeatContent";
	/**
	 * This is the same text as the kUserContent table name, but here it is an integer default 0
	 * column inside HeatContent.
	 */
	String kHeatContentUserContent = "usercontent";
	String kHeatContentServerSend = "serversend";

	//User Log
	String kUserLog = "UserLog";
	String kLoggingDevice = "device";
	/**
	 * The UserLog table's OS column is the literal "deviceOS", not this value.
	 */
	String kLoggingOS = "OS";
	String kLoggingMapCategory = "category";
	String kLoggingLogType = "logType";
	/**
	 * Longitude is "lon" here, while the content tables use "lng", so log and content columns
	 * cannot share one constant.
	 */
	String kLoggingLongitude ="lon";
	String kLoggingLatitude ="lat";
	String kLoggingLogDate ="logdate";
	String kLoggingDeviceUUId ="uuid";
	String kLoggingGender ="gender";
	String kLoggingAge ="age";
	String kLoggingUserIdx ="useridx";
	String kLoggingPoiIdx ="poiIdx";
	String kLoggingPoiType ="poiType";
	String kLoggingAppVersion = "app_version";
	String kLoggingAllow = "allow";
	/**
	 * "count" is also the name of an SQL aggregate function. As a column name in UserLog it is
	 * accepted by SQLite.
	 */
	String kLoggingContentsDetailImageSwipeCount = "count";
	String kLoggingKeywords = "keywords";
	String kLoggingStartIdx = "subwayStartIdx";
	String kLoggingEndIdx = "subwayEndIdx";
	
	/*
	 * Result Code
	 */
	int RESULT_CODE_MAP_SELECt_SUBWAY_ITEM = 990;
	int RESULT_CODE_MAP_ADD_PLACE_SUCCESS = 30;
	int RESULT_CODE_MAP_ADD_PLACE_FAIL = 31;

	//Database
	String DB_SUBWAY_FOLDER = "subway";
	/**
	 * DB_POSTFIX and DB_SUBWAY both end with the same text as SQLITE_EXTENSION.
	 */
	String DB_PREFIX = "_dmap_";
	String DB_POSTFIX = "_contents.sqlite";
	String DB_SUBWAY = "subway.sqlite";
	String DB_NAME = "conatiner";
	int DB_VERSION = 2;


	String LINES_LINE = "line";
	String LINES_NAME_KO = "name_ko";
	String LINES_NAME_EN = "name_en";
	/**
	 * The Japanese suffix here is "jp" while kLanguageJapan is "ja", so these names cannot be
	 * built by appending a language code.
	 */
	String LINES_NAME_JP = "name_jp";
	String LINES_NAME_CN = "name_cn";
	String LINES_BACKGROUNE_COLOR = "color_back";
	String LINES_TEXT_COLOR = "color_text";

	String DATABASE_TABLE_NAME_LINES = "lines";
	String DATABASE_TABLE_NAME_SUBWAYSTATION = "SubwayStation";
	String DATABASE_TABLE_NAME_SUBWAYSTATION_EXIT = "SubwayStationExit";
	String DATABASE_TABLE_NAME_RECENTSEARCH = "SubwayRecentSearch";
	
	

	String RECENTSEARCH_INDEX = "Index";
	String RECENTSEARCH_TYPE = "Type";
	String RECENTSEARCH_START_INDEX = "StartIndex";
	String RECENTSEARCH_END_INDEX = "EndIndex";
	String RECENTSEARCH_STATION_INDEX = "StationIndex";
	String RECENTSEARCH_INSERT_DATE = "InsertDate";
	String RECENTSEARCH_CITY_INDEX = "CityIndex";

	/*
	 * Language
	 */
	String kLanguageKorea = "ko";
	String kLanguageEnglish = "en";
	String kLanguageJapan = "ja";
	/**
	 * The two Chinese codes contain a hyphen, and an unquoted hyphen does not parse inside an SQL
	 * column name. That is why the container schema passes the titles built from them through
	 * Utils.replaceHyphenWithUnderLine.
	 */
	String kLanguageChina_TW = "zh-TW";
	String kLanguageChina_CN = "zh-CN";

	/*
	 * Category Image
	 */
	int LANDMARK_MAX_SIZE_DP = 45;

	/*
	 * Open API CP Type
	 */
	String kCpNameTourtips = "Tourtips";
	String kCpNameTripadvisor = "Tripadvisor";
	String kCpNameFoursquare = "Foursquare";
	
	String kExternalData = "ExternalData";
	String kExternalDataStaticFile = "static_file";
	String kExternalDataStaticSize = "static_size";
	String kExternalDataCoastsFile = "coasts_file";
	String kExternalDataCoastsSize = "coasts_size";
	String kExternalDataResourceFile = "resource_file";
	String kExternalDataResourceSize = "resource_size";

	String kLanguageCode = "languagecode";
	/**
	 * The schema strings in this interface spell types in lowercase literals rather than using
	 * these constants. SQLite treats type names case-insensitively, so both spellings declare the
	 * same types.
	 */
	String kSQLiteDataTypeINTEGER = "INTEGER";
	String kSQLiteDataTypeTEXT = "TEXT";
	String kSQLiteDataTypeDATETIME = "DATETIME";
	String kSQLiteDataTypeNULL = "NULL";
	String kSQLiteDataTypeREAL = "REAL";
	String kSQLiteDataTypeBLOB = "BLOB";

	/**
	 * Column names and order must line up with TABLE_CONTAINER_COLUMNAMES, which lists the same 30
	 * columns without the autoincrement id. Country and title columns are literals here but built
	 * by concatenation there: kCountry + kLanguageKorea = "country" + "ko" = "countryko". Renaming
	 * kCountry or kContainerMaintitle alone therefore breaks the match. Both places pass the
	 * Chinese title names through the same Utils.replaceHyphenWithUnderLine call, so those stay
	 * equal whatever it returns. Coordinates and zoom levels are stored as text. A plain CREATE
	 * TABLE fails if the table already exists.
	 */
	String DB_CREATE_CONATINER = "create table " + kContainer + " ("
			+ D_ROWID + " integer primary key autoincrement, "
			+ "idx text, "
			+ "countryko text, "
			+ "countryen text, "
			+ "maintitleko text, "
			+ "maintitleen text, "
			+ "maintitleja text, "
			+ Utils.replaceHyphenWithUnderLine("maintitle" + kLanguageChina_CN)+" text, "
			+ Utils.replaceHyphenWithUnderLine("maintitle" + kLanguageChina_TW)+" text, "
			+ kContainerSubtitle +" text, "
			+ kContainerStartLatitude +" text, "
			+ kContainerStartLongitude +" text, "
			+ kContainerEndLatitude +" text, "
			+ kContainerEndLongitude +" text, "
			+ kContainerCenterLatitude +" text, "
			+ kContainerCenterLongitude +" text, "
			+ kContainerMinZoom +" text, "
			+ kContainerMaxZoom +" text, "
			+ kContainerIconURLString +" text, "
			+ kContainerIconLandScapeURLString +" text, "
			+ kContainerMapURLString +" text, "
			+ kContainerRouting +" text, "
			+ kContainerContentURLString +" text, "
			+ kContainerPrice +" text, "
			+ kInsertDate +" text, "
			+ kUpdateDate +" text, "
			+ kContainerMapSize + " integer default 0, "
			+ kContainerRoutingSize + " integer default 0, "
			+ kContainerContentSize + " integer default 0, "
			+ kUpdate + " integer default 0, "
			+ kContainerExistSubway + " integer default 0);";

	/**
	 * The id column is omitted, so position i in this 30-entry array is column i+1 of the table.
	 * For example, kIndex is entry 0 here and column 1 in the table.
	 */
	String TABLE_CONTAINER_COLUMNAMES[] = {
			kIndex
			, kCountry + kLanguageKorea 
			, kCountry + kLanguageEnglish 
			, kContainerMaintitle + kLanguageKorea 
			, kContainerMaintitle + kLanguageEnglish 
			, kContainerMaintitle + kLanguageJapan 
			, Utils.replaceHyphenWithUnderLine(kContainerMaintitle + kLanguageChina_CN)
			, Utils.replaceHyphenWithUnderLine(kContainerMaintitle + kLanguageChina_TW)
			, kContainerSubtitle 
			, kContainerStartLatitude 
			, kContainerStartLongitude 
			, kContainerEndLatitude 
			, kContainerEndLongitude 
			, kContainerCenterLatitude 
			, kContainerCenterLongitude 
			, kContainerMinZoom 
			, kContainerMaxZoom 
			, kContainerIconURLString 
			, kContainerIconLandScapeURLString 
			, kContainerMapURLString 
			, kContainerRouting 
			, kContainerContentURLString 
			, kContainerPrice 
			, kInsertDate 
			, kUpdateDate 
			, kContainerMapSize 
			, kContainerRoutingSize 
			, kContainerContentSize 
			, kUpdate
			, kContainerExistSubway};

	String TABLE_INFO[] = { 
			kContainer
			, kContents
			, IConstant.kUserContent
	};

	/**
	 * These five names cover tables created by TABLE_CREATE_CONTAINER_INFO. ExternalData and
	 * UserLog are created there too but are not listed here.
	 */
	String TABLE_CONTAINER_INFO[] = { 
			kContainer
			, IConstant.kSubway
			, IConstant.kUserContentSync
			, IConstant.kHeatContent
			, IConstant.DATABASE_TABLE_NAME_RECENTSEARCH
	};
	
	
	String TABLE_CONTENTS_INFO[] = { 
			kContents
			, IConstant.kUserContent
	};

	/**
	 * The statement has 18 columns including id. A plain CREATE TABLE fails if the subway table
	 * already exists.
	 */
	String DB_CREATE_SUBWAY_COLUMNAMES = "create table "+ kSubway + " ("
			+ D_ROWID + " integer primary key autoincrement, "
			+ kSubwayContainerIDX + " text, "
			+ kSubwayCenter + " text, "
			+ kSubwayJsonFile + " text, "
			+ kSubwayJsonSize + " integer default 0, "
			+ kSubwaySqliteFile + " text, "
			+ kSubwaySqliteSize + " integer default 0, "
			+ kSubwaySvgFileKO + " text, "
			+ kSubwaySvgFileKOSize + " integer default 0, "
			+ kSubwaySvgFileEN + " text, "
			+ kSubwaySvgFileENSize + " integer default 0, "
			+ kSubwaySvgFileJA + " text, "
			+ kSubwaySvgFileJASize + " integer default 0, "
			+ kSubwaySvgFileCN + " text, "
			+ kSubwaySvgFileCNSize + " integer default 0, "
			+ kInsertDate +" text, "
			+ kUpdateDate +" text, "
			+ kUpdate + " integer default 0); ";

	/**
	 * The 14 names follow the create statement's order from containeridx through the Chinese SVG
	 * size. The id, the two dates and exist_update are not included.
	 */
	String TABLE_SUBWAY_COLUMNAMES[] = {
			kSubwayContainerIDX
			, kSubwayCenter
			, kSubwayJsonFile
			, kSubwayJsonSize
			, kSubwaySqliteFile 
			, kSubwaySqliteSize
			, kSubwaySvgFileKO
			, kSubwaySvgFileKOSize
			, kSubwaySvgFileEN 
			, kSubwaySvgFileENSize
			, kSubwaySvgFileJA
			, kSubwaySvgFileJASize
			, kSubwaySvgFileCN 
			, kSubwaySvgFileCNSize
	};

	String DB_CREATE_CONTENTS = "create table " + kContents + " ("
			+ D_ROWID + " integer primary key autoincrement, "
			+ kSubwayContainerIDX + " text, "
			+ kIndex + " text, "
			+ kContentCategory + " integer default 0, "
			+ kTitle + " text, "
			+ kContents + " text, "
			+ kContentAddress + " text, "
			+ kContentTags + " text, "
			+ kContentLatitude + " real, " 
			+ kContentLongitude + " real, " 
			+ kContentLandmarkImageURLString + " text, "
			+ kContentOperatingTime + " text, "
			+ kContentContacts + " text, "
			+ kContentContacts2 + " text, "
			+ kContentHomePage + " text, "
			+ kContentIsTop + " integer default 0, "
			+ kInsertDate +" text, "
			+ kUpdateDate +" text); ";

	String TABLE_CONTENTS_COLUMNAMES[] = { 
			kSubwayContainerIDX 
			, kIndex 
			, kPlaceIDX 
			, kLanguageCode 
			, kContentCategory 
			, kTitle 
			, kContents 
			, kContentAddress 
			, kContentTags 
			, kContentLatitude  
			, kContentLongitude  
			, kContentLandmarkImageURLString 
			, kContentOperatingTime 
			, kContentContacts  
			, kContentContacts2 
			, kContentHomePage  
			, kContentIsTop
			, kInsertDate 
			, kUpdateDate 
			, kContentUserKey 
			, kContentRank 
			, kContentPoint};

	/**
	 * The columns are those of the contents table plus checksum after idx and user_key before the
	 * dates.
	 */
	String DB_CREATE_USER_CONTENTS = "create table " + kUserContent + " ("
			+ D_ROWID + " integer primary key autoincrement, "
			+ kSubwayContainerIDX + " text, "
			+ kIndex + " text, "
			+ kContentCheckSum + " text, "
			+ kContentCategory + " integer default 0, "
			+ kTitle + " text, "
			+ kContents + " text, "
			+ kContentAddress + " text, "
			+ kContentTags + " text, "
			+ kContentLatitude + " real, " 
			+ kContentLongitude + " real, " 
			+ kContentLandmarkImageURLString + " text, "
			+ kContentOperatingTime + " text, "
			+ kContentContacts + " text, "
			+ kContentContacts2 + " text, "
			+ kContentHomePage + " text, "
			+ kContentIsTop + " integer default 0, "
			+ kContentUserKey + " text, "
			+ kInsertDate +" text, "
			+ kUpdateDate +" text); ";

	String TABLE_USER_CONTENTS_COLUMNAMES[] = {
			kSubwayContainerIDX
			, kIndex
			, kLanguageCode 
			, kContentCategory 
			, kTitle 
			, kContents 
			, kContentAddress 
			, kContentTags 
			, kContentLatitude  
			, kContentLongitude  
			, kContentLandmarkImageURLString 
			, kContentOperatingTime 
			, kContentContacts  
			, kContentContacts2 
			, kContentHomePage  
			, kContentIsTop
			, kContentUserKey 
			, kInsertDate 
			, kUpdateDate};



	/**
	 * This table records a single createdate instead of insert and update dates. The Sync flag
	 * defaults to 0.
	 */
	String DB_CREATE_USER_CONTENT_SYNC = "create table " + kUserContentSync + " ("
			+ D_ROWID + " integer primary key autoincrement, "
			+ kSubwayContainerIDX + " text, "
			+ kContentCheckSum + " text, "
			+ kLanguageCode + " text, "
			+ kContentCategory + " integer default 0, "
			+ kTitle + " text, "
			+ kContents + " text, "
			+ kContentAddress + " text, "
			+ kContentUserKey + " text, "
			+ kContentLatitude + " real, " 
			+ kContentLongitude + " real, " 
			+ kUserContentSyncSync + " integer default 0, "
			+ kCreateDate +" text); ";
	/**
	 * The 12 names match the create statement column for column without id, so position i here is
	 * column i+1 of the table.
	 */
	String TABLE_USER_CONTENT_SYNC_COLUMNAMES[] = {
			kSubwayContainerIDX
			, kContentCheckSum
			, kLanguageCode 
			, kContentCategory 
			, kTitle 
			, kContents 
			, kContentAddress 
			, kContentUserKey
			, kContentLatitude  
			, kContentLongitude
			, kUserContentSyncSync	
			, kCreateDate };

	String DB_CREATE_HEAT_CONTENT = "create table " + kHeatContent + " ("
			+ D_ROWID + " integer primary key autoincrement, "
			+ kIndex + " text, "
			+ kPlaceIDX + " integer default 0, "
			+ kLanguageCode + " text, "
			+ kSubwayContainerIDX + " text, "
			+ kHeatContentUserContent + " integer default 0, "
			+ kCreateDate +" text, "
			+ kHeatContentServerSend + " integer default 0); ";
	/**
	 * These are the same seven columns as the create statement, but containeridx comes second here
	 * and fourth there. Positions in this array therefore do not line up with table positions.
	 */
	String TABLE_HEAT_CONTENT_COLUMNAMES[] = {
			kIndex
			, kSubwayContainerIDX
			, kPlaceIDX
			, kLanguageCode 
			, kHeatContentUserContent 
			, kCreateDate 
			, kHeatContentServerSend };

	String DB_CREATE_EXTERNAL_DATA = "create table " + kExternalData + " ("
			+ D_ROWID + " integer primary key autoincrement, "
			+ kExternalDataStaticFile + " text, "
			+ kExternalDataStaticSize + " integer default 0, "
			+ kExternalDataCoastsFile + " text, "
			+ kExternalDataCoastsSize + " integer default 0, "
			+ kExternalDataResourceFile + " text, "
			+ kExternalDataResourceSize + " integer default 0);";
	/**
	 * The six names follow the create statement's order without id.
	 */
	String TABLE_EXTERNAL_DATA_COLUMNAMES[] = {
			kExternalDataStaticFile
			, kExternalDataStaticSize
			, kExternalDataCoastsFile
			, kExternalDataCoastsSize
			, kExternalDataResourceFile
			, kExternalDataResourceSize};

	
	
	/**
	 * The key column is idx, not the id used by the other tables. IF NOT EXISTS makes repeated
	 * runs a no-op.
	 */
	String DB_CREATE_CONTENTS_DETAIL_IMAGE = "create table if not exists " + kContentsDetailImage + " ("
			+ kIndex + " integer primary key autoincrement, "
			+ kPlaceIDX + " integer default 0, "
			+ kContentsDetailImageIDX + " integer default 0, "
			+ kContentsDetailImageURL + " text, "
			+ kContentsDetailCopyright + " text, "
			+ kInsertDate +" text);";
	/**
	 * Unlike most column arrays here, this one includes its autoincrement key idx as its first
	 * entry.
	 */
	String TABLE_CONTENTS_DETAIL_IMAGE_COLUMNAMES[] = {
			kIndex
			, kPlaceIDX 
			, kContentsDetailImageIDX 
			, kContentsDetailImageURL 
			, kContentsDetailCopyright 
			, kInsertDate};

	/**
	 * Names are wrapped in single quotes, which SQLite accepts as identifiers here. Quoting is
	 * needed for the column "Index", which is an SQL keyword. Type is NOT NULL, so inserts without
	 * it fail.
	 */
	String CREATE_TABLE_RECENTSEARCH = "CREATE TABLE '" + DATABASE_TABLE_NAME_RECENTSEARCH + "'"+
			"("+
			"'" + RECENTSEARCH_INDEX  + "' INTEGER PRIMARY KEY AUTOINCREMENT,"+
			"'" + RECENTSEARCH_TYPE  + "' INTEGER NOT NULL, "+
			"'" + RECENTSEARCH_START_INDEX  + "' TEXT, "+
			"'" + RECENTSEARCH_END_INDEX  + "' TEXT, "+
			"'" + RECENTSEARCH_STATION_INDEX  + "' TEXT, "+
			"'" + RECENTSEARCH_INSERT_DATE  + "' TEXT, "+
			"'" + RECENTSEARCH_CITY_INDEX  + "' TEXT "+
			")";
	
	/**
	 * IF NOT EXISTS lets this run again without error. Inserts that omit uuid, logType or
	 * createdate fail because those columns are NOT NULL.
	 */
	String DB_CREATE_USER_LOG = "CREATE TABLE IF NOT EXISTS " + kUserLog + " ("
			+"idx"           + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ kLoggingDeviceUUId + " TEXT NOT NULL, "
			+ kLoggingUserIdx + " TEXT, "
			+ kSubwayContainerIDX + " INTEGER, "
			+ kLoggingPoiIdx + " INTEGER, "
			+ kPlaceIDX + " INTEGER, "
			+ kLoggingPoiType + " TEXT, "
			+ kLoggingDevice + " TEXT, "
			+ "deviceOS" + " TEXT, "
			+ kLoggingAppVersion + " TEXT, "
			+ kLoggingLatitude    + " TEXT, "
			+ kLoggingLongitude    + " TEXT, "
			+ kLoggingGender + " INTEGER, "
			+ kLoggingAge + " INTEGER, "
			+ kLoggingKeywords + " TEXT, "
			+ kLoggingStartIdx + " TEXT, "
			+ kLoggingEndIdx + " TEXT, "
			+ kLoggingAllow + " INTEGER, "
			+ kLoggingMapCategory + " INTEGER, "
			+ kLoggingContentsDetailImageSwipeCount + " INTEGER, "
			+ kLoggingLogType + " TEXT NOT NULL, "
			+ kCreateDate + " TEXT NOT NULL"
			+ ");";
	
	/**
	 * The seven statements run in array order. Every one except the UserLog statement is a plain
	 * CREATE TABLE, so running the array a second time on the same database fails at the first
	 * entry.
	 */
	String TABLE_CREATE_CONTAINER_INFO[] = { 
			DB_CREATE_CONATINER
			, IConstant.DB_CREATE_SUBWAY_COLUMNAMES
			, IConstant.DB_CREATE_USER_CONTENT_SYNC
			, IConstant.DB_CREATE_HEAT_CONTENT
			, IConstant.CREATE_TABLE_RECENTSEARCH
			, IConstant.DB_CREATE_EXTERNAL_DATA
			, IConstant.DB_CREATE_USER_LOG
	};
	
	/**
	 * The 22 names match DB_CREATE_USER_LOG one for one, in order, including the key idx and the
	 * literal deviceOS.
	 */
	String TABLE_USER_LOG_COLUM_NAMES[] = {
			"idx"
			, kLoggingDeviceUUId 
			, kLoggingUserIdx 
			, kSubwayContainerIDX 
			, kLoggingPoiIdx 
			, kPlaceIDX
			, kLoggingPoiType 
			, kLoggingDevice 
			, "deviceOS"
			, kLoggingAppVersion
			, kLoggingLatitude 
			, kLoggingLongitude 
			, kLoggingGender 
			, kLoggingAge 
			, kLoggingKeywords
			, kLoggingStartIdx
			, kLoggingEndIdx
			, kLoggingAllow
			, kLoggingMapCategory 
			, kLoggingContentsDetailImageSwipeCount
			, kLoggingLogType 
			, kCreateDate
	};
}
