package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;

/**
 * A home panel. Its type picks the row drawn by PanelRecyclerAdapter: 1 category strip,
 * 2 news list, 3 video, 4 audio, 5 wallpapers, 6 news cards, 7 category grid, 8 tabs,
 * 10 and 11 native ads.
 */
public class Panel {

    private int id;
    private int type;
    private String title;
    private String subtitle;
    private String style;
    private String layout;
    // Tiles of the strip, grid and tab panels
    private ArrayList<CategoryEntry> categories;
    // Content of the audio, video, wallpaper and news panels
    private Category category;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getStyle() {
        return style;
    }

    public String getLayout() {
        return layout;
    }

    public ArrayList<CategoryEntry> getCategories() {
        return categories;
    }

    public Category getCategory() {
        return category;
    }
}
