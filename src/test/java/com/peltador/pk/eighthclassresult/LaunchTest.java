/*
 * Robolectric tests for the app's start-up and its main screen. One test launches SplashActivity
 * with a launcher intent and checks the country it stores, the preference name it sets and its
 * hand-off to ActivityMain about three seconds later. Another checks the toolbar menu's search and
 * disclaimer items, and the last steps back first through the web view's history and then out to
 * the home fragment. Some static fields of the app carry over between tests
 * (AppConstants.appPrefName, HomeFragment.dataReceived, AppUtils.interstitialCounter), so a test
 * sets the ones it relies on before it acts.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.HomeTest.current;
import static com.peltador.pk.eighthclassresult.AppTestSupport.startNext;
import static com.peltador.pk.eighthclassresult.HomeTest.findText;
import static com.peltador.pk.eighthclassresult.HomeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.allactivities.DisclaimerActivity;
import com.peltador.pk.eighthclassresult.allactivities.SplashActivity;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

/** The launch, the main screen's menu and back, the disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Name of the preferences file that the country is read from; it equals the package name.
     */
    private static final String PACKAGE = "com.peltador.pk.eighthclassresult";

    private static SplashActivity launch() {
        // Builds the intent a home-screen launcher would send (ACTION_MAIN plus
        // CATEGORY_LAUNCHER), and setup() drives the splash through create, start and resume
        // before returning it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private static SharedPreferences packagePrefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, 0);
    }

    @Test
    @Config(qualifiers = "en-rPK")
    public void launchShowsSplashKeepsCountryAndOpensMainAfterThreeSeconds() {
        // Empties the static name first, so the assertion below can only pass if this launch set
        // it and not an earlier test.
        AppConstants.appPrefName = "";
        // Taken before launch, so the elapsed time measured below covers the whole splash delay.
        long start = System.currentTimeMillis();
        SplashActivity splash = launch();
        findText(splash.getWindow().getDecorView(), "Eighth Class Result");
        // Nothing is stored before this launch, and the country found afterwards matches the
        // region of the en-rPK qualifier.
        assertEquals("PK", packagePrefs().getString(AppConstants.countryKey, null));
        assertEquals("Eighth_Class_Result", AppConstants.appPrefName);

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The bound is 2900 ms, 100 ms under the three seconds in the test name, so a delay
        // measured a little short still passes.
        assertTrue(System.currentTimeMillis() - start >= 2900);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        idleUntil(splash::isFinishing);
    }

    @Test
    @Config(qualifiers = "en-rPK")
    public void launchKeepsAStoredCountry() {
        // commit() writes synchronously, so the value is stored before the splash starts.
        packagePrefs().edit().putString(AppConstants.countryKey, "AE").commit();
        launch();
        // The stored "AE" is still there after a launch under the PK locale, so a country already
        // stored is kept.
        assertEquals("AE", packagePrefs().getString(AppConstants.countryKey, null));
    }

    @Test
    public void mainMenuHasSearchAndOpensTheDisclaimerInLato() {
        // Clears the static flag, which may be left set by an earlier test.
        HomeFragment.dataReceived = false;
        ActivityMain main = openHome();
        Menu menu = toolbar(main.getWindow().getDecorView()).getMenu();
        assertTrue(menu.findItem(R.id.menu_search).getActionView() instanceof SearchView);
        // performIdentifierAction returns true only when the item exists and its action was
        // handled.
        assertTrue(menu.performIdentifierAction(R.id.menu_disclaimer, 0));

        DisclaimerActivity disclaimer = startNext(main, DisclaimerActivity.class);
        TextView text = disclaimer.findViewById(R.id.disclaimer_text);
        // The shown text must equal the "disclaimer" string in the Eighth_Class_Result
        // preferences, the same name the launch test expects in appPrefName.
        assertEquals(main.getSharedPreferences("Eighth_Class_Result", 0).getString("disclaimer", null), text.getText().toString());
        assertTrue(text.getText().toString().startsWith("This app is not affiliated"));
        assertEquals("Fonts/Lato-Regular.ttf", fontOf(text.getTypeface()));
        assertEquals("Fonts/Lato-Regular.ttf", fontOf(((TextView) disclaimer.findViewById(R.id.disclaimer_heading)).getTypeface()));
    }

    @Test
    public void backStepsThroughTheBrowserHistoryThenTheFragments() {
        HomeFragment.dataReceived = false;
        ActivityMain main = openHome();
        // Zeroes the shared counter so counts from earlier tests do not carry into this tap.
        AppUtils.interstitialCounter = 0;
        RecyclerView list = main.findViewById(R.id.home_panel_recycler_view);
        // Row 1 of the home list holds the "Result Portal" entry that opens the browser fragment.
        findText(row(list, 1), "Result Portal").performClick();
        idleUntil(() -> current(main) instanceof BrowserFragment);
        String portal = BrowserFragment.webView.getUrl();
        assertTrue(portal, portal.endsWith("pages/portal.html"));
        // The user follows a link on the page
        shadowOf(BrowserFragment.webView).pushEntryToHistory(portal);
        // History now ends portal, then about, so one back should return the page to the portal.
        shadowOf(BrowserFragment.webView).pushEntryToHistory(portal.replace("portal", "about"));

        // The first back is spent on the web view's history; the fragment must stay the browser.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof BrowserFragment);
        assertEquals(portal, BrowserFragment.webView.getUrl());

        // The second back leaves the browser for the home fragment, whose list must have rows
        // again, and the activity must not finish.
        main.onBackPressed();
        idleUntil(() -> current(main) instanceof HomeFragment);
        assertTrue(((RecyclerView) main.findViewById(R.id.home_panel_recycler_view)).getAdapter().getItemCount() > 0);
        assertFalse(main.isFinishing());
    }

    private static String fontOf(Typeface typeface) {
        // ShadowTypeface keeps the description a typeface was created with; for an asset font its
        // family name is the asset path, which the assertions compare.
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    private static Toolbar toolbar(View view) {
        // Depth-first search that returns the first Toolbar in child order, or null when no view
        // in the tree is one.
        if (view instanceof Toolbar) return (Toolbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
