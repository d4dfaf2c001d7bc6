/*
 * Single shared store of app settings and user state, built on the put and get methods of
 * BasePreferenceManager. It holds first-run and intro flags, the selected city, last coordinates,
 * login details, and the like, public and bookmark state of the page last acted on. The like,
 * public and bookmark setters all write the same place and plan id keys. Callers get it through
 * getInstance, which builds it once from the first context passed in.
 */
package com.allerel.main.utils;

import android.content.Context;
import android.text.TextUtils;

public class PreferenceManager extends BasePreferenceManager {
	private static final String KEY_IS_FIRST = "key_is_first";
	private static final String KEY_CITY_INDEX = "key_city_index";
	private static final String KEY_CITY = "key_city";

	private static final String KEY_SUBWAY_EXIST = "key_subway_exits";

	private static final String KEY_INTRO_REPEAT = "key_intro_repeat";

	public static final String KEY_SAVE_LAST_LATITUDE = "lastLatitude";
	public static final String KEY_SAVE_LAST_LONGITUDE = "lastLongitude";
	//좋아요 관련 key
	private static final String KEY_LIKE_COUNT = "key_like_count";
	private static final String KEY_PLACE_INDEX = "key_place_index";
	private static final String KEY_PLAN_INDEX = "key_plan_index";
	private static final String KEY_PUBLIC_STATE = "key_public_state";
	//북마크 관련 key
	private static final String KEY_BOOKMARK_STATE = "key_bookmark_state";
	//로긴 관련 key
	private static final String KEY_USER_SEQ = "key_user_seq";
	private static final String KEY_USER_EMAIL = "key_user_email";
	private static final String KEY_USER_NAME = "key_user_Name";
	private static final String KEY_USER_PROFILE = "key_user_profile";
	private static final String KEY_AUTO_LOGIN = "key_auto_login";

	/**
	 * Created lazily by getInstance; later calls ignore their context argument.
	 */
	private static PreferenceManager instance;

	public static final String KEY_FIRST_RUN_MAP_STATE = "key_first_run_map";
    public static final String KEY_REGISTER_UUID = "key_register_uuid";

    public static final String KEY_LATITUDE = "Latitude";
	public static final String KEY_LONGITUDE = "Longitude";

	private static final String KEY_STATE_NP_OPENED = "NpOpened";
	private static final String KEY_STATE_PP_OPENED = "PpOpened";
	private static final String KEY_STATE_MAP_OBJECT = "MapObject";
    private static final String KEY_UPDATE_CHECK_ID_LIST = "key_update_check_id_list";

	/**
	 * The inner null check stops two threads that both passed the outer check from each creating
	 * an instance.
	 */
	public static PreferenceManager getInstance(Context mContext) {
		if(instance == null){
			synchronized (PreferenceManager.class) {
				if(instance == null){
					instance = new PreferenceManager(mContext);
				}
			}
		}
		return instance;
	}

	private PreferenceManager(Context context) {
		super(context);
	}

	public void setIsFirst(boolean flag) {
		put(KEY_IS_FIRST, flag);
	}

	/**
	 * Defaults to true, so a fresh install reads as first run until setIsFirst(false) is called.
	 */
	public boolean getIsFirst() {
		return get(KEY_IS_FIRST, true);
	}

	public void putCityIndex(int cityIdx) {
		put(KEY_CITY_INDEX, cityIdx);
	}

	public int getCityIndex() {
		return get(KEY_CITY_INDEX, 0);
	}


	/**
	 * Uses the decimal form of the int as the key, e.g. 3 is stored under "3", in the same key
	 * space as the named keys.
	 */
	public void setSubwayRecentSearch(int key, String value) {
		put(String.valueOf(key), value);
	}

	public String getSubwayRecentSearch(int key) {
		return get(String.valueOf(key));
	}

	/**
	 * setIsSubwayExits and setIsSubwayExist write the same key, and their getters read it with the
	 * same default.
	 */
	public void setIsSubwayExits(boolean flag) {
		put(KEY_SUBWAY_EXIST, flag);
	}

	public boolean getIsSubwayExits() {
		return get(KEY_SUBWAY_EXIST, false);
	}



	public void setLastLatitude(String lastLatPref) {
		put(KEY_SAVE_LAST_LATITUDE, lastLatPref);
	}

	public void setLastLongitude(String lastLongiPref) {
		put(KEY_SAVE_LAST_LONGITUDE, lastLongiPref);
	}

	public String getLastLatitude() {
		return get(KEY_SAVE_LAST_LATITUDE);
	}

