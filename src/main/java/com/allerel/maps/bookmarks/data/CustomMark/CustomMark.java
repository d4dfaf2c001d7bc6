/*
 * Represents one custom map mark as a MapObject, addressed by a category id and an index into
 * CustommarkCategory's mark store. The first two constructors look up the position through
 * getXY(), which turns the stored latitude into a Mercator Y in degrees and then back, so getLat
 * returns the stored latitude while the Mercator pair feeds the distance call to Framework. The
 * idx, type and user flag are read from the same store by category and index. A Parcel carries
 * only the category, index, name and address, and the position is looked up again when the mark is
 * read back.
 */
package com.allerel.maps.bookmarks.data.CustomMark;

import android.content.Context;
import android.os.Parcel;

import com.allerel.maps.Framework;
import com.allerel.maps.R;
import com.allerel.maps.bookmarks.data.BookmarkManager;
import com.allerel.maps.bookmarks.data.DistanceAndAzimut;
import com.allerel.maps.bookmarks.data.MapObject;
import com.allerel.maps.bookmarks.data.ParcelablePointD;

public class CustomMark extends MapObject
{
  /**
   * Only this constructor and the next one look up the position; the rank constructors never call
   * getXY(), so mMerX and mMerY keep their default 0.
   */
  CustomMark(int categoryId, int index, String name)
  {
    super(name, 0.0, 0.0, "");
    this.mCategoryId = categoryId;
    this.mIndex = index;
    this.mName = name;

    getXY();
  }

  public CustomMark(int categoryId, int index, String name, String Address)
  {
    super(name, 0.0, 0.0, "");
    this.mCategoryId = categoryId;
    this.mIndex = index;
    this.mName = name;
    this.mAddress = Address;
    getXY();
  }

  public CustomMark(int categoryId, int index, String name, String Address, int rank, String rankOther)
  {
    super(name, 0.0, 0.0, "");
    this.mCategoryId=categoryId;
    this.mIndex = index;
    this.mRank = rank;
    this.mRankOther = rankOther;
    this.mAddress = Address;
  }

  /**
   * Takes the mark idx directly, so getMarkIDX returns it without a lookup, while mIndex stays 0
   * and the index-based lookups read mark 0 of the category.
   */
  public CustomMark(int categoryId, String marKIdx, String name, String Address, int rank, String rankOther)
  {
    super(name, 0.0, 0.0, "");
    this.mCategoryId=categoryId;
    this.mMarkIdx = marKIdx;
    this.mRank = rank;
    this.mRankOther = rankOther;
    this.mAddress = Address;
  }

  public void setAddress(String address)
  {
    this.mAddress = address;
  }

  public void setType(String types)
  {
    this.mTypeName = types;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // The field order must match the reading side: the type string first, then category, index,
    // name and address; rank, rankOther and the idx are not written, so they are lost across a
    // Parcel.
    dest.writeString(getType().toString());
    dest.writeInt(mCategoryId);
    dest.writeInt(mIndex);
    dest.writeString(mName);
    dest.writeString(mAddress);
  }

  /**
   * Reads from the category id onward, so the caller must already have consumed the leading type
   * string; the four-argument constructor then looks the position up again.
   */
  protected CustomMark(Parcel source)
  {
    this(source.readInt(), source.readInt(), source.readString(),source.readString());
  }


  @Override
  public double getScale()
  {
    return getScale(mCategoryId, mIndex);
  }

  private void getXY()
  {
    ParcelablePointD ll = getXY(mCategoryId, mIndex);
    mMerX = ll.x;
    mMerY = ll.y;
    // Mercator Y back to latitude in degrees
    mLat = Math.toDegrees(2.0 * Math.atan(Math.exp(Math.toRadians(mMerY))) - Math.PI / 2.0);
    mLon = mMerX;
  }

  public DistanceAndAzimut getDistanceAndAzimuth(double cLat, double cLon, double north)
  {
    // Passes the Mercator pair, not mLat and mLon, along with the caller's latitude and longitude.
    return Framework.nativeGetDistanceAndAzimut(mMerX, mMerY, cLat, cLon, north);
  }

  private double mMerX, mMerY;

  public double getLat()
  {
    return mLat;
  }

  public double getLon()
  {
    return mLon;
  }

  public String getName()
  {
    return mName;
  }

  public String getAddress() { return mAddress; }

  public int getRank() { return mRank; }

  public String getRankOther() { return mRankOther; }

  public int getMarkType()
  {
    return getMarkType(mCategoryId, mIndex);
  }

  public boolean getMarkUserDataType()
  {
    return getMarkUserDataType(mCategoryId, mIndex);
  }

  public String getMarkIDX()
  {
    // The first lookup is cached; a missing mark caches the empty string, so later calls do not
    // retry the lookup.
    if(mMarkIdx == null)
      mMarkIdx = getMarkIDX(mCategoryId, mIndex);

    return mMarkIdx;
  }
  // The engine's native methods, with bodies from the stand-in's mark store (stubs/engine): a missing mark
  // gives an empty idx, type 0, no user flag and position 0,0.
  private String getMarkIDX(int category, long mark)
  {
    CustommarkCategory.Mark m = CustommarkCategory.getMark(category, mark);
    return m == null ? "" : m.idx;
  }
  private int getMarkType(int category, long mark)
  {
    CustommarkCategory.Mark m = CustommarkCategory.getMark(category, mark);
    return m == null ? 0 : m.type;
  }
  private boolean getMarkUserDataType(int category, long mark)
  {
    CustommarkCategory.Mark m = CustommarkCategory.getMark(category, mark);
    return m != null && m.isUser;
  }

  public String getCategoryName(Context context)
  {
    final String res;
    // A negative id is rewritten to 0 as a side effect, so getCategoryId returns 0 after this
    // call.
    if (mCategoryId >= 0)
      res = BookmarkManager.INSTANCE.getCategoryById(mCategoryId).getName();
    else
    {
      // No valid category: fall back to the default "my places" category.
      mCategoryId = 0;
      res = context.getString(R.string.my_places);
    }
    return res;
  }

  public int getCategoryId()
  {
    return mCategoryId;
  }

  public int getIndex()
  {
    return mIndex;
  }

  @Override
  public MapObjectType getType()
  {
    return MapObjectType.CUSTOM_MARK;
  }

  private int mCategoryId;
  private int mIndex;
  private String mRankOther;
  private int mRank;

  private String mMarkIdx;
  private String mAddress;
  private double getScale(int categoryId, long bookmarkIndex)
  {
    // The category and index are ignored, so every mark reports the engine's current zoom.
    return Framework.nativeGetCurrentZoom();
  }
  private ParcelablePointD getXY(int categoryId, long bookmarkIndex)
  {
    CustommarkCategory.Mark m = CustommarkCategory.getMark(categoryId, bookmarkIndex);
    // A missing mark maps to Mercator 0,0, which getXY() turns back into latitude 0 and longitude
    // 0.
    if (m == null)
      return new ParcelablePointD(0, 0);
    // Mercator Y of the latitude in degrees, the inverse of getXY() above
    return new ParcelablePointD(m.lon, Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(m.lat) / 2))));
  }

}
