/*
 * Checks that each category list adapter sends a tap to the screen its category type calls for:
 * the home strip, the category grid, the tabs, the search grid, and the panel and wallpaper rows.
 * Rows are created and bound directly, outside any RecyclerView, and their views are tapped.
 * ENTRIES holds one category per type in a fixed order, and entries(n) takes the first n of them.
 * rows turns an adapter into a position-to-tap function, which commonRoutes and webLinks call with
 * those positions. The last test rebinds one holder or view to a second entry and checks that
 * nothing from the first entry remains visible or clickable.
 */
package com.peltador.pk.eighthclassresult.dataadapters;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.*;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.CategoryEntry;
import com.peltador.pk.eighthclassresult.datamodel.ImageGroup;
import com.peltador.pk.eighthclassresult.datamodel.PanelItem;
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.fragments.VideoListFragment;
import com.peltador.pk.eighthclassresult.viewholders.PanelViewHolder;
import com.peltador.pk.eighthclassresult.viewholders.TabViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.IntConsumer;

import stubserver.StubServer;

/** By adapter: each category type reaches its screen, links and files their handler. */
@RunWith(RobolectricTestRunner.class)
public class CategoryRoutingTest {

    // A category of each type: IMAGE, ARTICLE (plain, video), PDF, AUDIO (own, SoundCloud), BROWSER, SEARCH,
    // EXTERNAL_LINK (web, app), a "VideoID" BROWSER link, FILE
    private static final String ENTRIES = "[{category: {id: 101, name: a, type: 1}}, {category: {id: 102, name: a, type: 2}},"
            + "{category: {id: 103, name: a, type: 2, externalSource: true, playlist: true, playlistId: PLmath8}}, {category: {id: 105, name: a, type: 3}},"
            + "{category: {id: 107, name: a, type: 4}}, {category: {id: 108, name: a, type: 4, externalSource: true}},"
            + "{category: {id: 110, name: a, type: 5, target: '" + HOST + "pages/portal.html'}},"
            + "{category: {id: 112, name: a, type: 6, target: notes}},"
            + "{category: {id: 114, name: a, type: 7, externalUrl: '" + HOST + "pages/about.html'}},"
            + "{category: {id: 113, name: a, type: 7, externalUrl: com.android.settings}},"
            + "{category: {id: 111, name: a, type: 5, target: '" + HOST + "pages/w.html?VideoID=vid-math-01&WebView=false'}},"
            + "{category: {id: 115, name: a, type: 8, fileUrl: '" + HOST + "files/docs/syllabus.pdf'}}]";

    /**
     * Set by openHome at the start of each test and read by rows, commonRoutes and webLinks, so
     * those helpers must not run before it is set.
     */
    private ActivityMain main;

    /**
     * Parses ENTRIES again on each call and copies the first count entries into a new list, so no
     * two adapters share a list. A count above 12 makes subList throw. For example, entries(10)
     * stops before the VideoID link and the FILE entry, which only the search grid is given.
     */
    private static ArrayList<CategoryEntry> entries(int count) {
        // Gson's lenient parsing reads the unquoted names and values in ENTRIES, and the TypeToken
        // subclass keeps the element type so that each element becomes a CategoryEntry.
        ArrayList<CategoryEntry> all = new Gson().fromJson(ENTRIES, new TypeToken<ArrayList<CategoryEntry>>() { }.getType());
        return new ArrayList<>(all.subList(0, count));
    }

