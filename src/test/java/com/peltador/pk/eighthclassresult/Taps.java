/*
 * Static helpers shared by the screen tests. layout gives the decor view a fixed 1080 by 1920
 * size, so views can be shown and clicked. find walks that view tree depth-first for a shown
 * TextView whose text matches exactly. tap clicks and then drains the main looper. started and
 * shown report what a tap opened, and visit replays a page load on a WebView's shadow client.
 */
package com.peltador.pk.eighthclassresult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

/** Taps as a user makes them, and what they opened. */
public final class Taps {

    /**
     * Prefix for the page URLs passed to visit and compared with WebView.getUrl.
     */
    public static final String HOST = "http://127.0.0.1:18089/";

    private Taps() {
    }

    public static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    public static void tapText(Activity activity, String text) {
        // Lays out first, because a view with no size is not found as shown.
        View view = find(layout(activity), text);
        assertNotNull("nothing shows " + text, view);
        tap(view);
    }

    /** A tap with the tap count started afresh, so no interstitial is due. */
    public static void tap(View view) {
        AppUtils.interstitialCounter = 0;
        view.performClick();
        // Runs whatever the click posted, so the tap's result is in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        // Needs the whole text to be equal; returns the first match in depth-first order.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static Fragment shown(FragmentActivity activity) {
        // Null when no fragment is in mainFrameLayout.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }

    /** The screen started last, checked for its class and (id > 0) the id of the category it was given. */
    public static Intent started(Activity from, Class<?> screen, int categoryId) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("not started: " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (categoryId > 0) {
            // The extra, under the key spelled as the app spells it, holds the category as Gson
            // JSON.
            assertEquals(categoryId, new Gson().fromJson(next.getStringExtra("CatgeroryObject"), Category.class).getId());
        }
        return next;
    }

    /** What a WebView does for a page opened in it. */
    public static void visit(WebView web, String url) {
        // The history entry lets getUrl and goBack see the page. The app's client then gets the
        // start and finish callbacks a real load would produce.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
