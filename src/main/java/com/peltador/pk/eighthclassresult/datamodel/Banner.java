package com.peltador.pk.eighthclassresult.datamodel;

/**
 * A page of the home banner slider.
 */
public class Banner {

    // File name under AppConstants.BANNER_IMAGE_PATH
    private String image = "";
    // When true the link is a search keyword
    private boolean search;
    private String link = "";

    public String getImage() {
        return image;
    }

    public boolean isSearch() {
        return search;
    }

    public String getLink() {
        return link;
    }
}
