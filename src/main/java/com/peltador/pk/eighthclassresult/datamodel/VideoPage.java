/*
 * Holds one page of video items, the token for requesting the next page and the total count as a
 * string.
 */
package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;

/**
 * One parsed page of a YouTube Data API list.
 */
public class VideoPage {

    private String nextPageToken;
    private String totalResults;
    /**
     * Starts empty, so getVideos is non-null on a fresh page; setVideos replaces the list
     * reference rather than copying it.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public VideoPage() {
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setTotalResults(String totalResults) {
        this.totalResults = totalResults;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }
}
