/*
 * Holds one track's id, title, artwork URL and stream URL as read from JSON.
 */
package com.peltador.pk.eighthclassresult.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * A SoundCloud track.
 */
public class Track {

    private int id;
    private String title;
    /**
     * Maps the snake_case JSON keys artwork_url and stream_url onto these camelCase fields.
     */
    @SerializedName("artwork_url")
    private String artworkUrl;
    @SerializedName("stream_url")
    private String streamUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
