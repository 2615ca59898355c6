package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;

/**
 * An item of a home panel's category: a wallpaper section (folder, image groups and every
 * image name) or, in an audio panel, one song.
 */
public class SectionItem {

    // Wallpaper section: folder under AppConstants.WALLPAPER_IMAGE_PATH
    private String sourceName;
    private ArrayList<String> allImages;
    private ArrayList<ImageGroup> imageGroups;

    // Song, with the same fields as AudioItem
    private int id;
    private String title;
    private String imageUrl;
    private boolean fullImageUrl;
    private String url;

    public String getSourceName() {
        return sourceName;
    }

    public ArrayList<String> getAllImages() {
        return allImages;
    }

    public ArrayList<ImageGroup> getImageGroups() {
        return imageGroups;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean hasFullImageUrl() {
        return fullImageUrl;
    }

    public String getUrl() {
        return url;
    }
}
