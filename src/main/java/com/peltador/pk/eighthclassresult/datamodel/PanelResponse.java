package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;

/**
 * Categories and home items of a search or of a panel's "More" page.
 */
public class PanelResponse {

    private ArrayList<Category> categories;
    private ArrayList<HomeDataResponse> homeItems;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<HomeDataResponse> getHomeItems() {
        return homeItems;
    }
}
