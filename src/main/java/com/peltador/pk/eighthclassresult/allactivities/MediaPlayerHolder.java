package com.peltador.pk.eighthclassresult.allactivities;

import android.media.MediaPlayer;

/**
 * Holds the MediaPlayer of SongService, so the screens can check and pause the background audio
 * (VideoListingActivity pauses it before a video starts). Null while no song has been prepared.
 */
public class MediaPlayerHolder {

    private static MediaPlayer player;

    public static MediaPlayer getPlayer() {
        return player;
    }

    public static void setPlayer(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
    }
}
