// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize (not served here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in density-independent pixels.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
