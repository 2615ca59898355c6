// Stand-in for the AppLovin MAX SDK class com.applovin.mediation.ads.MaxAdView (not served here).
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. After loadAd it shows a plain grey 50dp strip with the text "Ad".
 */
public class MaxAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    /**
     * adUnitId is ignored here, and loadAd always shows a fixed grey label, whereas the SDK
     * requests a real ad for that unit.
     */
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                removeAllViews();
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.DKGRAY);
                label.setBackgroundColor(Color.LTGRAY);
                int height = Math.round(50 * getResources().getDisplayMetrics().density);
                addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
