package com.peltador.pk.eighthclassresult.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.peltador.pk.eighthclassresult.global.AppConstants;

/**
 * Native ads for the home rows: keeps the last loaded AdMob native ad for the template rows, and
 * loads an Audience Network native ad into a row on request.
 */
public class AdsLoader {

    private static Context loadContext;
    private static AdLoader adLoader;
    private static NativeAd nativeAd;

    private Activity activity;

    public AdsLoader(Activity activity) {
        this.activity = activity;
        loadContext = activity.getApplicationContext();
        loadAd();
    }

    /**
     * Loads a new AdMob native ad unless one is loading; it replaces the kept one when it arrives.
     */
    public static void loadAd() {
        if (loadContext == null || (adLoader != null && adLoader.isLoading())) {
            return;
        }
        adLoader = new AdLoader.Builder(loadContext, AppConstants.networkOneNativeId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The last loaded AdMob native ad, or null while none has arrived.
     */
    public static NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Loads an Audience Network native ad and, when it arrives, renders it into layout and shows
     * container.
     */
    public void showFacebookNative(final ViewGroup container, final ViewGroup layout) {
        final com.facebook.ads.NativeAd facebookAd = new com.facebook.ads.NativeAd(activity, AppConstants.audienceNetworkNativeId);
        facebookAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                layout.removeAllViews();
                layout.addView(NativeAdView.render(activity, facebookAd), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.e("AdsLoader", "Native ad not loaded: " + adError.getErrorMessage());
            }
        });
        facebookAd.loadAd();
    }
}
