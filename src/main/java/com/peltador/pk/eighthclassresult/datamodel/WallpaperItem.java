package com.peltador.pk.eighthclassresult.datamodel;

import android.graphics.Bitmap;

/**
 * A page of the wallpaper pager: the image name and, once loaded, its bitmap for share,
 * download and set-as-wallpaper.
 */
public class WallpaperItem {

    private String imageName;
    private Bitmap bitmap;

    public WallpaperItem(String imageName) {
        this.imageName = imageName;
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
}
