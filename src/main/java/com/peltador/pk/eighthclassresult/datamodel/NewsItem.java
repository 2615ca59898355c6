package com.peltador.pk.eighthclassresult.datamodel;

import java.io.Serializable;

/**
 * A news article, passed to NewsDetailActivity as the Serializable extra "news".
 */
public class NewsItem implements Serializable {

    private int id;
    private String title;
    // HTML
    private String description;
    // File name under AppConstants.NEWS_IMAGE_PATH
    private String image;
    // Row style in NewsPanelAdapter: 2 list, 6 card
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
