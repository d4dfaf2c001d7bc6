/*
 * Assigns a fixed numeric id to each category, maps those ids to drawable and string resource ids,
 * and tracks one current category that all callers share through the single enum constant. Screens
 * go through CATEGORY_GROUP by position to list categories, store a choice with
 * setCurrentCategory, then read its button image or turn it into a query filter with
 * getCategoryGroupForQuery.
 */
package com.allerel.main.model;

import com.welnenia.travelmaps.R;

import java.util.Arrays;
import java.util.HashMap;

/*
Resource ID maps per category, and the category order
 */
public enum Category {
    INSTANCE; //singleton through enum

    /**
     * Display order of category ids, so position and id differ past 10: getCategoryID(11) returns
     * 99 and getCategoryIndex(99) returns 11.
     */
    public static final Integer[] CATEGORY_GROUP = new Integer[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 99, 100, 9998, 9999, 999};

    public static final int CATEGORY_NONE            = 0;
    public static final int CATEGORY_ALL             = 9999;
    public static final int CATEGORY_ATTRACTION      = 1;
    public static final int CATEGORY_SHOPPING        = 2;
    public static final int CATEGORY_CULTURE         = 3;
    public static final int CATEGORY_HISTORY         = 4;
    public static final int CATEGORY_NATURE          = 5;
    public static final int CATEGORY_EXPERIENCE      = 6;
    public static final int CATEGORY_RESTAURANT      = 7;
    public static final int CATEGORY_ACCOMODATION     = 8;
    public static final int CATEGORY_SUBWAY     = 99;
    public static final int CATEGORY_SUBWAY_EXIT     = 100;
    public static final int CATEGORY_INFO_CENTER     = 9;
    public static final int CATEGORY_EXCHANGE     = 10;
    public static final int CATEGORY_OTHER        = 9998;
    public static final int CATEGORY_USER            =999;

    /**
     * Button drawables for the current category; NONE and ATTRACTION share one drawable, and
     * ACCOMODATION, SUBWAY_EXIT, INFO_CENTER, EXCHANGE and OTHER have no entry.
     */
    HashMap<Integer, Integer> mCategorysMainImageMap   = new HashMap<>();
    /**
     * Highlighted "_on" drawables, with fewer keys than the main map: NONE, NATURE, EXPERIENCE and
     * ACCOMODATION are absent here.
     */
    HashMap<Integer, Integer> mCategorysImageMap   = new HashMap<>();
    HashMap<Integer, Integer> mCategorysTextMap    = new HashMap<>();

    /**
     * Starts as CATEGORY_ALL (9999) and, living on the single enum constant, is seen by every
     * caller of INSTANCE.
     */
    private int mCurrentCategory = CATEGORY_ALL;

    /**
     * Runs once when INSTANCE is created, so all three maps are filled before any getter can read
     * them.
     */
    Category () {
        initializeCategory();
    }

