package com.allerel.main.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.RectF;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.allerel.main.model.subway.SubwayDataInfo;
import com.allerel.main.utils.Utils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 컨테이너에 관한 객체
 */
public class Container implements Parcelable, IConstant, IContainer {

    private static final String IMAGE_EXTENSION = ".png"; // 아이콘 image 확장명
    public String idx; // index
    public String country_ko; // 한국어 국가명
    public String country_en; // 영어 국가명
    public String mainTitle_ko; // 한국어 타이틀명
    public String mainTitle_en; // 영어 타이틀명
    public String mainTitle_ja; // 일본어 타이틀명
    public String mainTitle_zh_cn; // 중국어(간체) 타이틀명
    public String mainTitle_zh_tw; // 중국어(번체) 타이틀명
    public String subTitle; // 부제목 타이틀명
    public String startLat; // 시작 위도
    public String startLng; // 시작 경도
    public String endLat; // 끝 위도
    public String endLng; // 끝 경도
    public String centerLat; // 중심 위도
    public String centerLng; // 중심 경도
    public String minZoom; // 최소 줌 레벨
    public String maxZoom; // 최대 줌 레벨
    public String icon; // 아이콘 이미지
    public String iconLandScape; // 가로 아이콘 이미지
    public String map; // 지도
    public String routing; // 루팅데이터
    public String contentSqlite; // 컨텐츠 스퀄라이트
    /**
     * Values parsed from JSON carry a "$" prefix; see getPrice.
     */
    public String price; // 가격
    public String insertDate; // 등록날짜
    public String updateDate; // 수정날짜
    public int mapSize; // map 사이즈
    public int routingSize; // rotuing 사이즈
    public int contentSize; // content 사이즈
    public int isUpdate; // 콘텐츠 업데이트 유무
    public int isExistSubway; // 지하철 존재유무 (1 - 존재, 0:없음)
    /**
     * Filled lazily by getMapKey while null.
     */
    public String mapkey; // mapkey
    public SubwayDataInfo subwayDataInfo; // 지하철 데이터 정보.
    /**
     * Kept in memory and in parcels only. It is not read from the cursor and is not part of
     * equals.
     */
    public boolean isDownloading; // 도시 다운로드 유무.

    /**
     * 디폴드 생성자.
     */
    public Container() {

    }

    /**
     * JSONObject 을 생성자로 받아 set 하고, 컨테이너 객체를 생성하는 함수.
     *
     * @param jsonObj 해당 컨테이너 JSONObject.
     */
    public Container(JSONObject jsonObj) {
        super();
        // Fields absent from the JSON keep their defaults: null strings, 0 sizes and isExistSubway
        // 0.
        setJSONObject(jsonObj);
    }

    /**
     * 컨테이너 객체를 생성하는 함수.
     *
     * @param idx           인덱스 번호
     * @param country_ko    한국나라명
     * @param country_en    영문나라명
     * @param mainTitle_ko  한국도시명
     * @param mainTitle_en  영문도시명
     * @param mainTitle_ja  일문도시명
     * @param mainTitle_zh_cn 중문(간체)도시명
     * @param mainTitle_zh_tw 중문(번체)도시명
     * @param subTitle      도시 서브명
     * @param startLat      시작위도
     * @param startLng      시작경도
     * @param endLat        엔드위도
     * @param endLng        엔드경도
     * @param centerLat     센터위도
     * @param centerLng     센터경도
     * @param minZoom       최소줌
     * @param maxZoom       최대줌
     * @param icon          아이콘
     * @param iconLandScape 가로 아이콘
     * @param map           맵데이터
     * @param routing       루팅데이터
     * @param contentSqlite 컨텐츠데이터
     * @param price         가격
     * @param insertDate    인서트 등록 날짜
     * @param updateDate    업데이트 날짜
     * @param mapSize       맵 사이즈
     * @param routingSize   루팅 사이즈
     * @param contentSize   컨텐츠 사이즈
     * @param isUpdate      업데이트 유무
     * @param isExistSubway 지하철 존재유무
     */
    public Container(String idx, String country_ko, String country_en,
                     String mainTitle_ko, String mainTitle_en,
                     String mainTitle_ja, String mainTitle_zh_cn, String mainTitle_zh_tw,
                     String subTitle,
                     String startLat, String startLng, String endLat, String endLng,
                     String centerLat, String centerLng,
                     String minZoom, String maxZoom,
                     String icon, String iconLandScape, String map, String routing,
                     String contentSqlite, String price, String insertDate, String updateDate, int mapSize,
                     int routingSize, int contentSize, int isUpdate, int isExistSubway) {
        super();
        this.idx = idx;

        // Only the country, title and subtitle names are turned into empty strings when null. idx,
        // coordinates, zooms, paths, price and dates stay null if null is passed.
        this.country_ko = country_ko == null ? "" : country_ko;
        this.country_en = country_en == null ? "" : country_en;

        this.mainTitle_ko = mainTitle_ko == null ? "" : mainTitle_ko;
        this.mainTitle_en = mainTitle_en == null ? "" : mainTitle_en;
        this.mainTitle_ja = mainTitle_ja == null ? "" : mainTitle_ja;
        this.mainTitle_zh_cn = mainTitle_zh_cn == null ? "" : mainTitle_zh_cn;
        this.mainTitle_zh_tw = mainTitle_zh_tw == null ? "" : mainTitle_zh_tw;

        this.subTitle = subTitle == null ? "" : subTitle;

        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
        this.centerLat = centerLat;
        this.centerLng = centerLng;

        this.minZoom = minZoom;
        this.maxZoom = maxZoom;

        this.icon = icon;
        this.iconLandScape = iconLandScape;
        this.map = map;
        this.routing = routing;
        this.contentSqlite = contentSqlite;
        this.price = price;

        this.insertDate = insertDate;
        this.updateDate = updateDate;

        this.mapSize = mapSize;
        this.routingSize = routingSize;
        this.contentSize = contentSize;
        this.isUpdate = isUpdate;
        this.isExistSubway = isExistSubway;
    }

