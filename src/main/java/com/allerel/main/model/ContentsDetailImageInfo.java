package com.allerel.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentsDetailImageInfo implements Parcelable {

    public String imageFilePath;
    public String copyright;

    public ContentsDetailImageInfo() {
        super();
    }

    public ContentsDetailImageInfo(String path, String copyright) {
        this.imageFilePath = path;
        this.copyright = copyright;
    }
    protected ContentsDetailImageInfo(Parcel in) {

        imageFilePath = in.readString();
        copyright = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(imageFilePath);
        dest.writeString(copyright);

    }

    /**
     * Android finds this static field by name when unparcelling.
     */
    public static final Creator<ContentsDetailImageInfo> CREATOR = new Creator<ContentsDetailImageInfo>() {
        @Override
        public ContentsDetailImageInfo createFromParcel(Parcel in) {
            return new ContentsDetailImageInfo(in);
        }

        @Override
        public ContentsDetailImageInfo[] newArray(int size) {
            return new ContentsDetailImageInfo[size];
        }
    };


}
