// Stand-in for the AppLovin MAX SDK class com.applovin.mediation.ads.MaxInterstitialAd (not served here).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * A full-screen ad for one activity. loadAd always succeeds (ready on the main thread after the call
 * returns); showAd uses the loaded ad and reports it hidden, or reports a display failure when none is
 * ready.
 */
public class MaxInterstitialAd {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        final boolean wasReady = ready;
        ready = false;
        final MaxAd ad = new MaxAd() {
        };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (wasReady) {
                    listener.onAdHidden(ad);
                } else {
                    listener.onAdDisplayFailed(ad, new MaxError() {
                        @Override
                        public String getMessage() {
                            return "The ad is not ready.";
                        }
                    });
                }
            }
        });
    }
}
