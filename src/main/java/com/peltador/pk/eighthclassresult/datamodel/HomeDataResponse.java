package com.peltador.pk.eighthclassresult.datamodel;

/**
 * A home item sent by the server: a panel in the "More" and search results, or a promotion
 * under a news article.
 */
public class HomeDataResponse {

    private int id;
    private String name;
    // File names: image in the grids, thumbnail under AppConstants.PROMOTION_PATH
    private String image;
    private String thumbnail;
    private String link;
    private String description;
    private int status;
    private int priority;
    private String slug;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public String getSlug() {
        return slug;
    }
}
