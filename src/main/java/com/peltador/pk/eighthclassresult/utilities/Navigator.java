package com.peltador.pk.eighthclassresult.utilities;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.ExoPlayerActivity;
import com.peltador.pk.eighthclassresult.allactivities.YouTubeFullPagePlayerActivity;
import com.peltador.pk.eighthclassresult.global.AppConstants;

/**
 * Opens the next screen for a tap: an activity, or a fragment in the host's R.id.mainFrameLayout.
 * Every opening counts toward the interstitial; when the count is due and an ad is loaded, the ad
 * is shown first and AdManager opens the destination when it closes. For the in-app browser it
 * also holds the native-playback link of the current page.
 */
public class Navigator {

    /**
     * Set just before a WebView steps back, so the page start of that step does not show a due
     * interstitial. Cleared when it skips one.
     */
    public static boolean isGoingBack = false;

    // Browser link state, filled by the browser page for links marked WebView=false
    public String linkParam = "PlayMovieUrl";
    public String altLinkParam = "PlayVideoUrl";
    public boolean openInWebView = true;
    public String videoId = "";
    public boolean hasVideo = false;
    public String linkValue;
    public boolean hasLink = false;

    private Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * An intent with a target class is started; otherwise the fragment is shown. Either way after
     * the interstitial when one is due.
     */
    public void launch(Intent intent, Fragment fragment) {
        boolean isActivity = intent != null && intent.getComponent() != null;

        AppUtils.interstitialCounter++;
        if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {
            InterstitialAd ad = AdManager.getInterstitialAd();
            // With no ad loaded the counter stays, so the next opening tries again.
            if (ad != null) {
                AppUtils.interstitialCounter = 0;
                AdManager.setPendingIntent(isActivity ? intent : null);
                AdManager.setPendingFragment(isActivity ? null : fragment);
                ad.show(activity);
                return;
            }
        }

        if (isActivity) {
            activity.startActivity(intent);
        } else if (fragment != null) {
            showFragment(fragment);
        }
    }

    /**
     * Replaces the content of R.id.mainFrameLayout, keeping the previous one on the back stack.
     */
    public void showFragment(Fragment fragment) {
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainFrameLayout, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * A back step counts like an opening; the ad is shown when due, with nothing to open after it.
     */
    public void showInterstitial() {
        AppUtils.interstitialCounter++;
        if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {
            InterstitialAd ad = AdManager.getInterstitialAd();
            if (ad != null) {
                AppUtils.interstitialCounter = 0;
                AdManager.setPendingIntent(null);
                AdManager.setPendingFragment(null);
                ad.show(activity);
            }
        }
    }

    /**
     * Called for each counted page start of the in-app browser. Counts it, shows the interstitial
     * when due (not for a back step) and opens the pending native player, after the ad when one is
     * shown.
     */
    public void handleNavigation() {
        AppUtils.interstitialCounter++;
        if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {
            if (isGoingBack) {
                isGoingBack = false;
            } else {
                InterstitialAd ad = AdManager.getInterstitialAd();
                if (ad != null) {
                    AppUtils.interstitialCounter = 0;
                    AdManager.setPendingIntent(takePendingPlayer());
                    AdManager.setPendingFragment(null);
                    ad.show(activity);
                    return;
                }
            }
        }

        Intent player = takePendingPlayer();
        while (player != null) {
            activity.startActivity(player);
            player = takePendingPlayer();
        }
    }

    /**
     * The pending player, movie link first, and clears its flag so it is started only once. Null
     * when nothing is pending.
     */
    private Intent takePendingPlayer() {
        if (hasLink) {
            hasLink = false;
            Intent intent = new Intent(activity, ExoPlayerActivity.class);
            intent.putExtra("abr_algorithm", "random");
            intent.putExtra("PlayMovieUrl", linkValue);
            return intent;
        }
        if (hasVideo) {
            hasVideo = false;
            Intent intent = new Intent(activity, YouTubeFullPagePlayerActivity.class);
            intent.putExtra("videoId", videoId);
            return intent;
        }
        return null;
    }
}
