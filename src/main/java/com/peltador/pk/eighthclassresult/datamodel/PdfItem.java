package com.peltador.pk.eighthclassresult.datamodel;

/**
 * A PDF of a category list. The empty one heads the list.
 */
public class PdfItem {

    private String title;
    private String description;
    // Thumbnail under AppConstants.PDF_IMAGE_PATH, file under AppConstants.PDF_PATH
    private String image;
    private String sourceName;

    public PdfItem() {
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

    public String getSourceName() {
        return sourceName;
    }
}
