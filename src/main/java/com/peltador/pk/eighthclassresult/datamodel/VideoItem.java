package com.peltador.pk.eighthclassresult.datamodel;

/**
 * A YouTube video: a row of the video lists, or the video of a home video panel.
 */
public class VideoItem {

    private String videoId = "";
    private String title;
    private String description;
    // File name under AppConstants.VIDEO_THUMBNAIL_PATH (home video panel)
    private String thumbnail;
    private boolean playable;
    // Row type in VideoListAdapter (101 = video)
    private int viewType;

    public VideoItem() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
