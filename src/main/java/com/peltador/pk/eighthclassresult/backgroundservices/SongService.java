/*
 * Keeps one MediaPlayer, the shared PlaybackState and the playing flags of AppSettings.queue in
 * step through reset, async prepare and start. onStartCommand turns each command into playSong,
 * resumeSong or pauseSong, and the prepared/preparing flags tell those methods whether to start
 * now, wait for onPrepared, or reload the song. onCompletion chains to the next index, and onError
 * marks the song stopped. After each change, showNotification runs before announceState, so the
 * notification already shows songPaused when listeners hear of it. onCreate builds the player and
 * registers the media-button receiver, and onDestroy undoes both.
 */
package com.peltador.pk.eighthclassresult.backgroundservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.MediaPlayerHolder;
import com.peltador.pk.eighthclassresult.broadcastsreceviers.NotificationBroadcast;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.utilities.AppSettings;
import com.peltador.pk.eighthclassresult.utilities.PlaybackController;
import com.peltador.pk.eighthclassresult.utilities.PlaybackState;

import java.io.IOException;

/**
 * Plays AppSettings.queue from PlaybackState.currentPosition with one MediaPlayer (shared through
 * MediaPlayerHolder) and moves on to the next song when one ends. Commands come as the action of
 * the start intent (PlaybackController); no action starts the current song from its beginning.
 * While a song plays the service runs in the foreground with a notification whose buttons
 * broadcast the same actions to NotificationBroadcast. Every change is announced with
 * ACTION_STATE_CHANGED for the player screen.
 */
