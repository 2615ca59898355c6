package com.peltador.pk.eighthclassresult.utilities;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.global.AppConstants;

/**
 * Keeps one AppLovin MAX interstitial for the screens. The screens show it themselves and hand the
 * destination to AdManager, which opens it when the ad is hidden.
 */
public class AppLovinHelper {

    private static MaxInterstitialAd interstitialAd;

    /**
     * A MAX interstitial is created for an activity. One is created and loaded here when the stored
     * ad configuration has interstitials on MAX (network 3); after each show it is loaded again.
     */
    public static void onResume(Activity activity) {
        if (interstitialAd != null) {
            return;
        }
        AdSenseAccess adSenseAccess = AppUtils.getSavedObject(activity, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
        if (adSenseAccess == null || !adSenseAccess.isInterstitialEnabled() || adSenseAccess.getInterstitialNetwork() != 3) {
            return;
        }
        final MaxInterstitialAd ad = new MaxInterstitialAd(AppConstants.networkTwoInterstitialId, activity);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdHidden(MaxAd maxAd) {
                AdManager.openPendingScreen();
                ad.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                Log.e("AppLovinHelper", "Interstitial not shown: " + error.getMessage());
                AdManager.openPendingScreen();
                ad.loadAd();
            }
        });
        ad.loadAd();
        interstitialAd = ad;
    }

    /**
     * The MAX interstitial, or null when none was created; callers check isReady() before showing.
     */
    public static MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
}
