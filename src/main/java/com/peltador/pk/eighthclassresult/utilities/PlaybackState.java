package com.peltador.pk.eighthclassresult.utilities;

/**
 * What the audio player is doing, shared by SongService, the player screen, the song lists and the
 * notification receiver. The songs themselves are in AppSettings.queue.
 */
public class PlaybackState {

    // Index into AppSettings.queue of the song that is playing or paused
    public static int currentPosition = 0;

    // True while the current song is paused; SongService sets it on every pause and play
    public static boolean songPaused = false;
}
