/*
 * Stand-in for the native vector-map engine's custom-mark category (the engine is a renderer and is not
 * rebuilt here). It holds the engine's one static mark store: per category id, an ordered list of marks
 * (idx, name, position, type, user flag, rank, address, landmark image); a mark's index is its place in that
 * list. A category object is only a view of its list, as CustommarkManager makes a new one on every call.
 * The filter (setFilter, from CustommarkManager.setCustomMarkerCategory) decides which marks are shown.
 */
package com.allerel.maps.bookmarks.data.CustomMark;

import android.text.TextUtils;

import com.allerel.main.model.Category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustommarkCategory {

    public static final class Mark {
        public final int category;
        public final String idx;
        public final String name;
        public final double lat, lon;
        public final int type;
        public final boolean isUser;
        public final int rank;
        public final String address;
        public final String landMark;

        Mark(int category, String idx, String name, double lat, double lon, int type, boolean isUser, int rank, String address, String landMark) {
            this.category = category;
            this.idx = idx;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.type = type;
            this.isUser = isUser;
            this.rank = rank;
            this.address = address;
            this.landMark = landMark;
        }
    }

    private static final Map<Integer, ArrayList<Mark>> sStore = new LinkedHashMap<>();
    private static int sFilter = Category.CATEGORY_ALL;

    private final int mCategoryId;

    public CustommarkCategory(int categoryId) {
        mCategoryId = categoryId;
    }

    /** The store gives no names to its categories; the id stands for one. */
    public String getName() {
        return String.valueOf(mCategoryId);
    }

    public CustomMark getCustomUserMark(int index) {
        Mark mark = getMark(mCategoryId, index);
        return new CustomMark(mCategoryId, index, mark == null ? "" : mark.name);
    }

    public void setPushDataMark(String idx, String name, double lat, double lon, int type, boolean isUser, int rank) {
        put(new Mark(mCategoryId, idx, name, lat, lon, type, isUser, rank, null, null));
    }

    public void setPushDataMark2(String idx, String name, double lat, double lon, int type, boolean isUser, String address, int rank) {
        put(new Mark(mCategoryId, idx, name, lat, lon, type, isUser, rank, address, null));
    }

    public void addLandMark(String idx, String name, double lat, double lon, int type, String imageName, int rank) {
        put(new Mark(mCategoryId, idx, name, lat, lon, type, false, rank, null, imageName));
    }

    /** A new place of my places: stored, centred and selected. */
    public void setCreateCustomMarkerAndSelection(String idx, String name, double lat, double lon, int type, String address, int rank) {
        int index = put(new Mark(mCategoryId, idx, name, lat, lon, type, true, rank, address, null));
        CustommarkManager.INSTANCE.showCustommarkOnMap(mCategoryId, index);
    }

    public void removeCustomUserMark(int index) {
        List<Mark> marks = sStore.get(mCategoryId);
        if (marks != null && index >= 0 && index < marks.size())
            marks.remove(index);
    }

    /** Appends the mark, or replaces the one of the same idx; returns its index. */
    private int put(Mark mark) {
        ArrayList<Mark> marks = sStore.get(mark.category);
        if (marks == null) {
            marks = new ArrayList<>();
            sStore.put(mark.category, marks);
        }
        for (int i = 0; i < marks.size(); i++) {
            if (TextUtils.equals(marks.get(i).idx, mark.idx)) {
                marks.set(i, mark);
                return i;
            }
        }
        marks.add(mark);
        return marks.size() - 1;
    }

    public static Mark getMark(int category, long index) {
        List<Mark> marks = sStore.get(category);
        return marks == null || index < 0 || index >= marks.size() ? null : marks.get((int) index);
    }

    public static int indexOf(Mark mark) {
        return sStore.get(mark.category).indexOf(mark);
    }

    public static int count(int category) {
        List<Mark> marks = sStore.get(category);
        return marks == null ? 0 : marks.size();
    }

    public static int categoryCount() {
        return sStore.size();
    }

    /** Category id and index of the mark with this idx, a place of the contents table first; or null. */
    public static int[] find(String idx) {
        int[] found = null;
        for (Map.Entry<Integer, ArrayList<Mark>> entry : sStore.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                Mark mark = entry.getValue().get(i);
                if (TextUtils.equals(mark.idx, idx) && (found == null || !mark.isUser))
                    found = new int[]{entry.getKey(), i};
            }
        }
        return found;
    }

    public static List<Mark> allMarks() {
        ArrayList<Mark> all = new ArrayList<>();
        for (List<Mark> marks : sStore.values())
            all.addAll(marks);
        return all;
    }

    public static void clearAll() {
        sStore.clear();
    }

    static void setFilter(int category) {
        sFilter = category;
    }

    /**
     * All marks for "all", my places alone for "my places", else the places of the category's group, as the
     * app's own queries group them (Category.getCategoryGroupForQuery: attraction also holds nature and
     * experience).
     */
    public static boolean isShown(Mark mark) {
        if (sFilter == Category.CATEGORY_ALL)
            return true;
        if (sFilter == Category.CATEGORY_USER)
            return mark.isUser;
        return !mark.isUser && ("," + Category.INSTANCE.getCategoryGroupForQuery() + ",").contains("," + mark.type + ",");
    }
}
