/*
 * Robolectric tests that tap the home screen's strip tiles and panel rows and check which activity
 * each one starts, with which extras, and that an article tile shows ArticleFragment and keeps it
 * when the activity is recreated. row() scrolls and lays out again inside idleUntil, because
 * scrolling near the end brings further pages, and the wanted position may only exist after
 * several of them. The tapping and lookup helpers come from Taps.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.idleUntil;
import static com.peltador.pk.eighthclassresult.AppTestSupport.openHome;
import static com.peltador.pk.eighthclassresult.Taps.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.allactivities.*;
import com.peltador.pk.eighthclassresult.datamodel.NewsItem;
import com.peltador.pk.eighthclassresult.fragments.ArticleFragment;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.viewholders.PanelViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home screen's tiles and rows open what their category holds. */
@RunWith(RobolectricTestRunner.class)
public class OpenCategoryTest {

    /** The home row at this position, scrolled to (which brings the next pages). */
    private static PanelViewHolder row(ActivityMain main, int position) {
        RecyclerView panels = main.findViewById(R.id.home_panel_recycler_view);
        idleUntil(() -> {
            // Clamps to the last current item when the position is not loaded yet; each pass
            // scrolls as far as it can, which brings the next page, until a holder exists at the
            // position.
            panels.scrollToPosition(Math.min(position, panels.getAdapter().getItemCount() - 1));
            layout(main);
            return panels.findViewHolderForAdapterPosition(position) != null;
        });
        return (PanelViewHolder) panels.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void homeTilesAndRowsOpenTheirScreens() {
        ActivityMain main = openHome();
        tapText(main, "Wallpapers");                                   // strip tile
        // A strip tile must pass source 200, the same value the listing tests put themselves.
        assertEquals(200, started(main, ImageListingActivity.class, 101).getIntExtra("source", -1));

        tap(row(main, 4).videoThumbnail);                              // video of the day
        assertEquals(HOST + "youtube/embed/vid-math-02",
                started(main, YouTubePlayerWebviewActivity.class, 0).getStringExtra("url"));
        tap(row(main, 5).viewAllButton);                               // audio row
        assertEquals(200, started(main, AudioListingActivity.class, 107).getIntExtra("source", -1));
        tap(row(main, 6).wallpaperOne);                                // wallpaper row
        assertEquals("nature", started(main, DetailWallpaperScreenActivity.class, 0).getStringExtra("sourcename"));
        // The news row is tapped with real touch events rather than performClick, so the nested
        // list's own touch handling has to turn them into the tap.
        RecyclerView news = row(main, 2).recyclerView;                 // news list: a touch on its first row
        View first = news.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Both events land 5 px inside the first child, relative to the list's own coordinates.
        news.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5, 0));
        // UP comes 50 ms after DOWN at the same point, so the pair reads as a tap rather than a
        // drag.
        news.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, first.getX() + 5, first.getY() + 5, 0));
        NewsItem item = (NewsItem) started(main, NewsDetailActivity.class, 0).getSerializableExtra("news");
        assertEquals(201, item.getId());
    }

    @Test
    public void articleComesBackWhenTheScreenIsRecreated() {
        // Clears the static flag that an earlier test may have left set.
        HomeFragment.dataReceived = false;
        ActivityController<ActivityMain> controller = AppTestSupport.openHomeScreen();
        tapText(controller.get(), "Study Tips");
        assertTrue(shown(controller.get()) instanceof ArticleFragment);

        // recreate() destroys the activity and builds a new one; the article fragment must be
        // restored with its title.
        ActivityMain main = controller.recreate().get();
        assertTrue(shown(main) instanceof ArticleFragment);
        View article = shown(main).getView();
        assertEquals("Study Tips", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
    }

    @Test
    public void articleTileShowsTheArticle() {
        ActivityMain main = openHome();
        tapText(main, "Study Tips");
        View article = shown(main).getView();
        assertTrue(shown(main) instanceof ArticleFragment);
        assertEquals("Study Tips", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
        String body = ((TextView) article.findViewById(R.id.article_description)).getText().toString();
        // The body is passed as the assertion message, so a failure prints what was actually
        // shown.
        assertTrue(body, body.contains("Revise a little every day and solve past papers."));
    }
}
