/*
 * Drives the audio listing screens end to end against the local test server. Each test opens a
 * listing through the shared ListingSupport helpers, gets the loaded RecyclerView, and clicks
 * buttons inside its rows. It then reads what the screen started: the player intent, the
 * SongService start, toasts, or dialogs. Static app state such as AppSettings.queue,
 * PlaybackState.currentPosition and AppUtils.interstitialCounter persists across tests, so each
 * test sets the values it depends on before it acts.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.ListingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.allactivities.AudioDetailActivity;
import com.peltador.pk.eighthclassresult.allactivities.AudioListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.SoundCloudAudioListingActivity;
import com.peltador.pk.eighthclassresult.backgroundservices.SongService;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.utilities.AppSettings;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.PlaybackState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The songs of an AUDIO category from the app's server or SoundCloud, and the queue. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Category JSON for a listing served by the app's own server. Its description is expected back
     * as the header row's text.
     */
    static final String POEMS =
            "{\"id\":107,\"name\":\"Poems\",\"type\":4,\"image\":\"poems.png\",\"description\":\"Urdu and English poems\"}";

    /**
     * The caller's fragment is spliced in after resultLimit. It must therefore be one or more JSON
     * members with no leading comma, for example "\"searchQuery\":\"x\"".
     */
    static String soundCloud(String source) {
        return "{\"id\":108,\"name\":\"Recitations\",\"type\":4,\"externalSource\":true,\"resultLimit\":10," + source + "}";
    }

    /**
     * The audio list of a screen, taken once ListingSupport reports it loaded.
     */
    static RecyclerView rows(Activity list) {
        return loaded(list, R.id.audioListingRecycleView);
    }

    /**
     * Clicks a given button inside the row instead of the row itself, so the test chooses which of
     * the row's actions to trigger.
     */
    static void tap(RecyclerView rows, int position, int button) {
        row(rows, position).findViewById(button).performClick();
    }

    @Test
    public void aRowOrPlayAllOpensThePlayer() {
        // Resets the shared counter that earlier tests may have raised, so every run of this test
        // starts from the same count.
        AppUtils.interstitialCounter = 0;
        AudioListingActivity list = openListing(AudioListingActivity.class, POEMS);
        RecyclerView rows = rows(list);
        // The header and the play-all row come before the songs. The first song is therefore at
        // adapter position 2, and "Twinkle Twinkle" is at position 3.
        assertEquals("header, play all and three songs", 5, rows.getAdapter().getItemCount());
        assertEquals("Urdu and English poems", text(row(rows, 0), R.id.video_listing_description));
        assertEquals("Twinkle Twinkle", text(row(rows, 3), R.id.audioText));

        tap(rows, 3, R.id.audioItemLayout);
        Intent song = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), song.getComponent().getClassName());
        // The player receives the adapter position unchanged (3) and a songsList in which index 3
        // is the tapped song. The list therefore has to line up with the adapter rows, header rows
        // included.
        assertEquals(3, song.getIntExtra("position", -1));
        assertEquals(1, song.getIntExtra("tag", -1));
        assertEquals("Twinkle Twinkle", song.<AudioItem>getParcelableArrayListExtra("songsList").get(3).getTitle());

        tap(rows, 1, R.id.audio_list_item_play_all);
        Intent all = shadowOf(list).getNextStartedActivity();
        // Play all starts from position 0, and its tag differs from a single row's tag (3 instead
        // of 1).
        assertEquals(0, all.getIntExtra("position", -1));
        assertEquals(3, all.getIntExtra("tag", -1));
    }

    @Test
    public void addToQueueStartsThePlayerOrQueuesEachSongOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.queue = new ArrayList<>();
        // Set to a nonzero value so the test can show that adding to an idle player resets it to
        // 0.
        PlaybackState.currentPosition = 2;
        RecyclerView rows = rows(openListing(AudioListingActivity.class, POEMS));

        // No player running: the song alone is the queue and the service starts with it.
        tap(rows, 2, R.id.audio_List_Item_addtoqueue);
        assertEquals(1, AppSettings.queue.size());
        assertEquals(0, PlaybackState.currentPosition);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SongService.class.getName(), start.getComponent().getClassName());
        // A null action marks a plain start of the service, as opposed to a command sent to a
        // service that is already running.
        assertNull(start.getAction());

        // Player running: a song is appended once, also when the queue holds a copy of it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        // The shadow ActivityManager now lists SongService as running, so the screen takes the
        // "append to queue" branch.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        AudioItem first = AppSettings.queue.get(0);
        // The queue gets a new AudioItem built from the same fields. A match can then only be
        // found by comparing contents, not by object identity.
        AppSettings.queue = new ArrayList<>(Collections.singletonList(
                new AudioItem(first.getId(), first.getTitle(), first.getImageUrl(), first.hasFullImageUrl(), first.getUrl())));
        tap(rows, 3, R.id.audio_List_Item_addtoqueue);
        assertEquals("Song Added in List", ShadowToast.getTextOfLatestToast());
        tap(rows, 3, R.id.audio_List_Item_addtoqueue);
        tap(rows, 2, R.id.audio_List_Item_addtoqueue);
        assertEquals("Song Already in List", ShadowToast.getTextOfLatestToast());
        // Two taps on row 3 and one on row 2 leave just the copy plus one appended song.
        assertEquals(2, AppSettings.queue.size());
        assertEquals("Twinkle Twinkle", AppSettings.queue.get(1).getTitle());
    }

    @Test
    public void serverErrorShowsTheMaintenanceDialogWhoseRetryAsksAgain() throws Exception {
        AppTestSupport.server();
        serverAnswersErrors(true);
        // The test server is shared by the whole run. The finally block turns errors off again
        // even if an assertion fails, so later tests get normal answers.
        try {
            AudioListingActivity list = openListing(AudioListingActivity.class, POEMS);
            AlertDialog dialog = maintenanceDialog();
            // Counted before the click, so the wait below needs exactly one new request and a
            // dialog object different from the first one.
            long asked = requestsTo("down/api/audios");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> requestsTo("down/api/audios") == asked + 1 && maintenanceDialog() != dialog);
            maintenanceDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idleUntil(list::isFinishing);
        } finally {
            serverAnswersErrors(false);
        }
    }

    @Test
    public void soundCloudPlaylistAndSearchAreListedAndAMissingPlaylistIsEmpty() {
        AppUtils.interstitialCounter = 0;
        SoundCloudAudioListingActivity list = openListing(SoundCloudAudioListingActivity.class,
                soundCloud("\"playlist\":true,\"playlistId\":\"sc-recitations\""));
        RecyclerView rows = rows(list);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Surah Yaseen recitation", text(row(rows, 3), R.id.audioText));
        tap(rows, 3, R.id.audio_List_Item_play);
        assertEquals("http://127.0.0.1:18089/soundcloud/tracks/302/stream?client_id=local-soundcloud-client",
                shadowOf(list).getNextStartedActivity().<AudioItem>getParcelableArrayListExtra("songsList").get(3).getUrl());

        long asked = requestsTo("soundcloud/tracks");
        rows = rows(openListing(SoundCloudAudioListingActivity.class, soundCloud("\"searchQuery\":\"nasheed children\"")));
        assertEquals(asked + 1, requestsTo("soundcloud/tracks"));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Nasheed for children", text(row(rows, 2), R.id.audioText));

        // An unknown playlist (HTTP 404) is shown as a playlist without tracks, as an empty search is.
        SoundCloudAudioListingActivity missing = openListing(SoundCloudAudioListingActivity.class,
                soundCloud("\"playlist\":true,\"playlistId\":\"sc-gone\""));
        // Captured before idling, because by the time the wait ends, the latest dialog may be a
        // different one.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        idleUntil(() -> requestsTo("soundcloud/playlists/sc-gone") > 0 && !loading.isShowing());
        assertEquals(View.VISIBLE, missing.findViewById(R.id.audioListingRecycleView).getVisibility());
        // An empty result leaves the list visible but without an adapter, so a test must not
        // assume getAdapter() is non-null.
        assertNull(((RecyclerView) missing.findViewById(R.id.audioListingRecycleView)).getAdapter());
    }

    @Test
    public void turningTheSoundCloudListWhileItLoadsLeavesNoLoadingDialogBehind() {
        AppTestSupport.server();
        // The extra keys, including the spelling of "CatgeroryObject", must match what the screen
        // reads. The intent is built here by hand instead of through openListing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundCloudAudioListingActivity.class)
                .putExtra("CatgeroryObject", soundCloud("\"playlist\":true,\"playlistId\":\"sc-slow\"")).putExtra("source", 200);
        ActivityController<SoundCloudAudioListingActivity> screen =
                Robolectric.buildActivity(SoundCloudAudioListingActivity.class, intent).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is still up after setup, so the answer has not been handled yet when the
        // screen is recreated.
        assertTrue(loading.isShowing());
        screen.recreate();
        // Recreating must dismiss the old screen's dialog, and the new screen must still load all
        // four rows.
        assertFalse(loading.isShowing());
        assertEquals(4, rows(screen.get()).getAdapter().getItemCount());
    }
}
