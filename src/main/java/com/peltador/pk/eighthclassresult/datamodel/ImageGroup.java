/*
 * Carries a list of image names through a Parcel. writeToParcel writes the list as one string
 * list, and CREATOR rebuilds the object through the protected constructor, which reads that same
 * list back.
 */
package com.peltador.pk.eighthclassresult.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A row of wallpaper image names. Parcelable because ImageCategory carries it in an extra.
 */
public class ImageGroup implements Parcelable {

    /**
     * Stays null after the no-arg constructor; in this class only the parcel constructor fills it.
     */
    private ArrayList<String> images;

    public ImageGroup() {
    }

    protected ImageGroup(Parcel in) {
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

    public static final Creator<ImageGroup> CREATOR = new Creator<ImageGroup>() {
        @Override
        public ImageGroup createFromParcel(Parcel in) {
            return new ImageGroup(in);
        }

        @Override
        public ImageGroup[] newArray(int size) {
            return new ImageGroup[size];
        }
    };
}
