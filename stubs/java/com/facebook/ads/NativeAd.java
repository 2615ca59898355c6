// Stand-in for the Meta Audience Network SDK class com.facebook.ads.NativeAd (not served here).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A native ad for one placement. loadAd always succeeds with fixed test assets and reports it to the
 * listener on the main thread after the call returns.
 */
public class NativeAd implements Ad {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdHeadline() {
        return "Test Ad";
    }

    public String getAdBodyText() {
        return "A native test ad.";
    }

    public String getAdCallToAction() {
        return "Open";
    }
}
