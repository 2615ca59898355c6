/*
 * Holds a folder and an image name, which cross a Parcel, plus a bitmap, which does not.
 * writeToParcel writes the two strings, and CREATOR rebuilds the item through the protected
 * constructor.
 */
package com.peltador.pk.eighthclassresult.datamodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a folder, sent in the "likelist" extra. The loaded bitmap stays in memory and is
 * not parcelled.
 */
public class ImageItem implements Parcelable {

    private String folder;
    private String imageName;
    /**
     * Never parcelled, so an item rebuilt from a Parcel has a null bitmap until setBitmap is
     * called; transient also keeps it out of Java serialization.
     */
    private transient Bitmap bitmap;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        // Reads in the order writeToParcel writes: folder, then imageName.
        folder = in.readString();
        imageName = in.readString();
    }

    public String getFolder() {
        return folder;
    }

    public String getImageName() {
        return imageName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folder);
        dest.writeString(imageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
