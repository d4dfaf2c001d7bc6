/*
 * Stand-in for the native vector-map engine's map object (the engine is a renderer and is not rebuilt here):
 * a named place with its position and type text, parcelable, with the kinds the app shows (Poi, SearchResult,
 * MyPosition, ApiPoint; CustomMark is the app's own).
 */
package com.allerel.maps.bookmarks.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.allerel.maps.bookmarks.data.CustomMark.CustomMark;

public abstract class MapObject implements Parcelable {

    public enum MapObjectType {
        POI, API_POINT, BOOKMARK, MY_POSITION, SEARCH_RESULT, CUSTOM_MARK
    }

    protected String mName;
    protected double mLat;
    protected double mLon;
    protected String mTypeName;
    private String mContainerIdx;
    private String mPlaceIdx;

    public MapObject(String name, double lat, double lon, String typeName) {
        mName = name;
        mLat = lat;
        mLon = lon;
        mTypeName = typeName;
    }

    public abstract MapObjectType getType();

    public String getName() {
        return mName;
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    public void setLat(double lat) {
        mLat = lat;
    }

    public void setLon(double lon) {
        mLon = lon;
    }

    public String getPoiTypeName() {
        return mTypeName == null ? "" : mTypeName;
    }

    public double getScale() {
        return 0;
    }

    public void setMapObjectInfo(String containerIdx, String placeIdx) {
        mContainerIdx = containerIdx;
        mPlaceIdx = placeIdx;
    }

    public String getContainerIdx() {
        return mContainerIdx;
    }

    public String getPlaceIdx() {
        return mPlaceIdx;
    }

    /** The engine's extra data of a place (opening hours and such); the stand-in's places have none. */
    public void addMetadata(int[] types, String[] values) {
    }

    public boolean sameAs(MapObject other) {
        return other != null && getType() == other.getType() && TextUtils.equals(getName(), other.getName())
                && getLat() == other.getLat() && getLon() == other.getLon();
    }

    /** An empty name shows the type text instead. */
    public void setDefaultIfEmpty() {
        if (mTypeName == null)
            mTypeName = "";
        if (TextUtils.isEmpty(mName))
            mName = mTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The type first, as CustomMark writes it too; CREATOR reads it to rebuild the kind. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getType().toString());
        dest.writeString(mName);
        dest.writeDouble(mLat);
        dest.writeDouble(mLon);
        dest.writeString(mTypeName);
        dest.writeString(mContainerIdx);
        dest.writeString(mPlaceIdx);
    }

    public static final Creator<MapObject> CREATOR = new Creator<MapObject>() {
        @Override
        public MapObject createFromParcel(Parcel source) {
            MapObjectType type = MapObjectType.valueOf(source.readString());
            if (type == MapObjectType.CUSTOM_MARK)
                return new CustomMark(source.readInt(), source.readInt(), source.readString(), source.readString());

            String name = source.readString();
            double lat = source.readDouble();
            double lon = source.readDouble();
            String typeName = source.readString();
            MapObject object;
            if (type == MapObjectType.MY_POSITION)
                object = new MyPosition(lat, lon);
            else if (type == MapObjectType.SEARCH_RESULT)
                object = new SearchResult(name, typeName, lat, lon);
            else if (type == MapObjectType.API_POINT)
                object = new ApiPoint(name, "", typeName, lat, lon);
            else
                object = new Poi(name, lat, lon, typeName);
            object.setMapObjectInfo(source.readString(), source.readString());
            return object;
        }

        @Override
        public MapObject[] newArray(int size) {
            return new MapObject[size];
        }
    };

    public static class Poi extends MapObject {
        public Poi(String name, double lat, double lon, String typeName) {
            super(name, lat, lon, typeName);
        }

        @Override
        public MapObjectType getType() {
            return MapObjectType.POI;
        }
    }

    public static class SearchResult extends MapObject {
        public SearchResult(String name, String type, double lat, double lon) {
            super(name, lat, lon, type);
        }

        @Override
        public MapObjectType getType() {
            return MapObjectType.SEARCH_RESULT;
        }
    }

    public static class MyPosition extends MapObject {
        public MyPosition(double lat, double lon) {
            super("My position", lat, lon, "");
        }

        @Override
        public MapObjectType getType() {
            return MapObjectType.MY_POSITION;
        }
    }

    /** The id of the calling app's point is not kept: nothing reads it. */
    public static class ApiPoint extends MapObject {
        public ApiPoint(String name, String id, String poiType, double lat, double lon) {
            super(name, lat, lon, poiType);
        }

        @Override
        public MapObjectType getType() {
            return MapObjectType.API_POINT;
        }
    }
}
