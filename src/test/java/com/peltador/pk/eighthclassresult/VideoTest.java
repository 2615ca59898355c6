/*
 * These tests cover the video lists and players. The playlist's first load fills 51 rows, and the
 * next page takes it to 61. Most tests begin with an expired key. withKeyRefresh opens the list,
 * waits for the key refresh and the error dialog, then taps Retry, so the list loads with the new
 * key. count() reads StubServer's request log, and the tests compare it before and after a step to
 * see how many key and page requests went out. setUp resets the interstitial counter and the
 * player choice, and tests that switch on server errors switch them off in finally.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.allactivities.ExoPlayerActivity;
import com.peltador.pk.eighthclassresult.allactivities.VideoListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.YouTubeFullPagePlayerActivity;
import com.peltador.pk.eighthclassresult.allactivities.YouTubePlayerWebviewActivity;
import com.peltador.pk.eighthclassresult.datamodel.VideoItem;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.fragments.VideoListFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppLovinHelper;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/** The YouTube-shaped video lists (key refresh, paging) and the players. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Category 103, a playlist with id PLmath8. Tests derive other lists from it by text
     * replacement: PLslow for a list answered late, or an appended resultLimit.
     */
    private static final String PLAYLIST = "{\"id\":103,\"name\":\"Math Lessons\",\"type\":2,\"externalSource\":true,"
            + "\"playlist\":true,\"playlistId\":\"PLmath8\"}";

    @Before
    public void setUp() {
        server();
        AppUtils.interstitialCounter = 0;
        // With the full-page player off, tapping a row opens YouTubePlayerWebviewActivity.
        ApiConstants.useFullPagePlayer = false;
    }

    private static int count(String path) {
        int n = 0;
        // Counts exact path matches over the whole log, so callers take a baseline first.
        for (String request : StubServer.requests()) if (request.equals(path)) n++;
        return n;
    }

    /** Expires the key (one the server has not issued), starts the list, and taps Retry on the 403 dialog once the key refresh answered. */
    private static void withKeyRefresh(Runnable openList) {
        ApiConstants.youtubeApiKey = "expired-key";
        int keyRequestsBefore = count("api/youtubekey");
        openList.run();
        // The wait needs both the dialog and a changed key, so Retry is tapped only after the
        // refresh has answered.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !"expired-key".equals(ApiConstants.youtubeApiKey));
        // Opening the list triggers exactly one key refresh.
        assertEquals(keyRequestsBefore + 1, count("api/youtubekey"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error occured, Please Try Again!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Scrolls the list to the row and lets it lay out (which reports the scroll). */
    private static void scrollTo(ListView list, int row) {
        // Idling 100 ms lets the list lay out and report the scroll to its listener.
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls to the end, the next page arrives, and at the last page a further scroll asks for nothing. */
    private static void pageToTheEnd(View screen, ListView list) {
        // Scrolling to row 50 fetches the next page and grows the list to 61 rows, with #60 at
        // index 60. A scroll to 60 on the last page hides the loader and sends no request, so
        // exactly one page request is added.
        int pages = count("youtube/v3/playlistItems");
        scrollTo(list, 50);
        idleUntil(() -> list.getCount() == 61);
        assertEquals("Algebra basics #60", ((VideoItem) list.getItemAtPosition(60)).getTitle());
        scrollTo(list, 60);
        assertEquals(View.GONE, screen.findViewById(R.id.video_loader).getVisibility());
        assertEquals(pages + 1, count("youtube/v3/playlistItems"));
        // Returns to the top, so callers can tap the rows at the top by child index.
        scrollTo(list, 0);
    }

    @Test
    public void videoCategoryOnHomeListsThePlaylistAndOpensThePlayer() {
        ActivityMain main = openHome();
        withKeyRefresh(() -> findText(main.getWindow().getDecorView(), "Math Lessons").performClick());
        VideoListFragment fragment = (VideoListFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
        ListView list = fragment.getView().findViewById(R.id.videosLV);
        idleUntil(() -> list.getCount() == 51);
        assertNotNull(findText(list, "Fractions part 1 #1"));

        pageToTheEnd(fragment.getView(), list);
        // Row 3 is the third video, so its embed id is vid-math-03.
        list.performItemClick(list.getChildAt(3), 3, 3);
        YouTubePlayerWebviewActivity player = startNext(main, YouTubePlayerWebviewActivity.class);
        WebView web = player.findViewById(R.id.youtube_player_webview);
        assertEquals(ApiConstants.API_HOST + "youtube/embed/vid-math-03", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void videoCategoryOnHomeComesBackWhenTheScreenIsRecreated() {
        // The flag is static; clearing it makes home load its data again.
        HomeFragment.dataReceived = false;
        ActivityController<ActivityMain> controller = openHomeScreen();
        withKeyRefresh(() -> findText(controller.get().getWindow().getDecorView(), "Math Lessons").performClick());
        idleUntil(() -> ((ListView) controller.get().findViewById(R.id.videosLV)).getCount() == 51);

        // After recreation the fragment's list is filled again to the same 51 rows.
        ActivityMain main = controller.recreate().get();
        ListView list = main.findViewById(R.id.videosLV);
        idleUntil(() -> list.getCount() == 51);
        assertNotNull(findText(list, "Fractions part 1 #1"));
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        ActivityMain main = openHome();
        withKeyRefresh(() -> findText(main.getWindow().getDecorView(), "Math Lessons").performClick());
        ListView list = main.findViewById(R.id.videosLV);
        idleUntil(() -> list.getCount() == 51);
        String key = ApiConstants.youtubeApiKey;
        ApiConstants.youtubeApiKey = "expired-key";
        int pages = count("youtube/v3/playlistItems");
        scrollTo(list, 50);
        // The failing page is asked for twice, as with the 403 in the result-limit test. The rows
        // stay at 51 once the loader hides.
        idleUntil(() -> count("youtube/v3/playlistItems") == pages + 2
                && main.findViewById(R.id.video_loader).getVisibility() == View.GONE);
        assertEquals(51, list.getCount());

        ApiConstants.youtubeApiKey = key;
        // Scrolling away and back gives the listener a fresh scroll to the end, so the failed page
        // is asked for again with the valid key.
        scrollTo(list, 40);
        scrollTo(list, 50);
        idleUntil(() -> list.getCount() == 61);
    }

    @Test
    public void aKeyRefreshAnsweredWithAnErrorKeepsTheKeyAndTheRetryDialog() throws Exception {
        ActivityMain main = openHome();
        ApiConstants.youtubeApiKey = "expired-key";
        ListingSupport.serverAnswersErrors(true);
        try {
            findText(main.getWindow().getDecorView(), "Math Lessons").performClick();
            // The key refresh is sent while the server is answering with errors.
            idleUntil(() -> ListingSupport.requestsTo("down/api/youtubekey") == 1);
            HomeTest.settle(500);
            // A failed refresh leaves the old key in place, and the retry dialog stays up.
            assertEquals("expired-key", ApiConstants.youtubeApiKey);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Error occured, Please Try Again!", shadowOf(dialog).getMessage().toString());
        } finally {
            ListingSupport.serverAnswersErrors(false);
        }
    }

    @Test
    public void aFirstPageWithoutAnyAnswerOffersRetry() {
        ActivityMain main = openHome();
        String unanswered = PLAYLIST.replace("PLmath8", "PLslow");
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainFrameLayout, new VideoListFragment(unanswered, 200)).commitNow();
        View retryPanel = main.findViewById(R.id.vl_no_internet_layout);
        idleUntil(() -> retryPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.videosLV).getVisibility());
    }

    @Test
    public void videoListingRefreshesTheKeyOnceAndPagesToTheLastPage() {
        int keyRequests = count("api/youtubekey");
        VideoListingActivity[] activity = new VideoListingActivity[1];
        withKeyRefresh(() -> activity[0] = Robolectric.buildActivity(VideoListingActivity.class,
                new Intent().putExtra("CatgeroryObject", PLAYLIST).putExtra("source", 200)).setup().get());
        ListView list = activity[0].findViewById(R.id.videosLV);
        idleUntil(() -> list.getCount() == 51);
        // The key now matches the one the server issues.
        assertEquals(server().youtubeKey(), ApiConstants.youtubeApiKey);

        // the next page goes out with the new key; the last page has no token, so no further request
        pageToTheEnd(activity[0].findViewById(android.R.id.content), list);
        // Paging still adds no key request: there is one in total.
        assertEquals(keyRequests + 1, count("api/youtubekey"));
        // Row 2 passes the embed URL for vid-math-02 as the "url" extra.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(ApiConstants.API_HOST + "youtube/embed/vid-math-02", next.getStringExtra("url"));
    }

    @Test
    public void aSingleVideoOpensThePlayerAtOnce() {
        // A category with a searchQuery and no playlist holds one video, so the list finishes and
        // opens the player for it directly.
        String one = "{\"id\":104,\"name\":\"Science\",\"type\":2,\"externalSource\":true,\"searchQuery\":\"vid-sci-01\"}";
        VideoListingActivity[] activity = new VideoListingActivity[1];
        withKeyRefresh(() -> activity[0] = Robolectric.buildActivity(VideoListingActivity.class,
                new Intent().putExtra("CatgeroryObject", one)).setup().get());
        idleUntil(activity[0]::isFinishing);
        Intent next = shadowOf(activity[0]).getNextStartedActivity();
        assertEquals(YouTubePlayerWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApiConstants.API_HOST + "youtube/embed/vid-sci-01", next.getStringExtra("url"));
    }

    @Test
    public void aResultLimitFixesThePageSizeAndTurnsPagingOff() {
        int pages = count("youtube/v3/playlistItems");
        VideoListingActivity[] activity = new VideoListingActivity[1];
        withKeyRefresh(() -> activity[0] = Robolectric.buildActivity(VideoListingActivity.class,
                new Intent().putExtra("CatgeroryObject", PLAYLIST.replace("}", ",\"resultLimit\":5}"))).setup().get());
        ListView list = activity[0].findViewById(R.id.videosLV);
        idleUntil(() -> list.getCount() == 6);
        // all rows are on screen, which would ask for the next page but for the limit
        scrollTo(list, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(6, list.getCount());
        // Three requests in all: two before the 403 and one after Retry. Scrolling adds no
        // request.
        assertEquals(pages + 3, count("youtube/v3/playlistItems")); // Volley asks twice before the 403 reaches the app
    }

    @Test
    public void fromOutsideTheAppBackOpensTheMainScreen() {
        // offline, so nothing is fetched for these screens
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Source 100 marks the screen as opened from outside the app, so back starts ActivityMain.
        Intent outside = new Intent().putExtra("CatgeroryObject", PLAYLIST).putExtra("source", 100);
        VideoListingActivity activity = Robolectric.buildActivity(VideoListingActivity.class, outside).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void playersPlayTheirVideo() {
        YouTubeFullPagePlayerActivity full = Robolectric.buildActivity(YouTubeFullPagePlayerActivity.class,
                new Intent().putExtra("videoId", "vid-math-01")).setup().get();
        WebView web = full.findViewById(R.id.youtube_full_page_webview);
        assertEquals(ApiConstants.API_HOST + "youtube/embed/vid-math-01", shadowOf(web).getLastLoadedUrl());

        String movie = ApiConstants.API_HOST + "files/video/lesson.mp4";
        // ExoPlayerActivity plays the PlayMovieUrl extra in a VideoView. Being prepared starts it,
        // and completion finishes the screen.
        Intent intent = new Intent().putExtra("abr_algorithm", "random").putExtra("PlayMovieUrl", movie);
        ExoPlayerActivity exo = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        VideoView video = exo.findViewById(R.id.exo_player_video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(movie, shadow.getVideoURIString());
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        shadow.getOnCompletionListener().onCompletion(null);
        assertTrue(exo.isFinishing());

        ExoPlayerActivity broken = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        // A playback error shows a toast and finishes the screen.
        shadowOf((VideoView) broken.findViewById(R.id.exo_player_video_view)).getOnErrorListener().onError(null, 1, 0);
        assertEquals("This video cannot be played", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() {
        VideoListingActivity[] activity = new VideoListingActivity[1];
        withKeyRefresh(() -> activity[0] = Robolectric.buildActivity(VideoListingActivity.class,
                new Intent().putExtra("CatgeroryObject", PLAYLIST)).setup().get());
        ListView list = activity[0].findViewById(R.id.videosLV);
        idleUntil(() -> list.getCount() == 51);
        View loader = activity[0].findViewById(R.id.video_loader);

        // the key expires while the list is shown: the next page fails, the rows stay
        String key = ApiConstants.youtubeApiKey;
        ApiConstants.youtubeApiKey = "expired-key";
        int pages = count("youtube/v3/playlistItems");
        scrollTo(list, 50);
        // Only needs at least one failed page request, rather than an exact count.
        idleUntil(() -> count("youtube/v3/playlistItems") > pages && loader.getVisibility() == View.GONE);
        ApiConstants.youtubeApiKey = key;
        assertEquals(51, list.getCount());
        // Going to the top and back to the end asks for the page again, now with the restored key.
        scrollTo(list, 0);
        scrollTo(list, 50);
        idleUntil(() -> list.getCount() == 61);
    }

    @Test
    public void aFailedKeyRefreshLeavesTheRetryDialog() throws Exception {
        ApiConstants.youtubeApiKey = "expired-key";
        ListingSupport.serverAnswersErrors(true);
        try {
            long refreshes = ListingSupport.requestsTo("down/api/youtubekey");
            VideoListingActivity activity = Robolectric.buildActivity(VideoListingActivity.class,
                    new Intent().putExtra("CatgeroryObject", PLAYLIST)).setup().get();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ListingSupport.requestsTo("down/api/youtubekey") == refreshes + 1);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Retry asks again with the same key, and the failed refresh changed nothing
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // A new dialog replaces the old one, and a second refresh has gone out.
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                    && ListingSupport.requestsTo("down/api/youtubekey") == refreshes + 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals("expired-key", ApiConstants.youtubeApiKey);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertFalse(activity.isFinishing());
        } finally {
            ListingSupport.serverAnswersErrors(false);
        }
    }

    @Test
    public void aFirstRequestWithoutAnswerOffersTheRetryPanel() {
        String slow = PLAYLIST.replace("PLmath8", "PLslow");
        VideoListingActivity[] activity = new VideoListingActivity[1];
        withKeyRefresh(() -> activity[0] = Robolectric.buildActivity(VideoListingActivity.class,
                new Intent().putExtra("CatgeroryObject", slow)).setup().get());
        // the retried request gets no answer in time
        View retryPanel = activity[0].findViewById(R.id.vl_no_internet_layout);
        idleUntil(() -> retryPanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity[0].findViewById(R.id.videosLV).getVisibility());
    }

    @Test
    public void aSingleVideoBehindAMaxAdTakesTheAdDialogAlongWhenTheListCloses() throws Exception {
        // The private static ad fields are reached by reflection. AdManager's is cleared and
        // AppLovinHelper's gets a loaded MaxInterstitialAd, so the MAX path is used.
        Field admob = AdManager.class.getDeclaredField("interstitialAd");
        Field max = AppLovinHelper.class.getDeclaredField("interstitialAd");
        admob.setAccessible(true);
        max.setAccessible(true);
        MaxInterstitialAd ad = new MaxInterstitialAd("max", null);
        ad.loadAd();
        admob.set(null, null);
        max.set(null, ad);
        // At the threshold, the next step that can show an ad shows it.
        AppUtils.interstitialCounter = AppConstants.INTERSTITIAL_CLICK_THRESHOLD;
        try {
            String one = "{\"id\":104,\"name\":\"Science\",\"type\":2,\"externalSource\":true,\"searchQuery\":\"vid-sci-01\"}";
            ActivityController<VideoListingActivity>[] screen = new ActivityController[1];
            withKeyRefresh(() -> screen[0] = Robolectric.buildActivity(VideoListingActivity.class,
                    new Intent().putExtra("CatgeroryObject", one)).setup());
            idleUntil(screen[0].get()::isFinishing);
            Dialog adDialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(adDialog.isShowing());
            // Destroying the list must also dismiss its ad dialog.
            screen[0].pause().stop().destroy();
            assertFalse(adDialog.isShowing());
            // the ad's timer runs out after the list is gone
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.AD_DIALOG_DELAY + 100));
            // The ad timer still resets the counter to 0 after the list is gone.
            assertEquals(0, AppUtils.interstitialCounter);
        } finally {
            // Clears the static ad state so later tests see no ad.
            max.set(null, null);
            AdManager.setPendingIntent(null);
        }
    }

    @Test
    public void turningTheScreenWhileTheListLoadsLeavesNothingOfTheOldOne() {
        VideoListingActivity[] first = new VideoListingActivity[1];
        // A first list does the key refresh, so the slow list below starts with a valid key.
        withKeyRefresh(() -> first[0] = Robolectric.buildActivity(VideoListingActivity.class,
                new Intent().putExtra("CatgeroryObject", PLAYLIST)).setup().get());
        idleUntil(() -> ((ListView) first[0].findViewById(R.id.videosLV)).getCount() == 51);
        // with a valid key, this list answers late
        ActivityController<VideoListingActivity> screen = Robolectric.buildActivity(VideoListingActivity.class,
                new Intent().putExtra("CatgeroryObject", PLAYLIST.replace("PLmath8", "PLslow"))).setup();
        VideoListingActivity old = screen.get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Recreation must dismiss the old screen's loading dialog.
        screen.recreate();
        assertFalse(loading.isShowing());
        // the answers fail in time (timeout); only the new screen hears of it
        idleUntil(() -> screen.get().findViewById(R.id.vl_no_internet_layout).getVisibility() == View.VISIBLE);
        // The old screen's retry panel stays hidden.
        assertEquals(View.GONE, old.findViewById(R.id.vl_no_internet_layout).getVisibility());
    }
}
