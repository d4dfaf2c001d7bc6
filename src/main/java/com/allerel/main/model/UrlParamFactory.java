/*
 * Static helpers that build three kinds of strings: server request URLs, local storage paths and a
 * bulk SQL insert. Every request URL starts from getBaseAPIURL, whose query already holds v=2, and
 * adds a mode parameter plus any arguments with &. Storage paths nest under the app files
 * directory: the WelneniaData root, then a folder per container index, then subfolders such as
 * subway/ and thumbnail/, with file names built from the same index. Implementing IConstant
 * supplies the column names that combineSqlQueryInsertContents uses.
 */
package com.allerel.main.model;

import android.content.Context;

import com.welnenia.travelmaps.R;
import com.allerel.maps.MwmApplication;

import java.util.List;

@SuppressWarnings("ALL")
public class UrlParamFactory implements IConstant {

    public static String TAG = UrlParamFactory.class.getName();

    public static String getBaseAPIURL() {
        return String.format("%s/%s/?%s", "http://mapserver.example", "api", "v=2");
    }

    /**
     * Returns the text after the last slash, so "a/b/map.zip" gives "map.zip". A URL ending in a
     * slash gives null, and one with no slash is returned whole.
     */
    public static String getUrlLastName(String url) {
        return url.lastIndexOf("/") == url.length() - 1 ? null : url.substring(url.lastIndexOf("/") + 1) ;
    }

    /**
     * For example, "...&idx=12" gives "12"; with no = in it, the whole string comes back.
     */
    public static String getUrlLastNameRemoveEqual(String url) {
        return url.substring(url.lastIndexOf("=") + 1);
    }

    /**
     * Replaces every ".sqlite" in the name, not only a trailing extension.
     */
    public static String getChangeLastExtensions(String fileName) {
        return fileName.replace(".sqlite", ".dat");
    }

    public static String getLandMarkCacheFolder(Context context) {
        return  context.getFilesDir().getAbsolutePath() + "/_landmark/";
    }

    /**
     * Maps a download URL onto the files directory: getBaseAPIURL() + "/_data/12/a.png" becomes
     * "<filesDir>/12/a.png". A URL without that prefix comes back unchanged.
     */
    public static String getUrlCachePath(Context context, String urlPath) {
        String cacheFolder = context.getFilesDir().getAbsolutePath();
        String targetString =  getBaseAPIURL() + "/_data";
        // literal replacement: the base URL contains regex metacharacters ('?', '.')
        return urlPath.replace(targetString, cacheFolder);
    }


    public static String getContainerListURL() {
        return String.format("%s&%s=%s", getBaseAPIURL(), "mode", "vmaps");
    }

    /**
     * containerIdxs is appended as given, with no URL encoding.
     */
    public static String getCheckUpdateListURL(String containerIdxs) {
        return getBaseAPIURL() + "&mode=check_update&midx=" + containerIdxs;
    }

    /**
     * The trailing slash lets the folder getters below append names directly.
     */
    public static String getRootContentsFolder(Context context) {
        String dataFolder = context.getFilesDir().getAbsolutePath();
        return String.format("%s%s", dataFolder, "/WelneniaData/");
    }

    public static String getRootContentsCacheFolder(Context context) {
        String cacheFolder = context.getCacheDir().getAbsolutePath();
        return String.format("%s/", cacheFolder);
    }

    public static String getRootContentsCityFolder(Context context, String containerIDX) {
        return getRootContentsFolder(context) + containerIDX + "/";
    }

    /**
     * The temp folder sits beside the city folder, for example ".../WelneniaData/12_temp/".
     */
    public static String getRootContentsCityFolderTemp(Context context, String containerIDX) {
        return getRootContentsFolder(context) + containerIDX + "_temp/";
    }

    public static String getRootContentsSubwayFolder(Context context, String containerIDX) {
        return getRootContentsCityFolder(context, containerIDX) + "subway/";
    }

    public static String getRootContentsSubwayFolderTemp(Context context, String containerIDX) {
        return getRootContentsCityFolderTemp(context, containerIDX) + "subway/";
    }

    /**
     * Unlike the other folder getters, this path has no trailing slash.
     */
    public static String getMainImageFolderPath(Context context) {
        String root = UrlParamFactory.getRootContentsFolder(context);
        return root + "MainIcons";
    }

    /**
     * Gives the same path as getRootContentsSubwayFolder.
     */
    public static String getSubwayDatabaseFolderPath(Context context, String containerIDX) {

        String sdCardPath = getRootContentsCityFolder(context, containerIDX);

        return sdCardPath + "subway/";
    }

    public static String getMapThumbnailFolderPath(Context context, String containerIDX) {
        return getRootContentsCityFolder(context, containerIDX) + "thumbnail/";
    }

    public static String getMapThumbnailDetailFolderPath(Context context, String containerIDX, String placeIdx) {
        return getRootContentsCityFolder(context, containerIDX) + "thumbnail_detail/" + placeIdx + "/";
    }

    public static String getExternalResourceFolderPath(Context context) {
        return getRootContentsFolder(context) + "assets/";
    }

    /**
     * Resolved through Context.getDatabasePath, so the file lives in the app database directory
     * under the literal name given.
     */
    public static String getContainerDatabaseFilePath(Context context) {
        return context.getDatabasePath("conatiner").getAbsolutePath();
    }

    public static String getContentsDatabaseFilePath(Context context, String containerIDX) {

        String sdCardPath = getRootContentsCityFolder(context, containerIDX);

        // For idx 12 this gives ".../WelneniaData/12/_dmap_12_contents.sqlite".
        return sdCardPath + "_dmap_" + containerIDX + "_" + "contents.sqlite";
    }


