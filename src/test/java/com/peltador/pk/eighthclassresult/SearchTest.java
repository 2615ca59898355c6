/*
 * These tests open SearchCategoriesActivity in two ways, with ACTION_SEARCH carrying
 * SearchManager.QUERY or with a "searchKeyword" extra. Each waits until the screen settles into
 * one of two end states: a grid adapter of Category results, or the no-result view. StubServer's
 * request log shows that a search went out, and the adapter's items give the results in order. The
 * back tests use Taps to open a result page in BrowserFragment and build history in its static
 * webView. The rotation test uses ListingSupport to hold the server's answer while the screen is
 * recreated.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.GridView;

import com.peltador.pk.eighthclassresult.allactivities.*;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The search screen fetches and shows the results, says when there are none, and steps back. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {


    /** The screen as the search view (ACTION_SEARCH) or a SEARCH category ("searchKeyword") starts it. */
    private static SearchCategoriesActivity search(Intent intent) {
        AppTestSupport.server();
        // Callers pass bare intents, so the component is filled in here.
        intent.setClass(RuntimeEnvironment.getApplication(), SearchCategoriesActivity.class);
        SearchCategoriesActivity search = Robolectric.buildActivity(SearchCategoriesActivity.class, intent).setup().get();
        // Either end state ends the wait; a search that finds nothing never sets an adapter, so
        // waiting only on the adapter would time out.
        idleUntil(() -> grid(search).getAdapter() != null || search.findViewById(R.id.noResultFound).isShown());
        return search;
    }

    private static GridView grid(SearchCategoriesActivity search) {
        return search.findViewById(R.id.panelGridView);
    }

    @Test
    public void searchViewQueryShowsTheResultsByPriority() throws Exception {
        // Log size taken beforehand; lastIndexOf at or past it proves this screen sent the
        // api/search request, not an earlier test.
        int requests = StubServer.requests().size();
        SearchCategoriesActivity search = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "notes"));
        assertTrue(StubServer.requests().lastIndexOf("api/search") >= requests);
        // Two results, with Find Notes ahead of Syllabus.
        assertEquals(2, grid(search).getAdapter().getCount());
        assertEquals("Find Notes", ((Category) grid(search).getAdapter().getItem(0)).getName());
        assertEquals("Syllabus", ((Category) grid(search).getAdapter().getItem(1)).getName());
        assertFalse(search.findViewById(R.id.noResultFound).isShown());

        // A second query typed on the results screen: its search view sends ACTION_SEARCH to this same screen (no
        // searchable info under Robolectric, so the intent is built as it does). Not singleTop, so Android starts a
        // new screen for it rather than handing it to onNewIntent, which this screen does not read.
        Intent next = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "links").setComponent(search.getComponentName());
        assertNotEquals(ActivityInfo.LAUNCH_SINGLE_TOP, search.getPackageManager().getActivityInfo(search.getComponentName(), 0).launchMode);
        // The new screen built from that intent shows the three results for "links".
        assertEquals(3, grid(search(next)).getAdapter().getCount());
    }

    @Test
    public void noResultOnlyWhenNothingIsFound() {
        SearchCategoriesActivity none = search(new Intent().putExtra("searchKeyword", "zebra"));
        assertTrue(none.findViewById(R.id.noResultFound).isShown());
        // When nothing is found the grid keeps no adapter at all, not an empty one.
        assertNull(grid(none).getAdapter());

        SearchCategoriesActivity panels = search(new Intent().putExtra("searchKeyword", "links"));   // panels only
        assertEquals(3, grid(panels).getAdapter().getCount());
        assertFalse(panels.findViewById(R.id.noResultFound).isShown());
    }

    @Test
    public void backStepsThroughThePageThenTheBrowserThenLeaves() {
        openHome();   // the settings that home stores
        SearchCategoriesActivity search = search(new Intent().putExtra("searchKeyword", "portal"));
        // The result opens in BrowserFragment; the two visits give its WebView two history
        // entries.
        tapText(search, "Result Portal");
        visit(BrowserFragment.webView, HOST + "pages/portal.html");
        visit(BrowserFragment.webView, HOST + "pages/results.html");

        // The first back steps the WebView back one page and keeps the fragment.
        search.onBackPressed();
        assertEquals(HOST + "pages/portal.html", BrowserFragment.webView.getUrl());
        assertTrue(shown(search) instanceof BrowserFragment);
        // With no history left, back removes the fragment; idle lets the removal finish before the
        // grid is checked.
        search.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(search));
        assertTrue(grid(search).isShown());
        // Only the grid is left, so back finishes the screen.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void backLeavesWhenOnlyThePageOfAnotherScreenHasHistory() {
        ActivityMain main = openHome();
        tapText(main, "Result Portal");
        visit(BrowserFragment.webView, HOST + "pages/portal.html");
        visit(BrowserFragment.webView, HOST + "pages/results.html");

        SearchCategoriesActivity search = search(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "notes"));
        // The shared static webView still has history from the home screen, but back finishes the
        // search screen and leaves that page where it was.
        search.onBackPressed();
        assertTrue(search.isFinishing());
        assertEquals(HOST + "pages/results.html", BrowserFragment.webView.getUrl());
    }

    @Test
    public void rotatingWhileLoadingDropsTheOldDialogAndRequest() throws Exception {
        AppTestSupport.server();
        // The latch holds back the server's answer; recreateWhileLoading gets it together with the
        // controller and returns the screen that existed before recreation.
        CountDownLatch answer = ListingSupport.serverAnswersLate();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCategoriesActivity.class).putExtra("searchKeyword", "notes");
            ActivityController<SearchCategoriesActivity> screen = Robolectric.buildActivity(SearchCategoriesActivity.class, intent).setup();
            SearchCategoriesActivity old = ListingSupport.recreateWhileLoading(screen, answer);
            idleUntil(() -> grid(screen.get()).getAdapter() != null);
            // The answer must reach only the recreated screen.
            assertNull("the old screen took the answer", grid(old).getAdapter());
        } finally {
            // Error mode is reset so later tests get normal answers.
            ListingSupport.serverAnswersErrors(false);
        }
    }
}
