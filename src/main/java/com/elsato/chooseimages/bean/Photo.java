package com.elsato.chooseimages.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片，imgPath为本地路径或网址
 */
public class Photo extends Bean implements Parcelable {

    public Photo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgPath);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {

        @Override
        public Photo createFromParcel(Parcel source) {
            Photo photo = new Photo();
            photo.imgPath = source.readString();
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

}
