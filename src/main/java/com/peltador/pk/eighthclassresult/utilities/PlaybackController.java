package com.peltador.pk.eighthclassresult.utilities;

import android.content.Context;
import android.content.Intent;

import com.peltador.pk.eighthclassresult.backgroundservices.SongService;

/**
 * Sends the player commands to SongService, which plays AppSettings.queue and keeps PlaybackState.
 * Each command starts the service (or reaches the running one) with its action; the actions are the
 * ones the notification's buttons broadcast to NotificationBroadcast.
 */
public class PlaybackController {

    public static final String ACTION_PLAY = "com.peltador.pk.eighthclassresult.play";
    public static final String ACTION_PAUSE = "com.peltador.pk.eighthclassresult.pause";
    public static final String ACTION_NEXT = "com.peltador.pk.eighthclassresult.next";
    public static final String ACTION_PREVIOUS = "com.peltador.pk.eighthclassresult.previous";
    public static final String ACTION_DELETE = "com.peltador.pk.eighthclassresult.delete";
    public static final String ACTION_OPEN = "com.peltador.pk.eighthclassresult.open";

    /**
     * Resumes the current song.
     */
    public static void play(Context context) {
        send(context, ACTION_PLAY);
    }

    public static void pause(Context context) {
        send(context, ACTION_PAUSE);
    }

    public static void playNext(Context context) {
        send(context, ACTION_NEXT);
    }

    public static void playPrevious(Context context) {
        send(context, ACTION_PREVIOUS);
    }

    /**
     * Starts the song at PlaybackState.currentPosition from its beginning (an intent without an
     * action).
     */
    public static void startSong(Context context) {
        send(context, null);
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(context, SongService.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
