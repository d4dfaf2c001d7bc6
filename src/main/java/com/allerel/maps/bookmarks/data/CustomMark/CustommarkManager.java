/*
 * Gives one shared entry point, the INSTANCE singleton, for reading and writing custom marks by
 * category. Most methods build a fresh CustommarkCategory for the id and forward the call to it,
 * so the manager keeps no state of its own. getCategoriesCount, setCustomMarkerCategory and
 * showCustommarkOnMap instead use CustommarkCategory's static calls directly, and
 * showCustommarkOnMap combines them with Framework to center the map and select the mark.
 */
package com.allerel.maps.bookmarks.data.CustomMark;

import com.allerel.main.model.Category;
import com.allerel.maps.Framework;

public enum CustommarkManager
{
  INSTANCE;

  // The engine's native methods, with bodies from the stand-in (stubs/engine), whose native side is the
  // static mark store in CustommarkCategory. The marks come into the store through the DatabaseManager
  // loaders that the stand-in's MapFragment runs, so there is nothing to load by category, and there are
  // no KMZ files.
  private void loadCustommarks(int categoryID) { }

  public int getCategoriesCount() { return CustommarkCategory.categoryCount(); }

  /**
   * Returns false for every path, so callers see each KMZ import as failed.
   */
  public static boolean loadKmzFile(String path) { return false; }

  public void showCustommarkOnMap(int mCategoryID, int mBookmarkIndex)
  {
    CustommarkCategory.Mark mark = CustommarkCategory.getMark(mCategoryID, mBookmarkIndex);
    // An unknown category or index leaves the map untouched; the map is centered on the mark
    // before it is selected.
    if (mark != null)
    {
      Framework.nativeShowCenter(mark.lat, mark.lon, -1);
      Framework.selectMark(mCategoryID, mBookmarkIndex);
    }
  }

  /**
   * Goes through the static setFilter, so the filter is not tied to any CustommarkCategory object.
   */
  private void setCustomMarkercategory(int category) { CustommarkCategory.setFilter(category); }

  public void setCustomMarkerCategory(int category)
  {
    setCustomMarkercategory(category);
  }

  /**
   * Visits each category id held by Category.INSTANCE, by index from 0 to size minus 1.
   */
  public void loadCustomMarks()
  {
    final Category category = Category.INSTANCE;
    final int count = category.getSize();
    for (int i = 0; i < count; i++)
      loadCustommarks(category.getCategoryID(i));
  }

  public CustommarkCategory getCategoryById(int category)
  {
    // Returns a new object on every call, so two calls for the same id give distinct objects;
    // compare ids, not objects.
    return new CustommarkCategory(category);
  }

  public CustomMark getCustomUserMark(int categoryId, int mBookmarkIndex){
    return getCategoryById(categoryId).getCustomUserMark(mBookmarkIndex);
  }

  public void setPushData(int categoryID, String idx, String name,double lat,double lon, int type, boolean isUser , int rank)
  {
    getCategoryById(categoryID).setPushDataMark(idx,name,lat,lon,type,isUser,rank);
  }

  /**
   * Differs from setPushData only in also passing the address.
   */
  public void setPushData2(int categoryID, String idx, String name,double lat,double lon, int type, boolean isUser , String address, int rank)
  {
    getCategoryById(categoryID).setPushDataMark2(idx,name,lat,lon,type,isUser,address,rank);
  }

  public void addLandMark(int catId, String idx, String name, double lat, double lon, int type, String imageName, int rank)
  {

    getCategoryById(catId).addLandMark(idx,name, lat, lon, type, imageName, rank);
  }
  public void setCreateCustomMarkerAndSelectionItem(int categoryId, String idx, String name, double lat, double lon, int type, String address,int rank)
  {
    getCategoryById(categoryId).setCreateCustomMarkerAndSelection(idx, name, lat, lon, type, address, rank);
  }

  public void removeCustomUserMark(int categoryId, int mBookmarkIndex){
    getCategoryById(categoryId).removeCustomUserMark(mBookmarkIndex);
  }

  private int getCategoryIndex(int categoryId)
  {
    return Category.INSTANCE.getCategoryIndex(categoryId);
  }

}
