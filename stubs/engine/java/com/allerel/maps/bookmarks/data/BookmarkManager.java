/*
 * Stand-in for the native vector-map engine's bookmark manager (the engine is a renderer and is not rebuilt
 * here). The app keeps its places as custom marks (CustommarkManager); the stand-in holds no bookmarks, so a
 * bookmark is never activated and a category is the custom-mark category of that id.
 */
package com.allerel.maps.bookmarks.data;

import com.allerel.maps.bookmarks.data.CustomMark.CustommarkCategory;
import com.allerel.maps.bookmarks.data.CustomMark.CustommarkManager;

public enum BookmarkManager {
    INSTANCE;

    public MapObject getBookmark(int category, int index) {
        return null;
    }

    public CustommarkCategory getCategoryById(int category) {
        return CustommarkManager.INSTANCE.getCategoryById(category);
    }
}
