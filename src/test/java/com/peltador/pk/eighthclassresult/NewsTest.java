/*
 * Robolectric tests of the news article screen. The first opens it from a home news row and checks
 * the title, the article text, the related news and promotion panels, a promotion's link and a
 * related item replacing the article. The other two build the screen directly through article(),
 * with a NewsItem parsed from JSON for id 201, then either make the server fail, where the article
 * must stay readable with both panels gone, or hold the related news request across a recreate,
 * where only the new screen may get the answer.
 */
package com.peltador.pk.eighthclassresult;

import static com.peltador.pk.eighthclassresult.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.allactivities.NewsDetailActivity;
import com.peltador.pk.eighthclassresult.datamodel.NewsItem;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.viewholders.PanelViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** A news row on home opens the article with its related news and promotions. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsRowOpensArticleWithRelatedNewsAndPromotions() {
        AppUtils.interstitialCounter = 0;
        ActivityMain main = openHome();
        RecyclerView home = main.findViewById(R.id.home_panel_recycler_view);
        // Loads every home page first, so the row searched for below is already in the adapter.
        HomeTest.loadAllPages(home);
        int row = 0;
        while (home.getAdapter().getItemViewType(row) != 2) row++;
        // Scrolls and idles so a holder is bound at that position before
        // findViewHolderForAdapterPosition reads it.
        home.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(((PanelViewHolder) home.findViewHolderForAdapterPosition(row)).recyclerView, 0);

        NewsDetailActivity news = startNext(main, NewsDetailActivity.class);
        // one tap opens the article once, though each page loaded bound the row again
        assertNull(shadowOf(main).getNextStartedActivity());
        // The article screen receives the tapped item as a serializable NewsItem extra.
        assertEquals(201, ((NewsItem) news.getIntent().getSerializableExtra("news")).getId());
        RecyclerView related = news.findViewById(R.id.news_detail_panel_RV);
        // Waits for both an adapter and visibility, because the list may be set up before it is
        // shown.
        idleUntil(() -> related.getAdapter() != null && related.getVisibility() == View.VISIBLE);
        // The related news must come from the api/relatednews request.
        assertTrue(StubServer.requests().contains("api/relatednews"));
        assertEquals("Results announced on Friday", ((TextView) news.findViewById(R.id.detail_news_title)).getText().toString());
        ViewGroup article = news.findViewById(R.id.flow_news_text_view);
        assertEquals("The board will announce class 8 results on Friday at 10 am.",
                ((TextView) article.getChildAt(article.getChildCount() - 1)).getText().toString().trim());

        // related news (same category first) and the promotions are shown
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_detail_complete_panel).getVisibility());
        // Four related items are expected from the test server.
        assertEquals(4, related.getAdapter().getItemCount());
        GridView promotions = news.findViewById(R.id.news_detail_panel_Grid_view);
        assertEquals(View.VISIBLE, news.findViewById(R.id.news_detail_complete_panel_grid).getVisibility());
        assertEquals(2, promotions.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(promotions, "Dictionary"));

        // a promotion opens its link
        promotions.performItemClick(promotions.getChildAt(1), 1, 1);
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18089/pages/dictionary.html", link.getDataString());

        // a related item replaces this article with its own
        AppUtils.interstitialCounter = 0;
        tapRow(related, 0);
        NewsDetailActivity next = startNext(news, NewsDetailActivity.class);
        assertEquals(202, ((NewsItem) next.getIntent().getSerializableExtra("news")).getId());
        // The first article must be finishing, so the new one replaces it rather than stacking on
        // it.
        assertTrue(news.isFinishing());
        RecyclerView nextRelated = next.findViewById(R.id.news_detail_panel_RV);
        idleUntil(() -> nextRelated.getAdapter() != null);
    }

    /** The first home news item's screen, as its row opens it. */
    private static ActivityController<NewsDetailActivity> article() {
        // The same fields as the first home news item, parsed by Gson into the type the row sends.
        NewsItem item = new Gson().fromJson("{\"id\":201,\"title\":\"Results announced on Friday\",\"image\":\"results.png\","
                + "\"description\":\"Results on Friday.\"}", NewsItem.class);
        // setup() runs the screen up to resumed, which starts its related news request.
        return Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("news", item)).setup();
    }

    @Test
    public void serverErrorOnRelatedNewsLeavesTheArticleReadable() throws Exception {
        openHome();
        // Swapped only after home has opened, so home's own loading still uses the normal client.
        ListingSupport.serverAnswersErrors(true);
        try {
            NewsDetailActivity news = article().get();
            idleUntil(() -> news.findViewById(R.id.detail_news_title).getVisibility() == View.VISIBLE);
            // The loading dialog must not be left showing after the failed request.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, news.findViewById(R.id.news_detail_complete_panel).getVisibility());
            assertEquals(View.GONE, news.findViewById(R.id.news_detail_complete_panel_grid).getVisibility());
        } finally {
            // Restores the client in finally, so a failed assertion does not break later tests.
            ListingSupport.serverAnswersErrors(false);
        }
    }

    @Test
    public void rotatingWhileRelatedNewsLoadDropsTheOldDialogAndRequest() throws Exception {
        openHome();
        CountDownLatch answer = ListingSupport.serverAnswersLate();
        try {
            ActivityController<NewsDetailActivity> screen = article();
            // Checks that the old dialog closed on recreate and then releases the held request.
            NewsDetailActivity old = ListingSupport.recreateWhileLoading(screen, answer);
            RecyclerView related = screen.get().findViewById(R.id.news_detail_panel_RV);
            idleUntil(() -> related.getAdapter() != null);
            // An old list with no adapter shows the answer reached only the new screen.
            assertNull("the old screen took the answer", ((RecyclerView) old.findViewById(R.id.news_detail_panel_RV)).getAdapter());
        } finally {
            ListingSupport.serverAnswersErrors(false);
        }
    }
}