    public static String getSubwayDatabaseFilePath(Context context, String containerIDX) {

        String sdCardPath = getSubwayDatabaseFolderPath(context, containerIDX);

        // For idx 12 this gives ".../WelneniaData/12/subway/12_data.sqlite".
        return sdCardPath + containerIDX + "_" + "data.sqlite";
    }

    /**
     * For idx 12 this gives ".../WelneniaData/12/subway/12_data.json".
     */
    public static String getSubwayJSONFilePath(Context context, String containerIDX) {

        String sdCardPath = getSubwayDatabaseFolderPath(context, containerIDX);

        return sdCardPath + containerIDX + "_" + "data.json";
    }

    /**
     * The file name carries the subway language from the application's language manager. With
     * language "en" and idx 12 the path ends in "subway/12_en.svg", so a change of device language
     * points to a different file.
     */
    public static String getSubwaySVGFilePath(Context context, String containerIDX) {

        String lang = MwmApplication.getLanguageManager().getDeviceLanguageForSubway();

        String sdCardPath = getSubwayDatabaseFolderPath(context, containerIDX);

        return sdCardPath + containerIDX + "_" + lang + ".svg";
    }

    public static String getContentsURL(String idx) {
        return String.format("%s&%s=%s&idx=%s", getBaseAPIURL(), "mode", "contents", idx);
    }

    public static String getUserContentsSyncURL() {
        return String.format("%s&%s=%s", getBaseAPIURL(), "mode", "addcontent");
    }

    public static String getHeatContentURL() {
        return String.format("%s&%s=%s", getBaseAPIURL(), "mode", "addpoilog");
    }

    /**
     * Puts the given name and a space in front of the localized completion message from the
     * resources.
     */
    public static String getCompleteDialogText(Context context,String name) {
        String lastString = context.getResources().getString(R.string.ui_map_list_complete_alert_msg);
        return name + " " + lastString;
    }

    public static String getDownloadCompleteCallURL(String idx) {
        return getBaseAPIURL() + "&mode=download_complete&idx=" + idx;
    }

    /**
     * Width and height are appended as decimal ints; idx 3 at 200x100 adds
     * "&mode=place_image&idx=3&thumb=1&width=200&height=100".
     */
    public static String getMapThumbnailImageURL(String idx, int width, int height) {
        return getBaseAPIURL() + "&mode=place_image&idx=" + idx + "&thumb=1&width=" + width + "&height=" + height;
    }

    public static String getMapThumbnailDetailImageListURL(String idx, int width, int height) {
        return getBaseAPIURL() + "&mode=place_image_list&idx=" + idx + "&thumb=1&width=" + width + "&height=" + height ;
    }


    public static String getMapThumbnailImageCheckURL(String idx) {
        return getBaseAPIURL() + "&mode=place_image_check&idx=" + idx + "&thumb=1";
    }


    public static String getExternalResourceURL() {
        return getBaseAPIURL() + "&mode=vmapsfile";
    }

    public static String getExternalRankingURL(String idx) {
        return getBaseAPIURL() + "&mode=place_rank_list&idx=" + idx;
    }


    public static String getMapDownloadCompleteURL() {
        return getBaseAPIURL() + "&mode=city_download";
    }



    public static String getMapLocationUserURL() {
        return getBaseAPIURL() + "&mode=map_location_user";
    }

    public static String getAppVersionURL() {
        return getBaseAPIURL() + "&mode=app_version";
    }

    public static String getCitySearchURL() {
        return getBaseAPIURL() + "&mode=city_search";
    }

    public static String getMapPoiSearchURL() {
        return getBaseAPIURL() + "&mode=map_poi_search";
    }



    public static String getMapPoiAddPlace() {
        return getBaseAPIURL() + "&mode=map_poi_addplace";
    }

    public static String getSearchResults() {
        return getBaseAPIURL() + "&mode=search_results";
    }

    public static String getSearchWord() {
        return getBaseAPIURL() + "&mode=search_word";
    }



    /**
     * Builds one multi-row statement from the quoted column names in TABLE_CONTENTS_COLUMNAMES,
     * followed by each Contents' toString inside parentheses as one row. Each toString must list
     * its values in the same order and number as those columns. With columns a and b and two items
     * the result is "INSERT INTO 'contents' ('a','b') VALUES (x),(y);". An empty list leaves
     * "VALUES " with no rows and no semicolon.
     */
    public static String combineSqlQueryInsertContents(List<Contents> contents) {

        StringBuffer queryBuffer = new StringBuffer();

        queryBuffer.append(String.format("INSERT INTO '%s' (", "contents"));

        int i, n;
        for (i = 0, n = TABLE_CONTENTS_COLUMNAMES.length; i < n; i++) {
            queryBuffer.append(String.format("'%s'", TABLE_CONTENTS_COLUMNAMES[i]));
            if (i < n - 1) {
                queryBuffer.append(",");
            } else {
                queryBuffer.append(") ");
            }
        }

        queryBuffer.append("VALUES ");

        for (i = 0, n = contents.size(); i < n; i++) {

            queryBuffer.append(String.format("(%s)", contents.get(i).toString()));
            if (i < n - 1) {
                queryBuffer.append(",");
            } else {
                queryBuffer.append(";");
            }
        }

        return queryBuffer.toString();
    }


    /**
     * Removes spaces and commas, lowercases the rest and appends "map", so "New York, NY" gives
     * "newyorknymap".
     */
    public static String getPurcharseName(String name) {
        return name.replace(" ", "").replace(",", "").toLowerCase()+"map";
    }

}
