package com.peltador.pk.eighthclassresult.global;

/**
 * Values of Category.getType(). The adapters route a tapped category by these, and
 * CategoryAdapter also uses them as view types (next to its own 505), so they are distinct.
 */
public final class CategoryType {

    private CategoryType() {
    }

    // Home item shown in the search grid
    public static final int DEFAULT = 0;
    // Image categories, listed by ImageListingActivity
    public static final int IMAGE = 1;
    // Article, or a video list when the category has an external source
    public static final int ARTICLE = 2;
    public static final int PDF = 3;
    // Own audio list, or SoundCloud when the category has an external source
    public static final int AUDIO = 4;
    // Link opened in the in-app browser (a "VideoID" link opens the player)
    public static final int BROWSER = 5;
    // Keyword searched by SearchCategoriesActivity
    public static final int SEARCH = 6;
    // Banner tile opening another app, the Play Store or a web page
    public static final int EXTERNAL_LINK = 7;
    // Downloadable file
    public static final int FILE = 8;
    // Panel shown in the "More" grid
    public static final int PANEL = 9;
    // Ad rows in a vertical category grid
    public static final int ADMOB = 10;
    public static final int FACEBOOK = 11;
}
