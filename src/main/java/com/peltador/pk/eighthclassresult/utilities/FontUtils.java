package com.peltador.pk.eighthclassresult.utilities;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The two Lato faces used for titles and body text, loaded once from assets/Fonts.
 */
public class FontUtils {

    private static Typeface titleTypeface;
    private static Typeface bodyTypeface;

    /**
     * Headings and panel titles.
     */
    public static Typeface getTitleTypeface(Context context) {
        if (titleTypeface == null) {
            titleTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Fonts/Lato-Bold.ttf");
        }
        return titleTypeface;
    }

    /**
     * Descriptions, list texts and buttons.
     */
    public static Typeface getBodyTypeface(Context context) {
        if (bodyTypeface == null) {
            bodyTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Fonts/Lato-Regular.ttf");
        }
        return bodyTypeface;
    }
}
