/*
 * Checks the interstitial-ad pacing. Taps that open content are counted in
 * AppUtils.interstitialCounter. A tap that reaches the threshold shows the ad first, opens its
 * target screen or fragment only once the ad closes, and resets the count to 0. The tests also
 * cover the loading dialog shown before the ad, the PDF banner switch read from the stored
 * "adsensaccess" JSON, and the in-app browser's own ad. home, tap and find provide the shared
 * start and a text-based click. The qualifiers give a tall screen, so more rows are laid out and
 * shown for find to reach.
 */
package com.peltador.pk.eighthclassresult.ads;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.allactivities.AudioDetailActivity;
import com.peltador.pk.eighthclassresult.allactivities.AudioListingActivity;
import com.peltador.pk.eighthclassresult.allactivities.GeneralBrowserActivity;
import com.peltador.pk.eighthclassresult.allactivities.PdfListingActivity;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Taps counted toward the interstitial, the screen opened after it, banners where the stored config says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2000dp")
public class AdPacingTest {

    @Test
    public void everyThirdTapShowsTheAdFirstAndTheCountStartsAgain() {
        ActivityMain main = home();
        PdfListingActivity list = openPastPapers(main);                     // tap 1, from the home strip
        // With the stored config as loaded at start, the PDF listing's bottom strip holds an
        // AdView as its first child.
        assertTrue(((ViewGroup) list.findViewById(R.id.pdf_bottom_linear_layout)).getChildAt(0) instanceof AdView);

        tap(list, "Math 2023");                                              // tap 2 opens at once
        assertEquals("math-2023.pdf", shadowOf(list).getNextStartedActivity().getStringExtra("sourceName"));

        tap(list, "Science 2023");                                           // tap 3: the ad first
        assertNull(shadowOf(list).getNextStartedActivity());
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);   // opened when the ad closed
        assertEquals("science-2023.pdf", shadowOf(list).getNextStartedActivity().getStringExtra("sourceName"));

        tap(list, "English 2022");                                           // counted from 0 again: at once
        assertEquals("english-2022.pdf", shadowOf(list).getNextStartedActivity().getStringExtra("sourceName"));
        // Tracing the count: taps 1 and 2 leave it at 1 and 2, tap 3 shows the ad and resets it to
        // 0, and tap 4 leaves it at 1.
        assertEquals(1, AppUtils.interstitialCounter);
    }

    @Test
    public void aLoadingDialogCoversTheWaitBeforeTheAd() {
        ActivityMain main = home();
        tap(main, "Poems");
        AudioListingActivity list = startNext(main, AudioListingActivity.class);
        idleUntil(() -> find(list.getWindow().getDecorView(), "Daffodils") != null);
        // Setting the count one below the threshold makes the next tap the due one, without
        // replaying earlier taps.
        AppUtils.interstitialCounter = AppConstants.INTERSTITIAL_CLICK_THRESHOLD - 1;

        tap(list, "Daffodils");
        // The dialog is already showing right after the tap, while no screen has started yet.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // By the time the player starts, the loading dialog has been dismissed.
        assertFalse(loading.isShowing());
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(AudioDetailActivity.class.getName(), player.getComponent().getClassName());
        ArrayList<AudioItem> songs = player.getParcelableArrayListExtra("songsList");
        // The player gets the whole song list plus an index, and that index must point back at the
        // tapped title.
        assertEquals("Daffodils", songs.get(player.getIntExtra("position", -1)).getTitle());
    }

    @Test
    public void noBannerWhenTheStoredSwitchIsOff() {
        ActivityMain main = home();
        // Reads the stored "adsensaccess" JSON, sets pdfBannerEnabled to false and saves it back.
        // This happens before the listing opens, and the listing's banner strip must then stay
        // empty.
        JsonObject config = new JsonParser().parse(
                AppUtils.getSavedString(main, AppConstants.appPrefName, "adsensaccess")).getAsJsonObject();
        config.addProperty("pdfBannerEnabled", false);
        AppUtils.saveString(main, AppConstants.appPrefName, "adsensaccess", config.toString());

        PdfListingActivity list = openPastPapers(main);
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.pdf_bottom_linear_layout)).getChildCount());
    }

    @Test
    public void aDueFragmentOpensInTheMainScreenWhenTheAdCloses() {
        ActivityMain main = home();
        AppUtils.interstitialCounter = AppConstants.INTERSTITIAL_CLICK_THRESHOLD - 1;
        tap(main, "Study Tips");
        // A due tap that opens a fragment loads it into mainFrameLayout of the same activity, so
        // no new activity is started.
        idleUntil(() -> frame(main) instanceof ArticleFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, AppUtils.interstitialCounter);
    }

    @Test
    public void theBrowsersAdLeavesANewOneForTheNextDueTap() {
        ActivityMain main = home();
        // The in-app browser shows a due ad with its own close handling; the next due tap gets a
        // new ad, shows it and opens the screen when it closes.
        String host = main.getString(R.string.main_url);
        Intent intent = new Intent(main, GeneralBrowserActivity.class)
                .putExtra("link", host + "pages/portal.html").putExtra("source", 200);
        GeneralBrowserActivity browser = Robolectric.buildActivity(GeneralBrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.browser_webView_link);
        // The browser's counter is set to due just before its navigation starts.
        AppUtils.interstitialCounter = AppConstants.INTERSTITIAL_CLICK_THRESHOLD - 1;
        web.loadUrl(host + "pages/about.html");
        // The test calls the WebViewClient's onPageStarted itself, and this callback is where the
        // due count is taken. The count reads 0 right after it.
        shadowOf(web).getWebViewClient().onPageStarted(web, host + "pages/about.html", null);
        assertEquals(0, AppUtils.interstitialCounter);
        shadowOf(Looper.getMainLooper()).idle();                              // the browser's ad closed

        // Due again for the main screen: this tap must show a fresh ad and start
        // PdfListingActivity only after that ad closes.
        AppUtils.interstitialCounter = AppConstants.INTERSTITIAL_CLICK_THRESHOLD - 1;
        tap(main, "Past Papers");
        assertNull(shadowOf(main).getNextStartedActivity());
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        startNext(main, PdfListingActivity.class);
        assertEquals(0, AppUtils.interstitialCounter);
    }

    /** The home screen with its ad loaded, the tap count at 0 and no screen started yet. */
    private static ActivityMain home() {
        ActivityMain main = openHome();
        shadowOf(Looper.getMainLooper()).idle();                              // the ad stand-in reports loaded
        AppUtils.interstitialCounter = 0;
        // getNextStartedActivity removes each queued intent, so the loop ends with none left that
        // an assertion could mistake for the result of a tap.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop screens started before the test's taps
        }
        return main;
    }

    private static PdfListingActivity openPastPapers(ActivityMain main) {
        tap(main, "Past Papers");
        PdfListingActivity list = startNext(main, PdfListingActivity.class);
        RecyclerView rows = list.findViewById(R.id.pdfList);
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 3);
        return list;
    }

    private static Fragment frame(ActivityMain main) {
        // Returns whatever fragment currently sits in the main activity's content frame.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }

    /** Clicks the shown text, or the nearest of its parents that takes clicks. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("not on screen: " + text, view);
        // Text is often in a child TextView while the click listener sits on its row, so the climb
        // stops at the first ancestor with a listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search that skips hidden subtrees. It returns the first TextView whose text
        // equals the given string exactly.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