    /** Binds the row as the list would and taps its view with this id. */
    private <H extends RecyclerView.ViewHolder> IntConsumer rows(RecyclerView.Adapter<H> adapter, int viewId, int linkViewId) {
        // Creates a new holder for every position, so nothing from one tapped row carries over to
        // the next.
        return position -> {
            // The view type comes from the adapter itself, so an adapter with several row layouts
            // inflates the right one for the position.
            H holder = adapter.onCreateViewHolder(new FrameLayout(main), adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            // Positions 0 to 7 are tapped on viewId and positions 8 and up on linkViewId. With the
            // strip, for example, position 3 taps category_title and position 9 taps
            // category_image.
            tap(holder.itemView.findViewById(position < 8 ? viewId : linkViewId));
        };
    }

    /** The routes every category list shares (entries 0 to 7). */
    private void commonRoutes(IntConsumer row) {
        // Entry 0 is type 1 (IMAGE) and has to start ImageListingActivity for category 101.
        row.accept(0);
        started(main, ImageListingActivity.class, 101);
        row.accept(1);
        // An ARTICLE category opens as a fragment inside main, not as a new activity.
        assertTrue(shown(main) instanceof ArticleFragment);
        // Entry 2 is also type 2, but its externalSource and playlist flags switch it to the video
        // list.
        row.accept(2);
        assertTrue(shown(main) instanceof VideoListFragment);
        row.accept(3);
        started(main, PdfListingActivity.class, 105);
        row.accept(4);
        started(main, AudioListingActivity.class, 107);
        // Both AUDIO entries are type 4; the externalSource flag on 108 picks the SoundCloud
        // screen.
        row.accept(5);
        started(main, SoundCloudAudioListingActivity.class, 108);
        row.accept(6);
        assertTrue(shown(main) instanceof BrowserFragment);
        // The BROWSER category's target has to be the page loaded into the browser fragment's
        // static webView.
        assertEquals(HOST + "pages/portal.html", BrowserFragment.webView.getUrl());
        row.accept(7);
        // A SEARCH category's target ("notes") becomes the searchKeyword extra of the search
        // screen.
        assertEquals("notes", started(main, SearchCategoriesActivity.class, 0).getStringExtra("searchKeyword"));
    }

    /** Web pages open in the in-app browser, other links go to the system. */
    private void webLinks(IntConsumer row) {
        // An EXTERNAL_LINK whose externalUrl is a web page goes to GeneralBrowserActivity as its
        // link extra.
        row.accept(8);
        assertEquals(HOST + "pages/about.html", started(main, GeneralBrowserActivity.class, 0).getStringExtra("link"));
        row.accept(9);
        // Entry 9's externalUrl is a package name, and the grid and tabs pass it unchanged as the
        // data of an ACTION_VIEW intent.
        Intent other = shadowOf(main).getNextStartedActivity();
        // Joining action and data into one string lets a single assertEquals show both when it
        // fails.
        assertEquals(Intent.ACTION_VIEW + " com.android.settings", other.getAction() + " " + other.getDataString());
    }

    @Test
    public void stripTilesRouteByType() {
        main = openHome();
        PanelCategoriesListAdapter strip = new PanelCategoriesListAdapter(main, main, entries(10), 99, 99, "", "", null, "", "");
        // In the strip, the first eight entries are tapped on their title and the link entry on
        // its image.
        IntConsumer row = rows(strip, R.id.category_title, R.id.category_image);
        commonRoutes(row);
        row.accept(9);                                // an app not installed: its Play Store page
        assertEquals("market://details?id=com.android.settings", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void gridAndTabTilesRouteByType() {
        main = openHome();
        IntConsumer grid = rows(new CategoryAdapter(main, main, entries(10), 99, 12, "", "", null, "", ""),
                R.id.category_title, R.id.category_image);
        commonRoutes(grid);
        webLinks(grid);

        TabsAdapter tabs = new TabsAdapter(main, main, entries(10), "", "", "", "", "");
        // tabs.getItemCount() has to equal the 10 entries passed in.
        assertEquals("every category of the panel has its tab", 10, tabs.getItemCount());
        // A tab has a single tappable title, so the same id serves every position.
        commonRoutes(rows(tabs, R.id.tab_title, R.id.tab_title));
        // A new rows function is as good as reusing the earlier one, since rows keeps no state
        // between taps.
        webLinks(rows(tabs, R.id.tab_title, R.id.tab_title));
    }

    @Test
    public void searchGridRoutesByTypePlaysVideoLinksAndFetchesFiles() {
        main = openHome();
        ArrayList<Category> categories = new ArrayList<>();
        // The search grid takes bare Category objects, so each entry is unwrapped. Twelve entries
        // bring in the VideoID link at position 10 and the FILE entry at position 11.
        for (CategoryEntry entry : entries(12)) categories.add(entry.getCategory());
        CategoryGridAdapter grid = new CategoryGridAdapter(categories, main, main, false);
        // Passing a null convertView inflates a fresh tile for every tap, and every position is
        // tapped on its category_image.
        IntConsumer row = position -> tap(grid.getView(position, null, new FrameLayout(main)).findViewById(R.id.category_image));
        commonRoutes(row);
        // The back stack depth before the tap is the baseline that shows the web-link tap adds no
        // fragment.
        int shownBefore = main.getSupportFragmentManager().getBackStackEntryCount();
        row.accept(8);                                   // a web link tile does not show the browser page again
        assertEquals(shownBefore, main.getSupportFragmentManager().getBackStackEntryCount());
        row.accept(10);
        // A BROWSER target that carries a VideoID query parameter starts the full-page player with
        // that value ("vid-math-01") instead of loading the page.
        assertEquals("vid-math-01", started(main, YouTubeFullPagePlayerActivity.class, 0).getStringExtra("videoId"));

        // The file is named from the last path segment of fileUrl. Deleting any copy left from an
        // earlier run makes the first tap download it.
        File file = new File(main.getExternalFilesDir("Download"), "syllabus.pdf");
        file.delete();
        // StubServer's request log may already hold this path from other tests, so the final count
        // is measured from this baseline.
        int downloads = Collections.frequency(StubServer.requests(), "files/docs/syllabus.pdf");
        row.accept(11);                                  // downloaded, then opened
        // The download finishes asynchronously, so the main looper is idled until the file exists
        // and an activity start is queued.
        idleUntil(() -> file.exists() && shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", open.getAction() + " " + open.getType());
        assertTrue(open.getDataString(), open.getDataString().startsWith("content://"));
        row.accept(11);                                  // there already: opened, not fetched again
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // Exactly one request more than the baseline shows that only the first of the two taps
        // fetched the file.
        assertEquals(downloads + 1, Collections.frequency(StubServer.requests(), "files/docs/syllabus.pdf"));
    }

    /**
     * Image groups of five and of two images, used both in the wallpaper panels and in
     * WallpaperImageAdapter.
     */
    private static final String FIVE = "{images: [lake.png, forest.png, hills.png, river.png, sunset.png]}", TWO = "{images: [lake.png, forest.png]}";

    /**
     * The what label names the row being checked in the failure message.
     */
    private static void shows(String what, int visible, View... views) {
        for (View view : views) assertEquals(what, visible, view.getVisibility());
    }

    @Test
    public void recycledRowsShowAndOpenOnlyTheirOwnEntry() {
        main = openHome();
        // home: wallpaper rows of five and of two images, an audio row of an ARTICLE category, the loading row
        String wallpapers = "{panel: {type: 5, category: {id: 131, items: [{sourceName: nature, imageGroups: [%s]}]}}},";
        // String.format fills the wallpaper panel template with FIVE and then TWO. The trailing {}
        // is the empty item that stands for the loading row.
        ArrayList<PanelItem> panels = new Gson().fromJson("[" + String.format(wallpapers, FIVE) + String.format(wallpapers, TWO)
                + "{panel: {type: 4, category: {id: 102, name: a, type: 2, items: []}}}, {}]", new TypeToken<ArrayList<PanelItem>>() { }.getType());
        PanelRecyclerAdapter home = new PanelRecyclerAdapter(main, main, panels, null);
        // One holder bound first to the row of five and then to the row of two imitates
        // RecyclerView recycling. Slots three to five, shown by the first bind, must be hidden
        // again.
        PanelViewHolder row = home.createViewHolder(new FrameLayout(main), 5);
        home.bindViewHolder(row, 0);
        home.bindViewHolder(row, 1);
        shows("wallpaper row of two", View.VISIBLE, row.wallpaperOne, row.wallpaperTwo);
        shows("wallpaper row of two", View.GONE, row.wallpaperThree, row.wallpaperFour, row.wallpaperFive);
        PanelViewHolder audio = home.createViewHolder(new FrameLayout(main), 4);
        // This audio panel holds an ARTICLE category, so view-all follows the category's type and
        // opens ArticleFragment.
        home.bindViewHolder(audio, 2);
        tap(audio.viewAllButton);
        assertTrue(shown(main) instanceof ArticleFragment);
        tap(row.wallpaperOne);                          // the article is not shown again
        // A wallpaper tap starts the detail screen with the group's sourceName, "nature", as the
        // sourcename extra.
        assertEquals("nature", started(main, DetailWallpaperScreenActivity.class, 0).getStringExtra("sourcename"));
        // Binds the empty loading item; the check is only that binding it does not throw.
        home.bindViewHolder(home.createViewHolder(new FrameLayout(main), 0), 3);

        ArrayList<ImageGroup> groups = new Gson().fromJson("[" + FIVE + "," + TWO + "]", new TypeToken<ArrayList<ImageGroup>>() { }.getType());
        WallpaperImageAdapter images = new WallpaperImageAdapter(main, main, groups, "nature", new ArrayList<>(), 131);
        WallpaperImageAdapter.ImageViewHolder slots = images.createViewHolder(new FrameLayout(main), 0);
        images.bindViewHolder(slots, 0);
        // The same recycling check as for the panel rows: after the row of two, slots three and
        // four and the banner are gone.
        images.bindViewHolder(slots, 1);
        shows("image row of two", View.VISIBLE, slots.firstImage, slots.secondImage);
        shows("image row of two", View.GONE, slots.thirdImage, slots.fourthImage, slots.bannerImage);

        ArrayList<Category> categories = new ArrayList<>();
        for (CategoryEntry entry : entries(12)) categories.add(entry.getCategory());
        CategoryGridAdapter grid = new CategoryGridAdapter(categories, main, main, false);
        // The view made for the FILE tile at position 11 is passed back as convertView for
        // position 0. Title and background have to become visible again.
        View tile = grid.getView(0, grid.getView(11, null, new FrameLayout(main)), new FrameLayout(main));
        shows("a tile after a FILE tile", View.VISIBLE, tile.findViewById(R.id.category_title), tile.findViewById(R.id.category_background));

        ArrayList<CategoryEntry> tabEntries = entries(1);
        // A CategoryEntry built with no category, placed after a normal entry.
        tabEntries.add(new CategoryEntry());
        TabsAdapter tabs = new TabsAdapter(main, main, tabEntries, "", "", "", "", "");
        TabViewHolder tab = tabs.createViewHolder(new FrameLayout(main), 505);
        tabs.bindViewHolder(tab, 0);
        tabs.bindViewHolder(tab, 1);                    // an entry with no category
        assertEquals("", tab.tabTitle.getText().toString());
        // Rebinding to the entry with no category has to clear the title and remove the click
        // listener set for entry 0.
        assertFalse(tab.tabTitle.hasOnClickListeners());
    }
}
