/*
 * Holds the related news items and promotions for an article.
 */
package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;

/**
 * Related news and promotions of an article (ApiService.getRelatedNews).
 */
public class NewsResponse {

    /**
     * Both lists start empty, so an object built without these keys returns empty lists rather
     * than null.
     */
    private ArrayList<NewsItem> news = new ArrayList<>();
    private ArrayList<HomeDataResponse> promotions = new ArrayList<>();

    public ArrayList<NewsItem> getNews() {
        return news;
    }

    public ArrayList<HomeDataResponse> getPromotions() {
        return promotions;
    }
}
