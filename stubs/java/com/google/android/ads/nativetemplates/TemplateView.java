// Stand-in for the Google native-ad template view com.google.android.ads.nativetemplates.TemplateView (not served here).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Shows a native ad's headline, body and call to action under an "Ad" badge.
 */
public class TemplateView extends FrameLayout {

    private final TextView headlineView;
    private final TextView bodyView;
    private final TextView callToActionView;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);

        TextView badge = new TextView(context);
        badge.setText("Ad");
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.parseColor("#FFB300"));
        column.addView(badge, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(headlineView);
        bodyView = new TextView(context);
        column.addView(bodyView);
        callToActionView = new TextView(context);
        callToActionView.setTextColor(Color.parseColor("#1565C0"));
        column.addView(callToActionView);

        addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only headline, body and call to action are set here, whereas the library's template also
     * fills icon, rating, media and advertiser views and registers the ad with its NativeAdView.
     */
    public void setNativeAd(NativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
    }
}
