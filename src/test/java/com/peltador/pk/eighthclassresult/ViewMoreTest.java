/*
 * Checks the "More" button on the first home panel. It should open a grid for that panel, titled
 * "Popular", whose eight entries match SORTED in order. One test covers tap, one-fetch and back,
 * one covers activity recreation, and one covers an offline retry. tapMore and the two longer
 * tests share the same start: reset HomeFragment.dataReceived, open home, then click panel_more in
 * row 0. They wait until ViewMoreFragment is current and its views exist.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHomeScreen;
import static com.peltador.pk.eighthclassresult.HomeTest.current;
import static com.peltador.pk.eighthclassresult.HomeTest.online;
import static com.peltador.pk.eighthclassresult.HomeTest.requests;
import static com.peltador.pk.eighthclassresult.HomeTest.row;
import static com.peltador.pk.eighthclassresult.HomeTest.settle;
import static com.peltador.pk.eighthclassresult.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.fragments.ViewMoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The "More" button of a home panel opens the grid of that panel, sorted by priority. */
@RunWith(RobolectricTestRunner.class)
public class ViewMoreTest {

    // Panel 1's categories (priorities 1, 2, 3, 5, 7), then the other category panels (102, 109, 111)
    private static final List<String> SORTED = Arrays.asList("Study Tips", "Math Lessons", "Wallpapers",
            "Past Papers", "Poems", "Everything", "Quick Links", "Links and Files");

    private static ActivityMain tapMore() {
        // Reset before the home screen opens, so this static flag does not carry a value left by
        // an earlier test.
        HomeFragment.dataReceived = false;
        ActivityMain main = openHome();
        row(main.findViewById(R.id.home_panel_recycler_view), 0).findViewById(R.id.panel_more).performClick();
        // Waits for both the fragment switch and the grid view, because the fragment can be
        // current before its layout is inflated.
        idleUntil(() -> current(main) instanceof ViewMoreFragment && main.findViewById(R.id.panelGridView) != null);
        return main;
    }

    @Test
    public void moreShowsThePanelGridSortedByPriority() {
        // Counts requests before the tap, so the assertion below measures only this tap's fetch:
        // exactly one more call to api/morepanels.
        int before = requests("api/morepanels");
        ActivityMain main = tapMore();
        GridView grid = main.findViewById(R.id.panelGridView);
        // The wait requires an adapter and all eight children laid out, so texts(grid) reads every
        // entry instead of a partial grid.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == SORTED.size());
        assertEquals(1, requests("api/morepanels") - before);
        assertEquals("Popular", ((TextView) main.findViewById(R.id.more_page_detail_panel_name)).getText().toString());
        assertEquals(SORTED, texts(grid));

        // Going back must restore the home list, with row 0 still showing the "Popular" panel the
        // grid came from.
        main.onBackPressed();
        idleUntil(() -> current(main) instanceof HomeFragment);
        RecyclerView list = main.findViewById(R.id.home_panel_recycler_view);
        assertTrue(texts(row(list, 0)).contains("Popular"));
    }

    @Test
    public void moreGridComesBackWhenTheScreenIsRecreated() {
        HomeFragment.dataReceived = false;
        ActivityController<ActivityMain> controller = openHomeScreen();
        row(controller.get().findViewById(R.id.home_panel_recycler_view), 0).findViewById(R.id.panel_more).performClick();
        idleUntil(() -> current(controller.get()) instanceof ViewMoreFragment);

        // recreate() builds a new activity instance, so views are looked up on the returned main
        // and not on the one that was clicked.
        ActivityMain main = controller.recreate().get();
        assertTrue(current(main) instanceof ViewMoreFragment);
        GridView grid = main.findViewById(R.id.panelGridView);
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == SORTED.size());
        assertEquals("Popular", ((TextView) main.findViewById(R.id.more_page_detail_panel_name)).getText().toString());
        assertEquals(SORTED, texts(grid));
    }

    @Test
    public void offlineMoreShowsRetryAndRetryLoads() {
        HomeFragment.dataReceived = false;
        ActivityMain main = openHome();
        // Goes offline only after home has loaded online, so just the More tap meets the missing
        // network. The request count is taken after this point.
        online(false);
        int before = requests("api/morepanels");
        row(main.findViewById(R.id.home_panel_recycler_view), 0).findViewById(R.id.panel_more).performClick();
        idleUntil(() -> current(main) instanceof ViewMoreFragment && main.findViewById(R.id.more_list_no_internet_layout) != null);
        // Running pending main-looper work applies the layout's visibility before isShown is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.more_list_no_internet_layout).isShown());
        assertTrue(((TextView) main.findViewById(R.id.more_list_retry_text)).getText().toString().contains("No Internet"));
        // After half a second the request count is unchanged, which shows the offline screen made
        // no call to api/morepanels.
        settle(500);
        assertEquals(before, requests("api/morepanels"));

        online(true);
        main.findViewById(R.id.more_list_retry_button).performClick();
        GridView grid = main.findViewById(R.id.panelGridView);
        idleUntil(() -> grid.getChildCount() == SORTED.size());
        // A successful retry hides the no-internet layout again, and the grid fills with the same
        // sorted eight entries.
        assertEquals(View.GONE, main.findViewById(R.id.more_list_no_internet_layout).getVisibility());
        assertEquals(SORTED, texts(grid));
    }

}
