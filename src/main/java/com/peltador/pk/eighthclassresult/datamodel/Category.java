package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;

/**
 * A category as sent by the server. It is passed between screens as Gson JSON (the
 * "CatgeroryObject" extra), so every field survives toJson/fromJson.
 */
public class Category {

    private int id;
    private String name;
    // One of the CategoryType values
    private int type;
    // SoundCloud for AUDIO, a YouTube video list for ARTICLE
    private boolean externalSource;
    // BROWSER: the link to open; SEARCH: the keyword
    private String target;
    // EXTERNAL_LINK: the app, store or web address; FILE: the file to download
    private String externalUrl;
    private String fileUrl;
    // File names of the tile image and its background
    private String image;
    private String thumbnail;
    private String description;
    private String subtitle;
    private String slug;
    private boolean featured;
    private int status;
    private int priority;
    // External sources: a playlist, or a search query; resultLimit > 0 caps the results
    private boolean playlist;
    private String playlistId;
    private String searchQuery;
    private int resultLimit;
    // Content of the home panels: audio or wallpaper sections, a video, news
    private ArrayList<SectionItem> items;
    private VideoItem video;
    private ArrayList<NewsItem> news;

    public Category() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExternalSource() {
        return externalSource;
    }

    public void setExternalSource(boolean externalSource) {
        this.externalSource = externalSource;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isPlaylist() {
        return playlist;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public boolean hasResultLimit() {
        return resultLimit > 0;
    }

    public int getResultLimit() {
        return resultLimit;
    }

    public ArrayList<SectionItem> getItems() {
        return items;
    }

    public VideoItem getVideo() {
        return video;
    }

    public ArrayList<NewsItem> getNews() {
        return news;
    }
}
