/*
 * Exercises GeneralBrowserActivity and the browser category of the main screen against pages from
 * the test server. Navigation is driven through the Taps helpers (visit, started, tapText, shown),
 * and link handling is checked by the intents each screen starts. The browser screen is opened
 * only after openHome, so the settings from the home data are already stored. The exception is the
 * test that checks opening before that data exists.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.peltador.pk.eighthclassresult.allactivities.*;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browser, as a screen by intent and as a BROWSER category in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Both URLs are built on the Taps HOST, so they point at the local test server.
     */
    private static final String PAGE = HOST + "pages/portal.html";
    private static final String MOVIE = HOST + "files/audio/lesson.mp3";

    /** The screen as AppUtils.openInApp starts it, after the home data (its settings) came in. */
    private static GeneralBrowserActivity browser(int source) {
        Activity main = openHome();
        Intent intent = new Intent(main, GeneralBrowserActivity.class).putExtra("link", PAGE).putExtra("source", source);
        return Robolectric.buildActivity(GeneralBrowserActivity.class, intent).setup().get();
    }

    /** Opens a video and a movie link (WebView=false): each starts its player, the page stays. */
    private static void mediaLinksOpenPlayers(Activity screen, WebView web, String movieParam) {
        // Reset so that the media links below start their players in every run, whatever earlier
        // tests left in the counter.
        AppUtils.interstitialCounter = 0;
        visit(web, HOST + "pages/watch.html?VideoID=vid-math-01&WebView=false");
        assertEquals("vid-math-01", started(screen, YouTubeFullPagePlayerActivity.class, 0).getStringExtra("videoId"));
        visit(web, HOST + "pages/movie.html?" + movieParam + "=" + MOVIE + "&WebView=false");
        assertEquals(MOVIE, started(screen, ExoPlayerActivity.class, 0).getStringExtra("PlayMovieUrl"));
        // With WebView=false, following these links starts a player and leaves the page where it
        // was.
        assertEquals(PAGE, web.getUrl());
        visit(web, HOST + "pages/results.html");
    }

    @Test
    public void loadsWithProgressPlaysMediaLinksAndGoesBack() {
        GeneralBrowserActivity browser = browser(-1);
        WebView web = browser.findViewById(R.id.browser_webView_link);
        assertEquals(PAGE, web.getUrl());
        // Pushing a history entry gives the first back press a page to go back to, instead of
        // finishing the screen.
        shadowOf(web).pushEntryToHistory(PAGE);
        // The client callbacks are called directly, which makes the progress dialog show and then
        // hide without a real page load.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        assertTrue("progress while loading", ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        mediaLinksOpenPlayers(browser, web, "PlayVideoUrl");
        browser.onBackPressed();
        assertEquals(PAGE, web.getUrl());
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void browserCategoryComesBackWithItsPageWhenTheScreenIsRecreated() {
        // Cleared so that openHomeScreen waits for this test's home load and not for a flag left
        // set by an earlier test.
        HomeFragment.dataReceived = false;
        ActivityController<ActivityMain> controller = AppTestSupport.openHomeScreen();
        tapText(controller.get(), "Result Portal");
        assertTrue(shown(controller.get()) instanceof BrowserFragment);

        ActivityMain main = controller.recreate().get();
        assertTrue(shown(main) instanceof BrowserFragment);
        // BrowserFragment.webView is static, so after recreation it refers to the new fragment's
        // view, which must load PAGE again.
        assertEquals(PAGE, shadowOf(BrowserFragment.webView).getLastLoadedUrl());
    }

    @Test
    public void fromOutsideVideoLinkPlaysAlsoWhenAnAdIsDueAndBackOpensTheApp() {
        GeneralBrowserActivity browser = browser(100);
        WebView web = browser.findViewById(R.id.browser_webView_link);
        visit(web, PAGE);
        // One below the threshold, so the next link is the one that makes an ad due. The video
        // must start anyway.
        AppUtils.interstitialCounter = AppConstants.INTERSTITIAL_CLICK_THRESHOLD - 1;
        visit(web, HOST + "pages/watch.html?VideoID=vid-math-01&WebView=false");
        assertEquals("vid-math-01", started(browser, YouTubeFullPagePlayerActivity.class, 0).getStringExtra("videoId"));
        browser.onBackPressed();
        // Opened with source 100, back leads to ActivityMain instead of just closing.
        started(browser, ActivityMain.class, 0);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void opensFromOutsideBeforeTheHomeDataStoredTheAdConfig() {
        // An empty ad id mimics a configuration that has not been stored yet. The page must still
        // load.
        AppConstants.networkOneBannerId = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralBrowserActivity.class).putExtra("link", PAGE).putExtra("source", 100);
        GeneralBrowserActivity browser = Robolectric.buildActivity(GeneralBrowserActivity.class, intent).setup().get();
        assertEquals(PAGE, ((WebView) browser.findViewById(R.id.browser_webView_link)).getUrl());
    }

    @Test
    public void offlineShowsRetryUntilOnline() {
        Activity main = openHome();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The online NetworkInfo is saved first so it can be put back later in the same test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(main, GeneralBrowserActivity.class).putExtra("link", PAGE);
        GeneralBrowserActivity browser = Robolectric.buildActivity(GeneralBrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.browser_webView_link);
        View offline = browser.findViewById(R.id.vl_no_internet_layout);
        assertTrue(offline.isShown());
        assertEquals(View.GONE, web.getVisibility());

        tap(browser.findViewById(R.id.vl_retry_button));
        assertTrue("still offline", offline.isShown());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Switching to a blank page before the retry shows that the retry itself loads PAGE again.
        web.loadUrl("about:blank");
        tap(browser.findViewById(R.id.vl_retry_button));
        assertFalse(offline.isShown());
        assertEquals("loaded again", PAGE, web.getUrl());
        visit(web, PAGE);
        assertTrue(web.isShown());
    }

    @Test
    public void browserCategoryPlaysMediaLinks() {
        ActivityMain main = openHome();
        tapText(main, "Result Portal");
        // The page is visited first so that the media links are judged from PAGE, as in the
        // standalone screen.
        visit(BrowserFragment.webView, PAGE);
        mediaLinksOpenPlayers(main, BrowserFragment.webView, "PlayMovieUrl");
    }
}
