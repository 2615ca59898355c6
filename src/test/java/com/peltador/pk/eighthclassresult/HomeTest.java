/*
 * Tests the main screen from splash to home against the local test server. Each test clears
 * HomeFragment.dataReceived and then waits, through AppTestSupport.idleUntil, for that flag or for
 * the paging state in AppConstants to reach a given value. Progress is checked by counting the
 * server's requests for "api/home". The helpers at the end scroll rows into view, collect visible
 * texts, fire the refresh listener directly, and switch the shadow network on or off. These are
 * shared by other tests in the package.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.allactivities.SearchCategoriesActivity;
import com.peltador.pk.eighthclassresult.dataadapters.BannerPagerAdapter;
import com.peltador.pk.eighthclassresult.dataadapters.PanelRecyclerAdapter;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.fragments.SplashFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** The main screen shows the home panels page by page, with the settings stored. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsEveryPanelTypeAndStoresTheSettings() {
        // A flag left set by an earlier test would let openHome return before this test's data has
        // arrived.
        HomeFragment.dataReceived = false;
        ActivityMain main = openHome();
        assertTrue(current(main) instanceof HomeFragment);

        // Each stored setting is checked by a fragment of its text, so the stored JSON can change
        // shape without breaking these checks.
        SharedPreferences settings = main.getSharedPreferences("Eighth_Class_Result", 0);
        assertTrue(settings.getString("theme", "").contains("#1565C0"));
        assertTrue(settings.getString("adsensaccess", "").contains("\"interstitialNetwork\":1"));
        assertTrue(settings.getString("disclaimer", "").startsWith("This app is not affiliated"));
        assertEquals(server().youtubeKey(), settings.getString("KEY_Youtube_API_KEY", ""));
        // The key has to be both stored and copied into ApiConstants, and it must match what the
        // server handed out.
        assertEquals(server().youtubeKey(), ApiConstants.youtubeApiKey);
        assertEquals("local-native-1", settings.getString("networkOneNativeId", ""));
        // The request id and token are kept in a separate preferences file named after the
        // package.
        SharedPreferences tokens = main.getSharedPreferences(main.getPackageName(), 0);
        assertTrue(tokens.getString("requestId", "").startsWith("rid-"));
        assertTrue(tokens.getString("requestToken", "").startsWith("tok-"));

        ViewPager banners = main.findViewById(R.id.home_banner_pager);
        assertTrue(banners.isShown() && banners.getAdapter() instanceof BannerPagerAdapter);
        assertEquals(3, banners.getAdapter().getCount());
        // Tapping the first banner opens search with the banner's keyword.
        banners.getChildAt(0).findViewById(R.id.bannerImg).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchCategoriesActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("result", search.getStringExtra("searchKeyword"));
        // After four seconds of looper time, the pager has moved on by exactly one page, from 0 to
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banners.getCurrentItem());

        RecyclerView list = main.findViewById(R.id.home_panel_recycler_view);
        assertTrue(list.getAdapter() instanceof PanelRecyclerAdapter);
        // The full list only exists once every page is in, so the rows are counted after that.
        loadAllPages(list);
        // One row per panel type: strip, grid, news list, ad, video, audio, wallpapers, news cards, tabs, ad, strip
        String[][] shown = {{"Popular", "Study Tips"}, {"Everything", "Result Portal"},
                {"Latest News", "Results announced on Friday"}, {"Test Ad"}, {"Lesson of the Day"},
                {"Poems", "Daffodils", "View All"}, {"Wallpapers", "Nature"}, {"Announcements", "Holiday on Monday"},
                {"Find Notes", "Syllabus"}, {"Test Ad"}, {"Links and Files", "Syllabus"}};
        assertEquals(shown.length, list.getAdapter().getItemCount());
        for (int i = 0; i < shown.length; i++) {
            // Each row only has to contain its expected texts, in any order and alongside other
            // texts.
            List<String> texts = texts(row(list, i));
            for (String text : shown[i]) assertTrue(i + ": " + texts, texts.contains(text));
        }
    }

    @Test
    public void splashTurnedOrLeftStillLeadsHomeWithoutACrash() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on any thread are collected instead of ending the run. The previous handler is
        // restored in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            server();
            // turned during the splash: the recreated screen goes on to home
            HomeFragment.dataReceived = false;
            ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
            ActivityMain main = controller.recreate().get();
            idleUntil(() -> HomeFragment.dataReceived);
            // Gives late callbacks from the first screen time to run, and possibly to crash,
            // before the check.
            settle(500);
            assertTrue(current(main) instanceof HomeFragment);
            assertEquals(new ArrayList<Throwable>(), crashes);

            // left during the splash: home is there on return
            HomeFragment.dataReceived = false;
            ActivityController<ActivityMain> left = Robolectric.buildActivity(ActivityMain.class).setup();
            left.pause().stop();
            // The screen stays stopped for 3.5 seconds of real time while its load finishes in the
            // background.
            settle(3500);
            left.restart().resume();
            idleUntil(() -> HomeFragment.dataReceived);
            assertTrue(current(left.get()) instanceof HomeFragment);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void pagingStopsAtTheLastPage() {
        HomeFragment.dataReceived = false;
        int before = requests("api/home");
        ActivityMain main = openHome();
        RecyclerView list = main.findViewById(R.id.home_panel_recycler_view);
        // The first page gives four rows. currentPage 2 means page two is the next one to ask for,
        // and isLoaded stays false until the last page.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(2, AppConstants.currentPage);
        assertFalse(AppConstants.isLoaded);
        loadAllPages(list);
        // Waits after the last page to show that no fourth request follows.
        settle(1000);
        // Three pages give 11 rows in total: 4 from the first page and 7 from the other two.
        assertEquals(3, requests("api/home") - before);
        assertEquals(3, AppConstants.loadCount);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshStartsAgainAtPageOne() throws Exception {
        HomeFragment.dataReceived = false;
        ActivityMain main = openHome();
        RecyclerView list = main.findViewById(R.id.home_panel_recycler_view);
        loadAllPages(list);
        int before = requests("api/home");
        SwipeRefreshLayout swipe = main.findViewById(R.id.home_swipe_refresh_layout);
        pullDown(swipe);
        // The refresh counts as done once loadCount is back at 1, meaning only page one has been
        // loaded again.
        idleUntil(() -> AppConstants.loadCount == 1);
        assertFalse(swipe.isRefreshing());
        assertEquals(1, requests("api/home") - before);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Popular"));
        // After a refresh, paging starts over, just as after a first load.
        assertEquals(2, AppConstants.currentPage);
        assertFalse(AppConstants.isLoaded);
    }

    @Test
    public void offlineShowsRetryAndRetryLoads() {
        // Set before the screen starts, so home finds no network on its first try.
        online(false);
        HomeFragment.dataReceived = false;
        server();
        int before = requests("api/home");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The null check is needed because the retry layout exists only once the home fragment has
        // been added.
        idleUntil(() -> main.findViewById(R.id.home_no_internet_layout) != null
                && main.findViewById(R.id.home_no_internet_layout).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.home_swipe_refresh_layout).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.home_retry_text)).getText().toString().contains("No Internet"));

        main.findViewById(R.id.home_retry_button).performClick();
        settle(1000);
        // A retry while offline must not send any request to the server.
        assertEquals(before, requests("api/home"));
        assertTrue(main.findViewById(R.id.home_no_internet_layout).isShown());

        online(true);
        main.findViewById(R.id.home_retry_button).performClick();
        idleUntil(() -> HomeFragment.dataReceived);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.home_no_internet_layout).getVisibility());
        RecyclerView list = main.findViewById(R.id.home_panel_recycler_view);
        assertTrue(list.isShown() && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void mainScreenShowsSplashThenHomeFromPageOneAlsoWhenRecreated() {
        HomeFragment.dataReceived = false;
        server();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        assertTrue(current(controller.get()) instanceof SplashFragment);
        idleUntil(() -> HomeFragment.dataReceived);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared before recreating, so the wait below is satisfied only by the recreated screen's
        // own load.
        HomeFragment.dataReceived = false;
        ActivityMain main = controller.recreate().get();
        idleUntil(() -> HomeFragment.dataReceived);
        RecyclerView list = main.findViewById(R.id.home_panel_recycler_view);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertTrue(texts(row(list, 0)).contains("Popular"));
    }

    /** What a completed pull gives: the library calls the listener once its spinner animation ends. */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Scrolls to the end of the home list until the last page is in. */
    static void loadAllPages(RecyclerView list) {
        // Each round scrolls to the current last row and then checks isLoaded. When a page adds
        // rows, the next round scrolls further, for example from position 3 to position 6.
        idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppConstants.isLoaded;
        });
    }

    /** Runs the main looper for about this many milliseconds of real time (answers may come meanwhile). */
    static void settle(long millis) {
        // Uses wall-clock time, and idleUntil gives up after about fifteen seconds, so settle
        // fails for values above that.
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // The scroll is repeated each round because laying out the scrolled row only happens as
        // the looper runs.
        idleUntil(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible texts under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (TextView text : textViews(view, new ArrayList<>())) out.add(text.getText().toString());
        return out;
    }

    /** The first visible view under root showing exactly this text. */
    static TextView findText(View root, String text) {
        // Unlike AppTestSupport.findText, this throws instead of returning null, and it skips
        // TextViews whose text is empty.
        for (TextView view : textViews(root, new ArrayList<>())) if (text.contentEquals(view.getText())) return view;
        throw new AssertionError("no \"" + text + "\" shown");
    }

    private static List<TextView> textViews(View view, List<TextView> out) {
        // Only a view's own visibility is checked. A hidden view therefore cuts off its whole
        // subtree, and the walk is depth first in child order.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The fragment the main screen shows. */
    static Fragment current(ActivityMain main) {
        // Reads whichever fragment occupies mainFrameLayout, whether that is the splash or home.
        return main.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }

    /** How many requests for this path the server stand-in has seen. */
    static int requests(String path) {
        int n = 0;
        // Counts only exact string matches, so a path with any extra part is not counted.
        for (String seen : StubServer.requests()) if (seen.equals(path)) n++;
        return n;
    }

    /** Reports a connected network, or none. */
    static void online(boolean connected) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online. Null means no active network at all.
        shadowOf(network).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