    private void initializeCategory(){
        //Main
        mCategorysMainImageMap.put(CATEGORY_NONE,          R.drawable.btn_nearby_attraction);
        mCategorysMainImageMap.put(CATEGORY_ALL,           R.drawable.btn_nearby_all);
        mCategorysMainImageMap.put(CATEGORY_ATTRACTION,    R.drawable.btn_nearby_attraction);
        mCategorysMainImageMap.put(CATEGORY_SHOPPING,      R.drawable.btn_nearby_shopping);
        mCategorysMainImageMap.put(CATEGORY_CULTURE,       R.drawable.btn_nearby_culture);
        mCategorysMainImageMap.put(CATEGORY_HISTORY,       R.drawable.btn_nearby_history);
        mCategorysMainImageMap.put(CATEGORY_NATURE,        R.drawable.btn_nearby_rest);
        mCategorysMainImageMap.put(CATEGORY_EXPERIENCE,    R.drawable.btn_nearby_experience);
        mCategorysMainImageMap.put(CATEGORY_RESTAURANT,    R.drawable.btn_nearby_restaurant);
        mCategorysMainImageMap.put(CATEGORY_SUBWAY,        R.drawable.btn_nearby_subway);
        mCategorysMainImageMap.put(CATEGORY_USER,          R.drawable.btn_nearby_myplace);
        //Sub
        mCategorysImageMap.put(CATEGORY_ALL,          R.drawable.btn_nearby_all_on);
        mCategorysImageMap.put(CATEGORY_ATTRACTION,   R.drawable.btn_nearby_attraction_on);
        mCategorysImageMap.put(CATEGORY_SHOPPING,     R.drawable.btn_nearby_shopping_on);
        mCategorysImageMap.put(CATEGORY_CULTURE,      R.drawable.btn_nearby_culture_on);
        mCategorysImageMap.put(CATEGORY_HISTORY,      R.drawable.btn_nearby_history_on);
        mCategorysImageMap.put(CATEGORY_RESTAURANT,   R.drawable.btn_nearby_restaurant_on);
        mCategorysImageMap.put(CATEGORY_SUBWAY,       R.drawable.btn_nearby_subway_on);
        mCategorysImageMap.put(CATEGORY_USER,         R.drawable.btn_nearby_myplace_on);
        //Text
        mCategorysTextMap.put(CATEGORY_NONE,          R.string.content_category_none);
        mCategorysTextMap.put(CATEGORY_ALL,           R.string.content_category_all);
        mCategorysTextMap.put(CATEGORY_ATTRACTION,    R.string.content_category_attraction);
        mCategorysTextMap.put(CATEGORY_SHOPPING,      R.string.content_category_shopping);
        mCategorysTextMap.put(CATEGORY_CULTURE,       R.string.content_category_culture);
        mCategorysTextMap.put(CATEGORY_HISTORY,       R.string.content_category_history);
        mCategorysTextMap.put(CATEGORY_NATURE,        R.string.content_category_nature);
        mCategorysTextMap.put(CATEGORY_EXPERIENCE,    R.string.content_category_experience);
        mCategorysTextMap.put(CATEGORY_RESTAURANT,    R.string.content_category_restaurant);
        mCategorysTextMap.put(CATEGORY_ACCOMODATION,     R.string.content_category_accomodation);
        mCategorysTextMap.put(CATEGORY_SUBWAY,        R.string.content_category_subway);
        // SUBWAY_EXIT reuses the subway label, so both subway ids show the same text.
        mCategorysTextMap.put(CATEGORY_SUBWAY_EXIT,   R.string.content_category_subway);
        mCategorysTextMap.put(CATEGORY_USER,          R.string.content_category_myplace);

    }

    public int getSize() {
        return CATEGORY_GROUP.length;
    }

    public int getCategoryID(int index) {
        // index must lie in 0..15, otherwise ArrayIndexOutOfBoundsException is thrown.
        return CATEGORY_GROUP[index];
    }

    public int getCategoryIndex(int category) {
        // This works because CATEGORY_GROUP is Integer[]: asList yields one element per id and the
        // boxed argument matches by equals. Ids not listed, such as 11, give -1.
        return Arrays.asList(CATEGORY_GROUP).indexOf(category); //Arrays 를 List 화 하여 index 를 검색함
    }

    public int getImageResource(int category) {
        // The id must be a key of the map: get returns null for a missing key and unboxing it to
        // int throws NullPointerException, e.g. for CATEGORY_NATURE.
        return mCategorysImageMap.get(category);
    }

    public int getMainImageResource(int category){
        return mCategorysMainImageMap.get(category);
    }

    public int getTextResource(int category) {
        return mCategorysTextMap.get(category);
    }

    public int getCurrentCategory() {
        return mCurrentCategory;
    }

    /**
     * Builds the category filter as comma-separated id text: ATTRACTION expands to "1,5,6" so
     * nature and experience places are included, while any other value, including ALL, becomes its
     * own number, e.g. 9999 gives "9999".
     */
    public String getCategoryGroupForQuery() {

        String type = "";
        if (mCurrentCategory != CATEGORY_ATTRACTION) {

            type += mCurrentCategory;
        } else {

            type = Integer.toString(CATEGORY_ATTRACTION) + "," + Integer.toString(CATEGORY_NATURE) + ","
                    + Integer.toString(CATEGORY_EXPERIENCE);

        }

        return type;
    }

    public void setCurrentCategory(int category) {
        mCurrentCategory = category;
    }

    public int getCurrentCategoryImageResource() {
        // Uses the main image map, so a current category with no main entry, such as 8, throws
        // like getMainImageResource.
        return getMainImageResource(mCurrentCategory);
    }

    public boolean getIsSubwayCategory(int category) {
        // True only for 99 and 100, so station and exit ids are handled as one subway group.
        return (category == CATEGORY_SUBWAY || category == CATEGORY_SUBWAY_EXIT) ? true : false;
    }

    public boolean getIsCurrentCategory(int category) {
        return (category == mCurrentCategory);
    }
}
