// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdView (not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. After loadAd it shows a plain grey strip of the banner's height with the text "Ad".
 */
public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private boolean paused;
    private boolean destroyed;
    private boolean pendingFill;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The banner is filled on the main thread after this call returns, as the SDK does. A paused
     * banner is filled when it is resumed.
     */
    public void loadAd(AdRequest adRequest) {
        if (destroyed) {
            return;
        }
        pendingFill = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fill();
            }
        });
    }

    private void fill() {
        if (destroyed || paused || !pendingFill) {
            return;
        }
        pendingFill = false;
        removeAllViews();
        AdSize size = adSize != null ? adSize : AdSize.BANNER;
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                size.getHeightInPixels(getContext())));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        fill();
    }

    public void destroy() {
        destroyed = true;
        pendingFill = false;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
