package com.peltador.pk.eighthclassresult.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A row of wallpaper image names. Parcelable because ImageCategory carries it in an extra.
 */
public class ImageItem2 implements Parcelable {

    private ArrayList<String> images;

    public ImageItem2() {
    }

    protected ImageItem2(Parcel in) {
        images = in.createStringArrayList();
    }

    public ArrayList<String> getImages() {
        return images;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem2> CREATOR = new Creator<ImageItem2>() {
        @Override
        public ImageItem2 createFromParcel(Parcel in) {
            return new ImageItem2(in);
        }

        @Override
        public ImageItem2[] newArray(int size) {
            return new ImageItem2[size];
        }
    };
}
