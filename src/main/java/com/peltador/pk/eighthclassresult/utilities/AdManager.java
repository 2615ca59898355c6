package com.peltador.pk.eighthclassresult.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.peltador.pk.eighthclassresult.global.AppConstants;

/**
 * Keeps one AdMob interstitial loaded for all screens, and holds the screen to open once an
 * interstitial (of any network) closes: a pending fragment, shown in the main frame, or a pending
 * intent. The screens show the ad themselves and hand the destination over here.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    /**
     * The activity pending screens are opened from: the last one that created an AdManager or
     * reported onResume.
     */
    private static Activity currentActivity;
    private static Context loadContext;
    private static InterstitialAd interstitialAd;
    private static boolean loading = false;

    private static Intent pendingIntent;
    private static Fragment pendingFragment;

    /**
     * Set on the ad when it is handed out: when it closes or cannot be shown, the pending screen
     * opens.
     */
    private static final FullScreenContentCallback closeCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            openPendingScreen();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.e(TAG, "Interstitial not shown: " + adError.getMessage());
            openPendingScreen();
        }
    };

    private Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
        currentActivity = activity;
    }

    /**
     * Starts loading the interstitial unless one is loaded or loading. After this, a new one is
     * loaded each time the held ad is handed out.
     */
    public void loadInterstitialAd() {
        loadContext = activity.getApplicationContext();
        load();
    }

    private static void load() {
        if (loadContext == null || interstitialAd != null || loading) {
            return;
        }
        loading = true;
        InterstitialAd.load(loadContext, AppConstants.networkOneInterstitialId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loading = false;
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        Log.e(TAG, "Interstitial not loaded: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Hands the loaded interstitial to the caller, who shows it, and starts loading the next one;
     * null when none is ready. A caller may replace its FullScreenContentCallback for that show.
     */
    public static InterstitialAd getInterstitialAd() {
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.setFullScreenContentCallback(closeCallback);
            interstitialAd = null;
            load();
        }
        return ad;
    }

    public static void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    public static void setPendingFragment(Fragment fragment) {
        pendingFragment = fragment;
    }

    /**
     * Opens the pending fragment now, without an ad.
     */
    public static void showPendingFragment(Activity activity) {
        Fragment fragment = pendingFragment;
        pendingFragment = null;
        if (fragment != null) {
            new Navigator(activity).showFragment(fragment);
        }
    }

    public static void onResume(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Opens what was handed over for after the ad, the fragment in preference to the intent, and
     * clears both so it opens once.
     */
    static void openPendingScreen() {
        Fragment fragment = pendingFragment;
        Intent intent = pendingIntent;
        pendingFragment = null;
        pendingIntent = null;
        if (fragment != null) {
            new Navigator(currentActivity).showFragment(fragment);
        } else if (intent != null) {
            currentActivity.startActivity(intent);
        }
    }
}
