package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;

/**
 * A SoundCloud playlist; only its tracks are used.
 */
public class PlaylistResponse {

    private ArrayList<Track> tracks;

    public ArrayList<Track> getTracks() {
        return tracks;
    }
}