    /**
     * 맵데이터 파일 이름 얻는 함수.
     *
     * @return 해당 맵데이터 파일 이름.
     */
    public String getMapFileName() {
        // lastIndexOf gives -1 when there is no slash, so the whole string is returned. For
        // example, "maps/seoul.map" gives "seoul.map". A null map path throws.
        return map.substring(map.lastIndexOf("/") + 1);
    }

    /**
     * 루팅데이터 파일 이름 얻는 함수.
     *
     * @return 해당 루팅데이터 파일 이름.
     */
    public String getMapRoutingFileName() {
        // Same rule as getMapFileName: the text after the last slash, or the whole string if there
        // is none.
        return routing.substring(routing.lastIndexOf("/") + 1);
    }

    /**
     * 컨텐츠sqlite 파일 이름 얻는 함수.
     *
     * @return 해당 컨텐츠데이터 파일 이름.
     */
    public String getContentSqliteFileName() {
        // Same last-segment rule as getMapFileName.
        return contentSqlite.substring(contentSqlite.lastIndexOf("/") + 1);
    }

    public String getContentDatabaseFileName() {
        return UrlParamFactory.getUrlLastName(this.contentSqlite);
    }

    /**
     * 컨텐츠sqlite 풀패치.
     *
     * @param context 컨텍스트 객체.
     * @return 해당 컨텐츠sqlite의 풀패치.
     */
    public String getContentsPath(Context context) {
        // Same last-segment rule as getContentSqliteFileName, appended directly to the contents
        // root with no separator added.
        String contentsFileLastName = contentSqlite.substring(contentSqlite.lastIndexOf("/") + 1);
        return UrlParamFactory.getRootContentsFolder(context) + contentsFileLastName;
    }

    /**
     * 맵데이터 패스를 반환하는 함수.
     *
     * @param context 컨텍스트 객체
     * @return 해당 맵패스.
     */
    public String getMapFilePath(Context context) {
        String mapFileName = getMapFileName();
        return UrlParamFactory.getRootContentsFolder(context) + mapFileName;
    }

    /**
     * 라우팅 패스를 반환하는 함수.
     *
     * @param context 컨텍스트 객체
     * @return 해당 라우팅 패스.
     */
    public String getMapRoutingPath(Context context) {
        String routingFileName = getMapRoutingFileName();
        return UrlParamFactory.getRootContentsFolder(context) + routingFileName;
    }

    /**
     * 맵데이터 캐시 패스를 반환하는 함수.
     *
     * @param context 컨텍스트 객체
     * @return 해당 맵 캐시 패스.
     */
    public String getMapFileCachPath(Context context) {
        String mapFileName = getMapFileName();
        return UrlParamFactory.getRootContentsCacheFolder(context) + mapFileName;
    }