public class SongService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // Sent inside the app after each change of song or of play/pause
    public static final String ACTION_STATE_CHANGED = "com.peltador.pk.eighthclassresult.statechanged";

    private static final String TAG = "SongService";
    /**
     * Must be the same id for the channel created in createNotificationChannel and for the builder
     * in buildNotification.
     */
    private static final String CHANNEL_ID = "song_playback";
    /**
     * startForeground, notify and cancel all use this one id, so they all update the same single
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;

    private MediaPlayer player;
    // prepared: the current song can be started and paused; preparing: prepareAsync is running
    private boolean prepared = false;
    private boolean preparing = false;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Cleared again in onDestroy after release, so the holder never keeps a released player.
        MediaPlayerHolder.setPlayer(player);

        createNotificationChannel();

        // Headset and media keys reach NotificationBroadcast while this service plays.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getPackageName(), new NotificationBroadcast().getClassName());
        // Unregistered in onDestroy, so media keys go to NotificationBroadcast only while the
        // service exists.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which falls to the last branch and plays the current
        // song from the start.
        String action = intent != null ? intent.getAction() : null;

        // Checked first because every branch indexes the queue; with size 0, playSong's modulo
        // would throw ArithmeticException.
        if (AppSettings.queue.isEmpty()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        if (PlaybackController.ACTION_PLAY.equals(action)) {
            resumeSong();
        } else if (PlaybackController.ACTION_PAUSE.equals(action)) {
            pauseSong();
        } else if (PlaybackController.ACTION_NEXT.equals(action)) {
            // No bounds check here because playSong wraps: at the last song, next goes to index 0.
            playSong(PlaybackState.currentPosition + 1);
        } else if (PlaybackController.ACTION_PREVIOUS.equals(action)) {
            playSong(PlaybackState.currentPosition - 1);
        } else {
            playSong(PlaybackState.currentPosition);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Starts the song at index, wrapping around the queue, from its beginning.
     */
    private void playSong(int index) {
        int size = AppSettings.queue.size();
        // The double modulo maps any int into 0..size-1, even negative ones: with size 5, -1
        // becomes (-1 + 5) % 5 = 4 and 5 becomes 0.
        index = ((index % size) + size) % size;

        // Only the song that plays is marked as playing, so the lists draw one pause icon.
        for (int i = 0; i < size; i++) {
            AppSettings.queue.get(i).setPlaying(i == index);
        }
        PlaybackState.currentPosition = index;
        // Cleared before loading so that onPrepared starts the new song and showNotification goes
        // to the foreground.
        PlaybackState.songPaused = false;

        AudioItem song = AppSettings.queue.get(index);
        // reset returns the player to its idle state from any state (playing, prepared or error),
        // which setDataSource requires.
        player.reset();
        prepared = false;
        // Set before prepareAsync so a pause or play that arrives while loading takes the
        // preparing path.
        preparing = true;
        try {
            player.setDataSource(song.getUrl());
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "Cannot play " + song.getUrl() + ": " + e.getMessage());
            preparing = false;
            // songPaused becomes true, so showNotification below posts a notification that can be
            // dismissed instead of going to the foreground.
            markStopped();
        }
        // Called while the song is still loading, so the service is already in the foreground
        // before onPrepared.
        showNotification();
        announceState();
    }

    private void resumeSong() {
        // Three cases: loaded means start at once; loading only clears the pause so onPrepared
        // starts it; neither (after an error or a failed source) loads the song again.
        if (prepared) {
            player.start();
            PlaybackState.songPaused = false;
            AppSettings.queue.get(PlaybackState.currentPosition).setPlaying(true);
            showNotification();
            announceState();
        } else if (preparing) {
            // onPrepared starts it.
            PlaybackState.songPaused = false;
            // The notification is not touched here; onPrepared refreshes it when loading ends.
            AppSettings.queue.get(PlaybackState.currentPosition).setPlaying(true);
            announceState();
        } else {
            playSong(PlaybackState.currentPosition);
        }
    }

    /**
     * Harmless when already paused. A service started only to pause has nothing to pause and
     * stops again.
     */
    private void pauseSong() {
        // Set first so that a song still loading is not started by onPrepared.
        PlaybackState.songPaused = true;
        AppSettings.queue.get(PlaybackState.currentPosition).setPlaying(false);
        // Nothing is loaded or loading, so there is no playback to keep the service alive.
        if (!prepared && !preparing) {
            stopSelf();
            return;
        }
        // Pauses only a song that is really playing; a song that finished loading while paused was
        // never started, and MediaPlayer does not allow pause in that state.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        showNotification();
        announceState();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Flags change before start so that any later command treats the song as loaded.
        preparing = false;
        prepared = true;
        // A pause that came while the song was loading keeps it paused.
        if (!PlaybackState.songPaused) {
            mediaPlayer.start();
        }
        showNotification();
        announceState();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Wraps through playSong, so the queue loops from the last song back to the first.
        playSong(PlaybackState.currentPosition + 1);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "Playback error " + what + "/" + extra);
        // With both flags false, the next play command goes through playSong and reloads the song.
        prepared = false;
        preparing = false;
        markStopped();
        showNotification();
        announceState();
        // Handled: onCompletion is not called for the failed song.
        return true;
    }

    private void markStopped() {
        PlaybackState.songPaused = true;
        AppSettings.queue.get(PlaybackState.currentPosition).setPlaying(false);
    }

    private void createNotificationChannel() {
        // Notification channels exist from API 26; on older versions the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * An explicit broadcast to NotificationBroadcast with the given action.
     */
    private PendingIntent actionIntent(String action, int requestCode) {
        Intent intent = new Intent(this, NotificationBroadcast.class);
        intent.setAction(action);
        // Each caller passes its own request code. FLAG_IMMUTABLE is needed for PendingIntents on
        // apps that target Android 12 and later.
        return PendingIntent.getBroadcast(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification buildNotification() {
        // Safe to index because onStartCommand stops the service when the queue is empty.
        AudioItem song = AppSettings.queue.get(PlaybackState.currentPosition);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(song.getTitle())
                .setContentText(getResources().getString(R.string.app_name))
                .setContentIntent(actionIntent(PlaybackController.ACTION_OPEN, 0))
                .setDeleteIntent(actionIntent(PlaybackController.ACTION_DELETE, 1))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(!PlaybackState.songPaused);

        builder.addAction(android.R.drawable.ic_media_previous, "Previous",
                actionIntent(PlaybackController.ACTION_PREVIOUS, 2));
        // The middle button offers the opposite of the current state: Play while paused, Pause
        // while playing.
        if (PlaybackState.songPaused) {
            builder.addAction(android.R.drawable.ic_media_play, "Play",
                    actionIntent(PlaybackController.ACTION_PLAY, 3));
        } else {
            builder.addAction(android.R.drawable.ic_media_pause, "Pause",
                    actionIntent(PlaybackController.ACTION_PAUSE, 4));
        }
        builder.addAction(android.R.drawable.ic_media_next, "Next",
                actionIntent(PlaybackController.ACTION_NEXT, 5));
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close",
                actionIntent(PlaybackController.ACTION_DELETE, 6));
        return builder.build();
    }

    /**
     * Playing: in the foreground. Paused: the notification stays but can be swiped away, which
     * stops the service through the delete action.
     */
    private void showNotification() {
        Notification notification = buildNotification();
        if (!PlaybackState.songPaused) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the service type is passed, and it has to match the
                // foregroundServiceType declared for the service.
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } else {
            // With false, the notification stays posted when the service leaves the foreground;
            // notify then replaces it with the paused version.
            stopForeground(false);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void announceState() {
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        // The package limits the broadcast to receivers of this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        player.release();
        MediaPlayerHolder.setPlayer(null);
        prepared = false;
        preparing = false;
        // Leaves the shared state paused with no song marked as playing, for screens that read it
        // after the service ends.
        PlaybackState.songPaused = true;
        for (AudioItem song : AppSettings.queue) {
            song.setPlaying(false);
        }
        // With true, the foreground notification is removed; cancel also removes one that was
        // posted by notify while paused.
        stopForeground(true);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
        // Sent last so receivers see the cleared state.
        announceState();
        super.onDestroy();
    }
}
