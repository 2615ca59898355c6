// Stand-in for the Meta Audience Network SDK interface com.facebook.ads.NativeAdListener (not served here).
package com.facebook.ads;

/**
 * Receives the result of a native ad load.
 */
public interface NativeAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);
}