	public String getLastLongitude() {
		return get(KEY_SAVE_LAST_LONGITUDE);
	}
    //유저 정보 모두 초기화
    public void clearUserInfo() {
        // A blank sequence makes isLoggedIn return false afterwards.
        put(KEY_USER_SEQ, "");
        put(KEY_USER_EMAIL, "");
        put(KEY_USER_NAME, "");
        put(KEY_USER_PROFILE, "");
        put(KEY_AUTO_LOGIN, false);
    }
	//각 페이지별 좋아요 값 기능 저장
	public void setLikeCount(String currentPage, String poiId, String likeCount) {
		// A page other than "place" or "plan" stores only the count and leaves both ids unchanged;
		// a null currentPage throws here.
		if(currentPage.equals("place")){
			put(KEY_PLACE_INDEX, poiId);
		}else if(currentPage.equals("plan")){
			put(KEY_PLAN_INDEX, poiId);
		}
		put(KEY_LIKE_COUNT, likeCount);
	}
	//좋아요 정보 모두 초기화
	public void clearLikeCount(){
		put(KEY_PLACE_INDEX, "");
		put(KEY_PLAN_INDEX, "");
		put(KEY_LIKE_COUNT, "");
	}
	//공유 정보 모두 초기화
	public void clearPublicState(){
		// Also blanks the place and plan ids that the like and bookmark state use.
		put(KEY_PLACE_INDEX, "");
		put(KEY_PLAN_INDEX, "");
		put(KEY_PUBLIC_STATE, "");
	}
    //북마크 상태 저장 여부
	public boolean isBookmark() {
		// Defaults to true when never set, and clearBookmarkState writes true back rather than
		// clearing it.
		return get(KEY_BOOKMARK_STATE, true);
	}
	//현재 공유상태 저장
	public void setPublicState(String currentPage, String poiId, String publicState) {
		if(currentPage.equals("place")){
			put(KEY_PLACE_INDEX, poiId);
		}else if(currentPage.equals("plan")){
			put(KEY_PLAN_INDEX, poiId);
		}
		put(KEY_PUBLIC_STATE, publicState);
	}
	//공유 상태 반환
	public String isPublicState() {
		return get(KEY_PUBLIC_STATE);
	}
	//북마크 상태 갱신
	public void setBookmarkState(String currentPage, String poiId, boolean bookmarkState) {
		if(currentPage.equals("place")){
			put(KEY_PLACE_INDEX, poiId);
		}else if(currentPage.equals("plan")){
			put(KEY_PLAN_INDEX, poiId);
		}
		put(KEY_BOOKMARK_STATE, bookmarkState);
	}
	//북마크 정보 모두 클리어
	public void clearBookmarkState() {
		 put(KEY_PLACE_INDEX, "");
		 put(KEY_PLAN_INDEX, "");
		 put(KEY_BOOKMARK_STATE, true);
	}
	//로그인 유무
	public boolean isLoggedIn() {
		// Only a non-empty user sequence counts as logged in; the other user fields are not
		// checked.
		return !TextUtils.isEmpty(getUserSeq());
	}
	//유저 번호
	public void setUserSeq(String userSeq) {
		put(KEY_USER_SEQ, userSeq);
	}
	//유저 이매일
	public void setUserEmail(String userEmail) {
		put(KEY_USER_EMAIL, userEmail);
	}
	//유저 이매일 반환
	public String getUserEmail() {
		return get(KEY_USER_EMAIL);
	}
	//유주 이름 저장
	public void setUserName(String userName) {
		put(KEY_USER_NAME, userName);
	}
	//유저 이름 반환
	public String getUserName() {
		return get(KEY_USER_NAME);
	}
	//유저 프로필 주소
	public void setUserProfile(String userProfile) {
		put(KEY_USER_PROFILE, userProfile);
	}
	//유저 아이디 번호
	public String getUserSeq() {
		return get(KEY_USER_SEQ);
	}
	//자동로그인 유무 설정
	public void setIsAutoLogin(boolean autoLogin) {
		put(KEY_AUTO_LOGIN, autoLogin);
	}

	public String getUserProfile() {
		String userProfile = get(KEY_USER_PROFILE);
		// A missing or empty value becomes "", so callers never receive null from this getter.
		if (TextUtils.isEmpty(userProfile)) {
			userProfile = "";
		}
		return userProfile;
	}
	//자동로그인 유무 반환
	public boolean getIsAutoLogin() {
		return get(KEY_AUTO_LOGIN, false);
	}

	public String getLikeCount() {
		return get(KEY_LIKE_COUNT);
	}
	//플랜 번호
	public String getPlanIndex() {
		return get(KEY_PLAN_INDEX);
	}

	public String getPlaceIndex() {
		return get(KEY_PLACE_INDEX);
	}

	public void setIsCreateFirstRunMap() {
		// Only this method writes the flag, and it only sets it to true, so once set it is never
		// cleared here.
		if(!getIsFisrtRunMap()) {
			put(KEY_FIRST_RUN_MAP_STATE, true);
		}
	}

	public boolean getIsFisrtRunMap() {
		return get(KEY_FIRST_RUN_MAP_STATE, false);
	}

	public boolean getIsSubwayExist() {
		return get(KEY_SUBWAY_EXIST, false);
	}

	public void setIsSubwayExist(boolean isExist) {
		 put(KEY_SUBWAY_EXIST, isExist);
	}

    public void setRegisterUUDI(String uuid) {
        // Read back through getUUID, which uses the same key.
        put(KEY_REGISTER_UUID, uuid);
    }

    public String getUUID() {
        return get(KEY_REGISTER_UUID);
    }

	public void setIsNavigationPageOpened(boolean opened) {
		put(KEY_STATE_NP_OPENED, opened);
	}

	public boolean getIsNavigationPageOpened() {
		return get(KEY_STATE_NP_OPENED, false);
	}

    public String getUpdateCityIdxList() {
        return get(KEY_UPDATE_CHECK_ID_LIST);
    }

    public void setUpdateCityIdxList(String idxList) {
        put(KEY_UPDATE_CHECK_ID_LIST, idxList);
    }

    public void resetUpdateCityIdxList() {
        put(KEY_UPDATE_CHECK_ID_LIST, null);
    }

    public void setIntroRepeat(boolean value) {
        put(KEY_INTRO_REPEAT, value);
    }

    public boolean getIntroRepeat() {
       return get(KEY_INTRO_REPEAT, false);
    }
}