    /**
     * 도시명을 반환하는 함수.
     *
     * @return 해당 도시명
     */
    public String getTitle() {
        // Locale.equals compares language and country, so only ja_JP, zh_CN, zh_TW and ko_KR
        // select their own titles. For example, plain ja or zh_HK falls through to the English
        // title.
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            return getCheckTitle(mainTitle_ja);
        } else if (Locale.getDefault().equals(Locale.CHINA)) {
            return getCheckTitle(mainTitle_zh_cn);
        } else if (Locale.getDefault().equals(Locale.TAIWAN)) {
            return getCheckTitle(mainTitle_zh_tw);
        } else {
            if (Locale.getDefault().equals(Locale.KOREA)) {
                return getCheckTitle(mainTitle_ko);
            } else {
                return getCheckTitle(mainTitle_en);
            }
        }
    }

    /**
     * 도시명과 키워드명을 체크하는 함수.
     *
     * @param keyword 해당 키워드명.
     * @return true - 도시명이 키워드로 시작함. false - 그렇지 않음.
     */
    public boolean isSameName(String keyword) {
        // Matching is a case-insensitive prefix test on the Korean and English titles only. An
        // empty keyword matches every container, and a null keyword throws.
        String lowerMainTitleStr_Ko = getCheckTitle(mainTitle_ko).toLowerCase();
        String lowerMainTitleStr_En = getCheckTitle(mainTitle_en).toLowerCase();
        String lowerKeyWord = keyword.toLowerCase();

        if (lowerMainTitleStr_Ko.startsWith(lowerKeyWord) || lowerMainTitleStr_En.startsWith(lowerKeyWord)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 나라명을 반환하는 함수.
     *
     * @return 해당 나라명.
     */
    public String getCountry() {

        // Only ko_KR selects the Korean country name. Every other locale, including ko without a
        // country, gets the English one.
        if (Locale.getDefault().equals(Locale.KOREA)) {
            return getCheckTitle(country_ko);
        } else {
            return getCheckTitle(country_en);
        }
    }

    public String getCountryAndCityName() {
        return getCountry() + "/" + getTitle();
    }

    /**
     * 서브 타이틀명을 반환하는 함수.
     *
     * @return 해당 서브 타이틀명.
     */
    public String getSubTitle() {
        return getCheckTitle(subTitle);
    }

    /**
     * 아이콘명을 반환하는 함수.
     *
     * @return 해당 아이콘명.
     */
    public String getIcon() {

        // A null or empty icon falls back to a fixed drawable URI, the same one the other icon
        // getters use.
        if (icon == null || icon.equals("")) {
            return "drawable://2130837997";
        } else {
            return icon;
        }
    }

    /**
     * 아이콘 file 패스를 반환하는 함수.
     *
     * @return 해당 아이콘명.
     */
    public String getLocalIcon(Context context) {

        // Same fallback as getIcon. Otherwise the icon is expected in this idx's city folder under
        // the name from getIconName.
        if (icon == null || icon.equals("")) {
            return "drawable://2130837997";
        } else {
            return UrlParamFactory.getRootContentsCityFolder(context, this.idx) + getIconName();
        }
    }

    /**
     * 아이콘 기본 다운로드 file명을 반환하는 함수.
     *
     * @return 해당 아이콘명.
     */
    public String getIconName() {
        return UrlParamFactory.getUrlLastNameRemoveEqual(icon) + IMAGE_EXTENSION;
    }

    /**
     * 가로 아이콘 기본 다운로드 file명을 반환하는 함수.
     *
     * @return 해당 가로 아이콘명.
     */
    public String getIconLandScape() {

        return UrlParamFactory.getUrlLastNameRemoveEqual(iconLandScape) + IMAGE_EXTENSION;
    }

    /**
     * 가로 아이콘 다운로드 file 패스를 반환하는 함수.
     *
     * @param context 컨텍스트 객체.
     * @return 해당 가로 아이콘 패스명.
     */
    public String getIconLandScapePath(Context context) {
        String downLoadFolderPath = UrlParamFactory.getMainImageFolderPath(context);
        // This folder path is joined with an explicit "/", unlike the contents-root paths, which
        // are concatenated directly.
        return downLoadFolderPath + "/" + getIconLandScape();
    }

    public String getIconLandScapeImageFile(Context context) {
        if (iconLandScape != null && !iconLandScape.equals("")) {
            return "file://" + getIconLandScapePath(context);
        } else {
            return "drawable://2130837997";
        }
    }

    public String getIconLocalLandScapeImageFile(Context context) {
        if (iconLandScape != null && !iconLandScape.equals("")) {
            // Same as getIconLandScapeImageFile, but it looks in this city's own folder rather
            // than the main image folder.
            return "file://" + UrlParamFactory.getRootContentsCityFolder(context, idx) + getIconLandScape();
        } else {
            return "drawable://2130837997";
        }
    }

    /**
     * 가격을 반환하는 함수.
     *
     * @return 해당 가격.
     */
    public float getPrice() {
        // A null price gives 0. Any other value must become text that Float.parseFloat accepts
        // after the replacements and space removal, or a NumberFormatException reaches the caller.
        float resultPrice = 0F;
        if (price != null) {
            if (Utils.isStringDouble(price)) {
                resultPrice = Float.parseFloat(price);
            } else {
                String strCheckPrice = Utils.removePriceSymbols(price);
                strCheckPrice = Utils.removeThousandsSeparator(strCheckPrice);
                strCheckPrice = strCheckPrice.replace(" ", "");
                resultPrice = Float.parseFloat(strCheckPrice);
            }
        }

        return resultPrice;
    }

    /**
     * 타이틀명 체크하는 함수. (도시명, 나라명, 서브타이틀명 등)
     *
     * @param text 해당 타이틀명.
     * @return 체크된 문자열 반환. null or null 문자열은 "" 로 반환.
     */
    public String getCheckTitle(String text) {
        // org.json returns the text "null" for a JSON null value, so both Java null and that
        // literal become an empty string. Titles read from the cursor or a parcel can be null,
        // unlike those from the field constructor.
        if (text == null) {
            text = "";
        } else if (text.equals("null")) {
            text = "";
        }

        return text;
    }

    /**
     * 실제 해당 컨테이너 전체 용량을 반환하는 함수.
     *
     * @return 전체 데이터 사이즈.
     */
    public String getTotalDataSize() {
        // Sizes are summed as int before conversion, so the total is limited to int range. Subway
        // data counts only when subwayDataInfo was set from JSON or a parcel.
        int totalDataSize = mapSize + contentSize + routingSize;
        if (subwayDataInfo != null) {
            totalDataSize += subwayDataInfo.getTotalDataSize();
        }
        return Utils.convertMegaByteToString(totalDataSize);
    }

    /**
     * 해당 컨테이너 전체 용량을 Float 형태로 반환하는 함수.
     *
     * @return 전체 데이터 사이즈.
     */
    public float getTotalDataSizeFloat() {
        // Each part is converted on its own before summing, unlike getTotalDataSize, which sums
        // first and converts once.
        float totalDataSize = Utils.convertMegaByteToFloat(mapSize) + Utils.convertMegaByteToFloat(contentSize) + Utils.convertMegaByteToFloat(routingSize);
        if (subwayDataInfo != null) {
            totalDataSize += Utils.convertMegaByteToFloat(subwayDataInfo.getTotalDataSize());
        }
        return totalDataSize;
    }

    /**
     * 해당 컨테이너가 사용할 메모리(캐쉬) 용량을 반환하는 함수.
     * (맵 사이즈 + 컨텐츠 사이즈의 3배)
     *
     * @return 해당 용량.
     */
    public float getTotalDataSizeForMemory() {
        // Only contentSize is tripled. For example, mapSize 100 and contentSize 20 give 100 + 60 =
        // 160. The sum is computed in int and then widened to float.
        return mapSize + contentSize * 3;
    }

    /**
     * 해당 컨테이너 최소줌 Int 형태로 반환하는 함수.
     *
     * @return 최소줌.
     */
    public int getMinZoom() {
        // A null minZoom defaults to 0. An empty or non-numeric string throws
        // NumberFormatException.
        return minZoom == null ? 0 : Integer.parseInt(minZoom);
    }

    /**
     * 해당 컨테이너 최대줌 Int 형태로 반환하는 함수.
     *
     * @return 최대줌.
     */
    public int getMaxZoom() {
        // A null maxZoom defaults to 21. Any other value must be a parseable integer.
        return maxZoom == null ? 21 : Integer.parseInt(maxZoom);
    }

    /**
     * 중간 줌을 반환하는 함수.
     *
     * @return 중간 줌을 반환하는 함수.
     */
    public int getMidZoom() {
        // Integer division rounds down. For example, zooms 10 and 17 give 13.
        return (getMinZoom() + getMaxZoom()) / 2;
    }

    /**
     * 지하철 존재유무에 대해 반환 하는 함수.
     *
     * @return true - 존재. false - 없음.
     */
    public boolean getIsSubwayExist() {
    	// Only the value 1 means a subway exists. setSubwayDataInfo sets it, and the cursor and
    	// the parcel restore it.
    	return isExistSubway == 1;
    }
    
    
    /**
     * mapkey 를 반환하는 함수.
     *
     * @return 해당 키.
     */
    public String getMapKey() {
        // Computed once from the English title and cached, so later changes to mainTitle_en do not
        // affect it. A mapkey restored from a Parcel is used as it is.
        if (this.mapkey == null) {
            this.mapkey = UrlParamFactory.getPurcharseName(mainTitle_en);
        }

        return this.mapkey;
    }

    /**
     * 중간 위도를 반환하는 함수.
     *
     * @return 중간 위도를 반환하는 함수.
     */
    public double getCenterLatitdue() {

        // Null or empty text falls back to 0, which puts the center at 0,0. Other non-numeric text
        // still throws.
        return Double.parseDouble(centerLat != null && !centerLat.equals("") ? centerLat : "0");
    }

    /**
     * 중간 경도를 반환하는 함수.
     *
     * @return 중간 경도를 반환하는 함수.
     */
    public double getCenterLongitude() {
        // Same fallback to 0 as getCenterLatitdue.
        return Double.parseDouble(centerLng != null && !centerLng.equals("") ? centerLng : "0");
    }

    /**
     * String -> double형으로 변환하는 함수.
     *
     * @param str 해당 문자열.
     * @return 해당 숫자.
     */
    private double convertStringToDouble(String str) {
        return Double.parseDouble(str);
    }

    /**
     * 시작 위도를 반환하는 함수.
     *
     * @return 해당 시작 위도.
     */
    public double getStartLatitude() {
        // Unlike the center coordinates, there is no fallback here. Null throws
        // NullPointerException, and empty text throws NumberFormatException.
        return convertStringToDouble(startLat);
    }

    /**
     * 시작 경도를 반환하는 함수.
     *
     * @return 해당 시작 경도.
     */
    public double getStartLongitude() {
        return convertStringToDouble(startLng);
    }

    /**
     * 끝 위도를 반환하는 함수.
     *
     * @return 해당 끝 위도.
     */
    public double getEndLatitude() {
        return convertStringToDouble(endLat);
    }

    /**
     * 끝 경도를 반환하는 함수.
     *
     * @return 해당 끝 경도.
     */
    public double getEndLongitude() {
        return convertStringToDouble(endLng);
    }

    /**
     * 업데이트 유무 반환하는 함수.
     *
     * @return true - 업데이트할 것 있음. false - 업데이트할 것 없음.
     */
    public boolean getIsUpdateExist() {
        // Only 1 counts as a pending update. setIsUpdateExist and resetUpdateExist switch it
        // between 1 and 0.
        return this.isUpdate == 1;
    }

    /**
     * 업데이트 유무를 업데이트 있음 상태로 변경.
     */
    public void setIsUpdateExist() {
        this.isUpdate = 1;
    }

    /**
     * 업데이트 유무를 초기화하는 함수.
     */
    public void resetUpdateExist() {
        this.isUpdate = 0;
    }

    /**
     * 업데이트날짜를 현재로 갱신하는 함수.
     */
    public void resetUpdateDate() {
        this.updateDate = Utils.getLocationDate();
    }

    /**
     * JSONObject 를 set해주는 함수.
     *
     * @param jsonObj JSONObject 객체.
     */
    public void setJSONObject(JSONObject jsonObj) {

        // Only keys present in the JSON overwrite fields, so missing keys keep their earlier
        // values. Any exception stops parsing at that key and leaves the later fields unchanged,
        // for example when country or city is not an object or a size cannot be read as an int.
        try {
            if (jsonObj.has("idx")) {
                idx = jsonObj.getString("idx");
            }

            if (jsonObj.has("country")) {
                JSONObject countryObj = jsonObj.getJSONObject("country");

                if (countryObj.has("ko")) {
                    country_ko = countryObj.getString("ko");
                }

                if (countryObj.has("en")) {
                    country_en = countryObj.getString("en");
                }
            }

            if (jsonObj.has("city")) {
                JSONObject cityObj = jsonObj.getJSONObject("city");

                if (cityObj.has("ko")) {
                    mainTitle_ko = cityObj.getString("ko");
                }

                if (cityObj.has("en")) {
                    mainTitle_en = cityObj.getString("en");
                }

                if (cityObj.has("ja")) {
                    mainTitle_ja = cityObj.getString("ja");
                }

                if (cityObj.has("zh-CN")) {
                    mainTitle_zh_cn = cityObj.getString("zh-CN");
                }

                if (cityObj.has("zh-TW")) {
                    mainTitle_zh_tw = cityObj.getString("zh-TW");
                }
            }

            if (jsonObj.has("subtitle")) {
                subTitle = jsonObj.getString("subtitle");
            }

            if (jsonObj.has("startlat")) {
                startLat = jsonObj.getString("startlat");
            }

            if (jsonObj.has("startlng")) {
                startLng = jsonObj.getString("startlng");
            }

            if (jsonObj.has("endlat")) {
                endLat = jsonObj.getString("endlat");
            }

            if (jsonObj.has("endlng")) {
                endLng = jsonObj.getString("endlng");
            }

            if (jsonObj.has("centerlat")) {
                centerLat = jsonObj.getString("centerlat");
            }

            if (jsonObj.has("centerlng")) {
                centerLng = jsonObj.getString("centerlng");
            }

            if (jsonObj.has("minzoom")) {
                minZoom = jsonObj.getString("minzoom");
            }
            if (jsonObj.has("maxzoom")) {
                maxZoom = jsonObj.getString("maxzoom");
            }
            if (jsonObj.has("icon")) {
                icon = jsonObj.getString("icon");
            }
            if (jsonObj.has("icon_landscape")) {
                iconLandScape = jsonObj.getString("icon_landscape");
            }

            if (jsonObj.has("map")) {
                map = jsonObj.getString("map");
            }

            if (jsonObj.has("routing")) {
                routing = jsonObj.getString("routing");
            }

            if (jsonObj.has("content")) {
                contentSqlite = jsonObj.getString("content");
            }

            if (jsonObj.has("price")) {
                // Prices from JSON are stored with a leading "$", so the value getPrice reads is
                // not plain numeric text.
                price = "$" + jsonObj.getString("price");
            }

            if (jsonObj.has("insertdate")) {
                insertDate = jsonObj.getString("insertdate");
            }

            if (jsonObj.has("updatedate")) {
                updateDate = jsonObj.getString("updatedate");
            }

            if (jsonObj.has("mapsize")) {
                mapSize = jsonObj.getInt("mapsize");
            }

            if (jsonObj.has("routingsize")) {
                routingSize = jsonObj.getInt("routingsize");
            }

            if (jsonObj.has("contentsize")) {
                contentSize = jsonObj.getInt("contentsize");
            }

            // 지하철이 있을 경우만 추가..
            if (jsonObj.has("subway")) {
                // Must stay after idx is read, because the subway info is built with this.idx.
                setSubwayDataInfo(jsonObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 지하철 정보 데이터 셋팅하는 함수.
     *
     * @param jsonObject 해당 컨테이너 JSONObject.
     */
    private void setSubwayDataInfo(JSONObject jsonObject) {
        // A "subway" key holding JSON null leaves isExistSubway and subwayDataInfo unchanged.
        // Otherwise the whole container object is handed to SubwayDataInfo.
        if (!jsonObject.isNull("subway")) {
            this.isExistSubway = 1;

            this.subwayDataInfo = new SubwayDataInfo(this.idx);
            this.subwayDataInfo.setJSONObject(jsonObject);
        }
    }

    /**
     * DB 커서 객체를 set 해주는 함수.
     *
     * @param cursor DB 커서 객체
     */
    public void setDatabaseCursorForContainer(Cursor cursor) {
        // getColumnIndex returns -1 for an unknown name, so every column read here must exist in
        // the query. Values are stored as read and can be null. mapkey, isDownloading and
        // subwayDataInfo are not loaded from the cursor.
        idx = cursor.getString(cursor.getColumnIndex("idx"));
        country_ko = cursor.getString(cursor.getColumnIndex("countryko"));
        country_en = cursor.getString(cursor.getColumnIndex("countryen"));
        mainTitle_ko = cursor.getString(cursor.getColumnIndex("maintitleko"));
        mainTitle_en = cursor.getString(cursor.getColumnIndex("maintitleen"));
        mainTitle_ja = cursor.getString(cursor.getColumnIndex("maintitleja"));

        mainTitle_zh_cn = cursor.getString(cursor.getColumnIndex(Utils.replaceHyphenWithUnderLine("maintitlezh-CN")));
        mainTitle_zh_tw = cursor.getString(cursor.getColumnIndex(Utils.replaceHyphenWithUnderLine("maintitlezh-TW")));

        subTitle = cursor.getString(cursor.getColumnIndex("subtitle"));
        startLat = cursor.getString(cursor.getColumnIndex("startlat"));
        startLng = cursor.getString(cursor.getColumnIndex("startlng"));
        endLat = cursor.getString(cursor.getColumnIndex("endlat"));
        endLng = cursor.getString(cursor.getColumnIndex("endlng"));
        centerLat = cursor.getString(cursor.getColumnIndex("centerlat"));
        centerLng = cursor.getString(cursor.getColumnIndex("centerlng"));
        minZoom = cursor.getString(cursor.getColumnIndex("minzoom"));
        maxZoom = cursor.getString(cursor.getColumnIndex("maxzoom"));
        icon = cursor.getString(cursor.getColumnIndex("icon"));
        iconLandScape = cursor.getString(cursor.getColumnIndex("icon_landscape"));
        map = cursor.getString(cursor.getColumnIndex("map"));
        routing = cursor.getString(cursor.getColumnIndex("routing"));
        contentSqlite = cursor.getString(cursor.getColumnIndex("content"));
        price = cursor.getString(cursor.getColumnIndex("price"));
        insertDate = cursor.getString(cursor.getColumnIndex("insertdate"));
        updateDate = cursor.getString(cursor.getColumnIndex("updatedate"));
        mapSize = cursor.getInt(cursor.getColumnIndex("mapsize"));
        routingSize = cursor.getInt(cursor.getColumnIndex("routingsize"));
        contentSize = cursor.getInt(cursor.getColumnIndex("contentsize"));
        isUpdate = cursor.getInt(cursor.getColumnIndex("exist_update"));
        isExistSubway = cursor.getInt(cursor.getColumnIndex("exist_subway"));
    }
    
    /**
     * 전달받은 컨테이너의 값으로 컨테이너 객체를 갱신하는 함수.
     * 
     * @param container 컨테이너.
     */
    public void resetContainer(Container container) {
        // Copies names, coordinates, zooms, paths, price, sizes and the subway flag. It keeps this
        // object's idx, insertDate, updateDate, isUpdate, mapkey, subwayDataInfo and
        // isDownloading, so a mapkey already cached is not recomputed from the new English title.
        this.country_ko = container.country_ko;
        this.country_en = container.country_en;
        this.mainTitle_ko = container.mainTitle_ko;
        this.mainTitle_en = container.mainTitle_en;
        this.mainTitle_ja = container.mainTitle_ja;
        this.mainTitle_zh_cn = container.mainTitle_zh_cn;
        this.mainTitle_zh_tw = container.mainTitle_zh_tw;
        this.subTitle = container.subTitle;
        this.startLat = container.startLat;
        this.startLng = container.startLng;
        this.endLat = container.endLat;
        this.endLng = container.endLng;
        this.centerLat = container.centerLat;
        this.centerLng = container.centerLng;
        this.minZoom = container.minZoom;
        this.maxZoom = container.maxZoom;
        
        this.icon = container.icon;
        this.iconLandScape = container.iconLandScape;
        this.map = container.map;
        this.routing = container.routing;
        this.contentSqlite = container.contentSqlite;
        this.price = container.price;
        
        this.mapSize = container.mapSize;
        this.routingSize = container.routingSize;
        this.contentSize = container.contentSize;
        this.isExistSubway = container.isExistSubway;
    }

    /**
     * Equality covers idx, names, coordinates, zooms, icons, data paths and the three sizes.
     * Price, dates, isUpdate, isExistSubway, mapkey, isDownloading and subwayDataInfo are ignored,
     * so a container that differs only in its update flag still compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Container container = (Container) o;

        if (mapSize != container.mapSize) return false;
        if (routingSize != container.routingSize) return false;
        if (contentSize != container.contentSize) return false;
        if (idx != null ? !idx.equals(container.idx) : container.idx != null) return false;
        if (country_ko != null ? !country_ko.equals(container.country_ko) : container.country_ko != null)
            return false;
        if (country_en != null ? !country_en.equals(container.country_en) : container.country_en != null)
            return false;
        if (mainTitle_ko != null ? !mainTitle_ko.equals(container.mainTitle_ko) : container.mainTitle_ko != null)
            return false;
        if (mainTitle_en != null ? !mainTitle_en.equals(container.mainTitle_en) : container.mainTitle_en != null)
            return false;
        if (mainTitle_ja != null ? !mainTitle_ja.equals(container.mainTitle_ja) : container.mainTitle_ja != null)
            return false;
        if (mainTitle_zh_cn != null ? !mainTitle_zh_cn.equals(container.mainTitle_zh_cn) : container.mainTitle_zh_cn != null)
            return false;
        if (mainTitle_zh_tw != null ? !mainTitle_zh_tw.equals(container.mainTitle_zh_tw) : container.mainTitle_zh_tw != null)
            return false;
        if (subTitle != null ? !subTitle.equals(container.subTitle) : container.subTitle != null)
            return false;
        if (startLat != null ? !startLat.equals(container.startLat) : container.startLat != null)
            return false;
        if (startLng != null ? !startLng.equals(container.startLng) : container.startLng != null)
            return false;
        if (endLat != null ? !endLat.equals(container.endLat) : container.endLat != null) return false;
        if (endLng != null ? !endLng.equals(container.endLng) : container.endLng != null) return false;
        if (centerLat != null ? !centerLat.equals(container.centerLat) : container.centerLat != null)
            return false;
        if (centerLng != null ? !centerLng.equals(container.centerLng) : container.centerLng != null)
            return false;
        if (minZoom != null ? !minZoom.equals(container.minZoom) : container.minZoom != null)
            return false;
        if (maxZoom != null ? !maxZoom.equals(container.maxZoom) : container.maxZoom != null)
            return false;
        if (icon != null ? !icon.equals(container.icon) : container.icon != null) return false;
        if (iconLandScape != null ? !iconLandScape.equals(container.iconLandScape) : container.iconLandScape != null)
            return false;
        if (map != null ? !map.equals(container.map) : container.map != null) return false;
        if (routing != null ? !routing.equals(container.routing) : container.routing != null)
            return false;
        return contentSqlite != null ? contentSqlite.equals(container.contentSqlite) : container.contentSqlite == null;

    }

    /**
     * Mixes exactly the fields compared in equals, each null counted as 0. A field added to one of
     * the two methods must be added to the other, or equal containers can hash differently.
     */
    @Override
    public int hashCode() {
        int result = idx != null ? idx.hashCode() : 0;
        result = 31 * result + (country_ko != null ? country_ko.hashCode() : 0);
        result = 31 * result + (country_en != null ? country_en.hashCode() : 0);
        result = 31 * result + (mainTitle_ko != null ? mainTitle_ko.hashCode() : 0);
        result = 31 * result + (mainTitle_en != null ? mainTitle_en.hashCode() : 0);
        result = 31 * result + (mainTitle_ja != null ? mainTitle_ja.hashCode() : 0);
        result = 31 * result + (mainTitle_zh_cn != null ? mainTitle_zh_cn.hashCode() : 0);
        result = 31 * result + (mainTitle_zh_tw != null ? mainTitle_zh_tw.hashCode() : 0);
        result = 31 * result + (subTitle != null ? subTitle.hashCode() : 0);
        result = 31 * result + (startLat != null ? startLat.hashCode() : 0);
        result = 31 * result + (startLng != null ? startLng.hashCode() : 0);
        result = 31 * result + (endLat != null ? endLat.hashCode() : 0);
        result = 31 * result + (endLng != null ? endLng.hashCode() : 0);
        result = 31 * result + (centerLat != null ? centerLat.hashCode() : 0);
        result = 31 * result + (centerLng != null ? centerLng.hashCode() : 0);
        result = 31 * result + (minZoom != null ? minZoom.hashCode() : 0);
        result = 31 * result + (maxZoom != null ? maxZoom.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (iconLandScape != null ? iconLandScape.hashCode() : 0);
        result = 31 * result + (map != null ? map.hashCode() : 0);
        result = 31 * result + (routing != null ? routing.hashCode() : 0);
        result = 31 * result + (contentSqlite != null ? contentSqlite.hashCode() : 0);
        result = 31 * result + mapSize;
        result = 31 * result + routingSize;
        result = 31 * result + contentSize;
        return result;
    }

    /**
     * Container 객체의 bound에 대해 위치(location) 데이터와 비교하는 함수.
     * (bound contains 함수를 이용.)
     *
     * @param location 위치 정보.
     * @return true - 해당  bound 안에 해당 위치 정보가 있음. false - 해당  bound 안에 해당 위치 정보가 없음.
     */
    @Override
    public boolean checkLimitBounds(Location location) {
        // RectF.contains returns true only when left < right and top < bottom. So endLng must be
        // smaller than startLng, and endLat smaller than startLat, or every location falls
        // outside. Example: start 37.70/127.20 and end 37.40/126.80 give left 126.80, top 37.40,
        // right 127.20, bottom 37.70, so a location at 37.50/127.00 is inside.
        RectF targetRectF = new RectF((float) getEndLongitude(), (float) getEndLatitude(), (float) getStartLongitude(), (float) getStartLatitude());

        float latitude = (float) location.getLatitude();
        float longitude = (float) location.getLongitude();
        // Longitude is passed as x and latitude as y to match the rectangle above. Points on the
        // right or bottom edge count as outside, and the float casts keep only about seven
        // significant digits.
        return (targetRectF.contains(longitude, latitude));
    }

    /**
     * Parcelable 의 내용 설명 플래그를 반환하는 함수.
     *
     * @return 0 : 파슬러블에 조건이 없음.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 컨테이너 객체 write 부분(마셜링) 함수.
     *
     * @param dest  오브젝트가 전달될 객채.
     * @param flags 특징은 각 오브젝트의 내용을 기술할 객체(오브젝트)의 특징을 설명합니다. 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in Container(Parcel) field for field. Adding,
        // removing or moving one write shifts every later read.
        dest.writeString(this.idx);
        dest.writeString(this.country_ko);
        dest.writeString(this.country_en);
        dest.writeString(this.mainTitle_ko);
        dest.writeString(this.mainTitle_en);
        dest.writeString(this.mainTitle_ja);
        dest.writeString(this.mainTitle_zh_cn);
        dest.writeString(this.mainTitle_zh_tw);
        dest.writeString(this.subTitle);
        dest.writeString(this.startLat);
        dest.writeString(this.startLng);
        dest.writeString(this.endLat);
        dest.writeString(this.endLng);
        dest.writeString(this.centerLat);
        dest.writeString(this.centerLng);
        dest.writeString(this.minZoom);
        dest.writeString(this.maxZoom);
        dest.writeString(this.icon);
        dest.writeString(this.iconLandScape);
        dest.writeString(this.map);
        dest.writeString(this.routing);
        dest.writeString(this.contentSqlite);
        dest.writeString(this.price);
        dest.writeString(this.insertDate);
        dest.writeString(this.updateDate);
        dest.writeInt(this.mapSize);
        dest.writeInt(this.routingSize);
        dest.writeInt(this.contentSize);
        dest.writeInt(this.isUpdate);
        dest.writeInt(this.isExistSubway);
        dest.writeString(this.mapkey);
        dest.writeByte(this.isDownloading ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.subwayDataInfo, flags);
    }

    /**
     * 컨테이너 객체 리커버 부분(언마셜링) 함수.
     *
     * @param in 해당 Parcel 객체.
     */
    protected Container(Parcel in) {
        // Reads mirror writeToParcel exactly. mapkey, isDownloading and subwayDataInfo travel
        // through the parcel even though equals and hashCode ignore them.
        this.idx = in.readString();
        this.country_ko = in.readString();
        this.country_en = in.readString();
        this.mainTitle_ko = in.readString();
        this.mainTitle_en = in.readString();
        this.mainTitle_ja = in.readString();
        this.mainTitle_zh_cn = in.readString();
        this.mainTitle_zh_tw = in.readString();
        this.subTitle = in.readString();
        this.startLat = in.readString();
        this.startLng = in.readString();
        this.endLat = in.readString();
        this.endLng = in.readString();
        this.centerLat = in.readString();
        this.centerLng = in.readString();
        this.minZoom = in.readString();
        this.maxZoom = in.readString();
        this.icon = in.readString();
        this.iconLandScape = in.readString();
        this.map = in.readString();
        this.routing = in.readString();
        this.contentSqlite = in.readString();
        this.price = in.readString();
        this.insertDate = in.readString();
        this.updateDate = in.readString();
        this.mapSize = in.readInt();
        this.routingSize = in.readInt();
        this.contentSize = in.readInt();
        this.isUpdate = in.readInt();
        this.isExistSubway = in.readInt();
        this.mapkey = in.readString();
        this.isDownloading = in.readByte() != 0;
        // The SubwayDataInfo class loader is passed so the nested parcelable can be recreated. A
        // null written by writeParcelable is read back as null.
        this.subwayDataInfo = in.readParcelable(SubwayDataInfo.class.getClassLoader());
    }

    /**
     * Parcel 로부터 컨테이너 객체를 생성하는 Creator.
     */
    public static final Parcelable.Creator<Container> CREATOR = new Parcelable.Creator<Container>() {
        @Override
        public Container createFromParcel(Parcel source) {
            // Android finds this factory through the public static field named CREATOR, so that
            // name and its modifiers must stay as they are.
            return new Container(source);
        }

        @Override
        public Container[] newArray(int size) {
            return new Container[size];
        }
    };
}
