/*
 * Builds a record from a JSON object: five localized names, five localized ranking strings and one
 * URL. It then serves the name and ranking that match the app's current locale. The JSON
 * constructor hands the object to setJSONObject, which fills only the fields whose keys are
 * present. getName and getRanking read the locale string from MwmApplication's language manager on
 * every call, so a locale change is seen without rebuilding the object. Fields that are never set
 * stay null.
 */
package com.allerel.main.model;

import com.allerel.maps.MwmApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentsExternalRankingInfo {

    private String name_KO;
    private String name_EN;
    private String name_JA;
    private String name_ZH_CN;
    private String name_ZH_TW;

    private String ranking_KO;
    private String ranking_EN;
    private String ranking_JA;
    private String ranking_ZH_CN;
    private String ranking_ZH_TW;

    private String cpUrl;

    /**
     * Leaves every field null; values then come only through the setters.
     */
    public ContentsExternalRankingInfo() {}

    public ContentsExternalRankingInfo(JSONObject jsonObject) {
        setJSONObject(jsonObject);
    }


    /**
     * Maps the locale code to one of the five name fields; for example, "ja" returns name_JA. Any
     * other code, such as "fr" or "zh", falls through the switch and yields null, as does a
     * matched locale whose field was never set.
     */
    public String getName() {

        switch (MwmApplication.getLanguageManager().getLocaleString()) {
            case "ko":
                return getName_KO();
            case "en":
                return getName_EN();
            case "ja":
                return getName_JA();
            case "zh-CN":
                return getName_ZH_CN();
            case "zh-TW":
                return getName_ZH_TW();
        }

        return null;
    }

    public String getName_KO() {
        return this.name_KO;
    }

    public void setName_KO(String name_KO) {
        this.name_KO = name_KO;
    }

    public String getName_EN() {
        return this.name_EN;
    }

    public void setName_EN(String name_EN) {
        this.name_EN = name_EN;
    }

    public String getName_JA() {
        return this.name_JA;
    }

    public void setName_JA(String name_JA) {
        this.name_JA = name_JA;
    }

    public String getName_ZH_CN() {
        return this.name_ZH_CN;
    }

    public void setName_ZH_CN(String name_ZH_CN) {
        this.name_ZH_CN = name_ZH_CN;
    }

    public String getName_ZH_TW() {
        return this.name_ZH_TW;
    }

    public void setName_ZH_TW(String name_ZH_TW) {
        this.name_ZH_TW = name_ZH_TW;
    }


    /**
     * Picks the ranking field by the same five locale codes as getName and returns null for any
     * other code.
     */
    public String getRanking() {

        switch (MwmApplication.getLanguageManager().getLocaleString()) {
            case "ko":
                return getRanking_KO();
            case "en":
                return getRanking_EN();
            case "ja":
                return getRanking_JA();
            case "zh-CN":
                return getRanking_ZH_CN();
            case "zh-TW":
                return getRanking_ZH_TW();
        }

        return null;
    }

    public String getRanking_KO() {
        return ranking_KO;
    }

    public void setRanking_KO(String ranking_KO) {
        this.ranking_KO = ranking_KO;
    }

    public String getRanking_EN() {
        return ranking_EN;
    }

    public void setRanking_EN(String ranking_EN) {
        this.ranking_EN = ranking_EN;
    }

    public String getRanking_JA() {
        return ranking_JA;
    }

    public void setRanking_JA(String ranking_JA) {
        this.ranking_JA = ranking_JA;
    }

    public String getRanking_ZH_CN() {
        return ranking_ZH_CN;
    }

    public void setRanking_ZH_CN(String ranking_ZH_CN) {
        this.ranking_ZH_CN = ranking_ZH_CN;
    }

    public String getRanking_ZH_TW() {
        return ranking_ZH_TW;
    }

    public void setRanking_ZH_TW(String ranking_ZH_TW) {
        this.ranking_ZH_TW = ranking_ZH_TW;
    }

    public String getCpUrl() {
        return cpUrl;
    }

    public void setCpUrl(String cpUrl) {
        this.cpUrl = cpUrl;
    }

    /**
     * All reads share one try block, so a JSONException stops parsing where it occurs. Fields set
     * before it keep their new values and later ones stay as they were. Name keys are tested only
     * with has, while the nested ranking keys go through hasObject.
     */
    private void setJSONObject(JSONObject jsonObject) {
        try {
            // name_KO
            if (jsonObject.has("CpNameKO")) {
                setName_KO(jsonObject.getString("CpNameKO"));
            }

            // name_EN
            if (jsonObject.has("CpNameEN")) {
                setName_EN(jsonObject.getString("CpNameEN"));
            }

            // name_JA
            if (jsonObject.has("CpNameJA")) {
                setName_JA(jsonObject.getString("CpNameJA"));
            }

            // name_ZH_CN
            if (jsonObject.has("CpNameZH_CN")) {
                setName_ZH_CN(jsonObject.getString("CpNameZH_CN"));
            }

            // name_ZH_TW
            if (jsonObject.has("CpNameZH_TW")) {
                setName_ZH_TW(jsonObject.getString("CpNameZH_TW"));
            }

            // ranking
            if (jsonObject.has("CpRanking")) {
                // getJSONObject throws if CpRanking is not an object, and that also skips the
                // CpPlaceUrl read below.
                JSONObject rankingInfoJsonObject = jsonObject.getJSONObject("CpRanking");

                // hasObject skips keys that are present but hold JSON null, leaving that ranking
                // field unchanged.
                if (hasObject(rankingInfoJsonObject, "ko")) {
                    setRanking_KO(rankingInfoJsonObject.getString("ko"));
                }
                if (hasObject(rankingInfoJsonObject, "en")) {
                    setRanking_EN((rankingInfoJsonObject.getString("en")));
                }

                if (hasObject(rankingInfoJsonObject, "ja")) {
                    setRanking_JA((rankingInfoJsonObject.getString("ja")));
                }

                if (hasObject(rankingInfoJsonObject, "zh_cn")) {
                    setRanking_ZH_CN((rankingInfoJsonObject.getString("zh_cn")));
                }

                if (hasObject(rankingInfoJsonObject, "zh_tw")) {
                    setRanking_ZH_TW((rankingInfoJsonObject.getString("zh_tw")));
                }
            }

            // url.
            if (jsonObject.has("CpPlaceUrl")) setCpUrl(jsonObject.getString("CpPlaceUrl"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when the key exists and its value is not JSON null; for example, {"ko": null}
     * gives false for "ko".
     */
    private boolean hasObject(JSONObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }

    /**
     * Returns true when the text parses as an int, such as "12" or "-3". For "12th", an empty
     * string, null, or a value past the int range such as "3000000000", valueOf throws and the
     * method gives false. The instanceof test is true whenever valueOf returns.
     */
    public boolean isInteger(String str_ranking){
        boolean isInt = false;

        try{
            isInt = (Integer.valueOf(str_ranking) instanceof Integer);
        } catch (Exception e){
        }

        return isInt;
    }
}
