// Stand-in for the Meta Audience Network SDK class com.facebook.ads.NativeAdView (not served here).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Renders a loaded native ad into a ready-made view: an "Ad" badge, the headline, the body and the call
 * to action.
 */
public class NativeAdView {

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        column.setBackgroundColor(Color.WHITE);

        TextView badge = new TextView(context);
        badge.setText("Ad");
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.parseColor("#4267B2"));
        column.addView(badge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView headline = new TextView(context);
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        headline.setText(nativeAd.getAdHeadline());
        column.addView(headline);

        TextView body = new TextView(context);
        body.setText(nativeAd.getAdBodyText());
        column.addView(body);

        TextView callToAction = new TextView(context);
        callToAction.setTextColor(Color.parseColor("#4267B2"));
        callToAction.setText(nativeAd.getAdCallToAction());
        column.addView(callToAction);
        return column;
    }
}
