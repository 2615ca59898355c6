// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdLoadCallback (not served here).
package com.google.android.gms.ads;

/**
 * Receives the result of a full-screen ad load.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
