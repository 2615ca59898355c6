/*
 * These tests drive the audio player under Robolectric and check it through shared static state:
 * AppSettings.queue, PlaybackState.currentPosition and the player that MediaPlayerHolder returns.
 * listing() registers each song URL with ShadowMediaPlayer. deliver() takes the next service
 * intent the app started and hands it to one SongService controller, so after each tap, press or
 * broadcast the test must call deliver() before it asserts. The first test works the
 * AudioDetailActivity buttons and list. The second starts playback with no screen open and uses
 * the notification's actions and media-button broadcasts. tearDown clears the static screen flag
 * and destroys the service.
 */
package com.peltador.pk.eighthclassresult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltador.pk.eighthclassresult.allactivities.AudioDetailActivity;
import com.peltador.pk.eighthclassresult.allactivities.MediaPlayerHolder;
import com.peltador.pk.eighthclassresult.backgroundservices.SongService;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.utilities.AppSettings;
import com.peltador.pk.eighthclassresult.utilities.PlaybackController;
import com.peltador.pk.eighthclassresult.utilities.PlaybackState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/** The player screen, SongService playing the queue, its notification's actions and the media keys. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Duration given to every song's media info; the test for a song ending idles just past it.
     */
    private static final int SONG_MS = 5000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created by the first deliver() call and reused afterwards, so every command reaches the same
     * service instance; null means no service exists yet.
     */
    private ServiceController<SongService> service;

    @After
    public void tearDown() {
        // The flag is static and would outlive the test, so the next test would otherwise see the
        // screen as still open.
        AudioDetailActivity.isActivityOpen = false;
        if (service != null) {
            service.destroy();
        }
    }

    /** As AudioListingAdapter sends it: two placeholder rows, then the songs. */
    private static ArrayList<AudioItem> listing() {
        AppTestSupport.server();
        // A pause left by an earlier test would otherwise carry into this listing.
        PlaybackState.songPaused = false;
        ArrayList<AudioItem> list = new ArrayList<>();
        // Two blank rows come first, so a song at listing index i sits at queue index i - 2 once
        // the screen drops them: listing 3 is queue 1, Twinkle Twinkle.
        list.add(new AudioItem());
        list.add(new AudioItem());
        String[] titles = {"Lab Pe Aati Hai Dua", "Twinkle Twinkle", "Daffodils"};
        for (int i = 0; i < 3; i++) {
            String url = "http://127.0.0.1:18089/files/audio/poem-50" + (i + 1) + ".wav";
            // Ids run 501 to 503 and each URL ends in the same number, so a song's id and its file
            // match.
            list.add(new AudioItem(501 + i, titles[i], "poem.png", false, url));
            // Without media info the shadow player has no data for the source; this gives each URL
            // a SONG_MS duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        }
        return list;
    }

    /** Hands the app's last command to SongService, as Android would. */
    private void deliver() {
        // Removes the oldest recorded started-service intent from the shadow, so each call
        // delivers exactly one command.
        Intent command = shadowOf(app).getNextStartedService();
        if (service == null) {
            // The first command also creates the service, which runs onCreate once before any
            // onStartCommand.
            service = Robolectric.buildService(SongService.class, command).create();
        }
        service.withIntent(command).startCommand(0, 1);
        // Runs whatever the service posted to the main looper, so the song is already playing when
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPlaying(String title, AudioDetailActivity screen) {
        // The current song is read from the queue at currentPosition. The shared player must hold
        // that song's URL and be playing, and a given screen must show the same title.
        AudioItem song = AppSettings.queue.get(PlaybackState.currentPosition);
        assertEquals(title, song.getTitle());
        MediaPlayer player = MediaPlayerHolder.getPlayer();
        assertEquals(DataSource.toDataSource(song.getUrl()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        if (screen != null) {
            assertEquals(title, ((TextView) screen.findViewById(R.id.audio_detail_title)).getText().toString());
        }
    }

    private void press(AudioDetailActivity screen, int button) {
        screen.findViewById(button).performClick();
        // A click only sends a command to the service, so it has no effect on playback until it is
        // delivered.
        deliver();
    }

    @Test
    public void theScreenPlaysPausesStepsAroundAndPicksASong() {
        // The position counts the two placeholder rows: listing index 3 opens Twinkle Twinkle,
        // queue index 1.
        Intent open = new Intent(app, AudioDetailActivity.class).putParcelableArrayListExtra("songsList", listing())
                .putExtra("position", 3).putExtra("tag", 1);
        AudioDetailActivity screen = Robolectric.buildActivity(AudioDetailActivity.class, open).setup().get();
        assertEquals("placeholders dropped", 3, AppSettings.queue.size());
        deliver();
        assertPlaying("Twinkle Twinkle", screen);

        press(screen, R.id.audio_detail_play_pause);
        assertFalse(MediaPlayerHolder.getPlayer().isPlaying());
        press(screen, R.id.audio_detail_play_pause);
        assertPlaying("Twinkle Twinkle", screen);

        // From queue index 1, two nexts reach Daffodils (2) and then wrap to Lab Pe Aati Hai Dua
        // (0).
        press(screen, R.id.audio_detail_next);
        press(screen, R.id.audio_detail_next);
        assertPlaying("Lab Pe Aati Hai Dua", screen);
        // Previous from index 0 wraps to the last song, Daffodils.
        press(screen, R.id.audio_detail_previous);
        assertPlaying("Daffodils", screen);

        ListView songs = screen.findViewById(R.id.audio_detail_list);
        // The adapter builds row 1 and its play button is clicked; that row plays Twinkle Twinkle.
        songs.getAdapter().getView(1, null, songs).findViewById(R.id.audio_item_play_button).performClick();
        deliver();
        assertPlaying("Twinkle Twinkle", screen);

        // A song that ends gives way to the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MS + 100));
        // After Twinkle Twinkle (index 1) completes, the next index is 2, Daffodils.
        assertPlaying("Daffodils", screen);
    }

    private Notification notification() {
        // Notification id 1; the result is null once nothing is posted under it, which the final
        // assertion relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Taps the notification; with `command`, hands what it sent on to the service. */
    private void tap(PendingIntent button, boolean command) throws Exception {
        button.send();
        // Runs the receivers and the activity or service start that the send queued.
        shadowOf(Looper.getMainLooper()).idle();
        if (command) {
            deliver();
        }
    }

    private void mediaKey(int code, int action) {
        // The app's media-button receiver reads the key event from the broadcast. Only a key-down
        // should lead to a service command, so only then is one delivered.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        shadowOf(Looper.getMainLooper()).idle();
        if (action == KeyEvent.ACTION_DOWN) {
            deliver();
        }
    }

    @Test
    public void notificationActionsAndMediaKeysReachTheService() throws Exception {
        AudioDetailActivity.isActivityOpen = false;
        // subList(2, 5) drops the two placeholder rows, leaving the three songs in order.
        AppSettings.queue = new ArrayList<>(listing().subList(2, 5));
        PlaybackState.currentPosition = 0;
        // Playback starts from the controller alone; deliver() hands its start command to the
        // service.
        PlaybackController.startSong(app);
        deliver();
        assertEquals("Lab Pe Aati Hai Dua", notification().extras.getString(Notification.EXTRA_TITLE));

        // Action order as the assertions show it: 2 is next (index 0 to 1), 0 is previous, 1
        // toggles play and pause and its title becomes "Play" while paused, and 3 stops.
        tap(notification().actions[2].actionIntent, true);
        assertPlaying("Twinkle Twinkle", null);
        tap(notification().actions[0].actionIntent, true);
        assertPlaying("Lab Pe Aati Hai Dua", null);
        tap(notification().actions[1].actionIntent, true);
        assertFalse(MediaPlayerHolder.getPlayer().isPlaying());
        assertEquals("Play", notification().actions[1].title.toString());
        tap(notification().actions[1].actionIntent, true);
        assertPlaying("Lab Pe Aati Hai Dua", null);

        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_UP);
        assertNull("a key-up does nothing", shadowOf(app).getNextStartedService());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_DOWN);
        assertPlaying("Twinkle Twinkle", null);
        // The headset hook toggles pause just as the play/pause key does.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN);
        assertTrue(PlaybackState.songPaused);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_DOWN);
        assertPlaying("Twinkle Twinkle", null);

        // "Open" shows the queue as it plays without restarting it; while shown, another "open" starts nothing.
        tap(notification().contentIntent, false);
        Intent open = shadowOf(app).getNextStartedActivity();
        // Tag 2 with the current queue position, 1 for Twinkle Twinkle, with no placeholder
        // offset.
        assertEquals(2, open.getIntExtra("tag", -1));
        assertEquals(1, open.getIntExtra("position", -1));
        AudioDetailActivity screen = Robolectric.buildActivity(AudioDetailActivity.class, open).setup().get();
        assertPlaying("Twinkle Twinkle", screen);
        // No command is sent, so the song keeps playing from where it was instead of starting
        // again.
        assertNull(shadowOf(app).getNextStartedService());
        tap(notification().contentIntent, false);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The stop action only records a stopService call; destroying the controller next is what
        // releases the player and removes the notification.
        tap(notification().actions[3].actionIntent, false);
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Null keeps tearDown from destroying the service a second time.
        service = null;
        assertNull(MediaPlayerHolder.getPlayer());
        assertNull(notification());
    }
}
