package com.peltador.pk.eighthclassresult.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.peltador.pk.eighthclassresult.global.AppConstants;

/**
 * Builds the views the screens add to their ad strip, one per ad network. Each view starts loading
 * its ad at once and fills itself when the ad arrives. The screens decide from the stored ad
 * configuration which one to add.
 */
public class AdViewFactory {

    /**
     * AdMob banner (network type 1).
     */
    public static AdView createBannerView(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConstants.networkOneBannerId);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * AppLovin MAX banner (type 3).
     */
    public static MaxAdView createMaxBanner(Activity activity) {
        MaxAdView adView = new MaxAdView(AppConstants.networkTwoBannerId, activity);
        adView.loadAd();
        return adView;
    }

    /**
     * Audience Network native ad (type 4), rendered into the returned container once loaded.
     */
    public static View createNativeAdView(final Activity activity) {
        final FrameLayout container = new FrameLayout(activity);
        final NativeAd nativeAd = new NativeAd(activity, AppConstants.audienceNetworkNativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(NativeAdView.render(activity, nativeAd), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.e("AdViewFactory", "Native ad not loaded: " + adError.getErrorMessage());
            }
        });
        nativeAd.loadAd();
        return container;
    }
}
