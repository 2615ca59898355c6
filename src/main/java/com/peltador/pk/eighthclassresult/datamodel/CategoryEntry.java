package com.peltador.pk.eighthclassresult.datamodel;

/**
 * A tile of a home panel: a category with its icon, or the "More" tile.
 */
public class CategoryEntry {

    private int id;
    private Category category;
    // Icon file name under AppConstants.CATEGORY_ICON_PATH
    private String icon;
    private boolean moreItem;
    // Panel id the "More" tile opens
    private int moreCategories;

    public int getId() {
        return id;
    }

    public Category getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isMoreItem() {
        return moreItem;
    }

    public int getMoreCategories() {
        return moreCategories;
    }
}
