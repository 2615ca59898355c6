/*
 * Carries an image category between screens as a Parcelable. The Parcel constructor reads the
 * fields in the same order that writeToParcel writes them (id, title, image, groups, names),
 * because a Parcel holds no field names, so a new field must be added at the same place in both.
 */
package com.peltador.pk.eighthclassresult.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An image category with its wallpaper rows, sent in the "wallpaper" extra.
 */
public class ImageCategory implements Parcelable {

    private int categoryId;
    // Also the wallpaper folder under AppConstants.WALLPAPER_IMAGE_PATH
    private String title;
    // File name under AppConstants.IMAGE_CATEGORY_PATH
    private String image;
    private ArrayList<ImageGroup> imageItems;
    // Every image name of the category
    private ArrayList<String> wallpapers;

    /**
     * Leaves every field null or 0.
     */
    public ImageCategory() {
    }

    protected ImageCategory(Parcel in) {
        categoryId = in.readInt();
        title = in.readString();
        image = in.readString();
        // Each row is rebuilt with ImageGroup.CREATOR; a list written as null comes back as null,
        // not as an empty list.
        imageItems = in.createTypedArrayList(ImageGroup.CREATOR);
        wallpapers = in.createStringArrayList();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<ImageGroup> getImageItems() {
        return imageItems;
    }

    public ArrayList<String> getWallpapers() {
        return wallpapers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeTypedList(imageItems);
        dest.writeStringList(wallpapers);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<ImageCategory> CREATOR = new Creator<ImageCategory>() {
        @Override
        public ImageCategory createFromParcel(Parcel in) {
            return new ImageCategory(in);
        }

        @Override
        public ImageCategory[] newArray(int size) {
            return new ImageCategory[size];
        }
    };
}
