/*
 * Shows one news item taken from the launching intent: its title, its HTML description in a
 * flowing text view, and an image fetched with Universal Image Loader. onCreate builds the views,
 * may preload an interstitial and, when the network is up, hides everything behind a progress
 * dialog while loadRelatedNews asks the API for related news and promotions. The response callback
 * fills a horizontal RecyclerView and an expandable grid, shows or hides each panel by list size,
 * may add a banner and then calls showContent. A failed request shows the item with both panels
 * hidden. Tapping a related item opens a fresh instance of this screen through openWithAd, and
 * tapping a promotion opens its link.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.PromotionGridAdapter;
import com.peltador.pk.eighthclassresult.dataadapters.NewsPanelAdapter;
import com.peltador.pk.eighthclassresult.datamodel.HomeDataResponse;
import com.peltador.pk.eighthclassresult.datamodel.NewsItem;
import com.peltador.pk.eighthclassresult.datamodel.NewsResponse;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.ExpandableHeightGridView;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.ItemSpaceDecoration;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.RecyclerClickListener;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.deanwild.flowtextview.FlowTextView;

public class NewsDetailActivity extends AppCompatActivity {
    /**
     * The item on screen, read from the "news" extra; its id is also the key for the related-news
     * request.
     */
    private NewsItem newsItem;
    private ImageView newsImage;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private TextView titleView;
    private FlowTextView descriptionView;
    private TextView panelNameView, gridPanelNameView;
    private android.widget.RelativeLayout newsPanel, gridPanel;

    /**
     * Created once in onCreate so the same instance can be removed before it is added again in
     * onResponse.
     */
    private ItemSpaceDecoration spaceDecoration;
    private ExpandableHeightGridView relatedGrid;
    private PromotionGridAdapter gridAdapter;

    /**
     * Filled only by a successful related-news response; the two click listeners look items up in
     * these lists by position.
     */
    private ArrayList<HomeDataResponse> promotions;
    private ArrayList<NewsItem> relatedNews;
    private RecyclerView relatedRecycler;
    private ApiService apiService;
    private ThemeConfig theme;
    private LinearLayout bannerAdContainer;
    private AdSenseAccess adSenseAccess;
    private android.app.ProgressDialog progressDialog;
    private AdManager adManager;
    /**
     * Kept so onDestroy can cancel the request still in flight.
     */
    private Call<NewsResponse> relatedCall;
    NewsPanelAdapter relatedNewsAdapter;

    /**
     * Dismisses the dialog only if it is up, then reveals the item's views; newsPanel and
     * gridPanel are left as they are, so callers set those themselves.
     */
    public void showContent() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        titleView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        panelNameView.setVisibility(View.VISIBLE);
        bannerAdContainer.setVisibility(View.VISIBLE);
        newsImage.setVisibility(View.VISIBLE);
        relatedGrid.setVisibility(View.VISIBLE);
        relatedRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panels as well as the item's views; because the dialog is not cancelable, the
     * screen stays blocked until a callback calls showContent.
     */
    public void showLoading() {
        progressDialog.show();
        titleView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        panelNameView.setVisibility(View.GONE);
        bannerAdContainer.setVisibility(View.GONE);
        newsImage.setVisibility(View.GONE);
        relatedGrid.setVisibility(View.GONE);
        relatedRecycler.setVisibility(View.GONE);
        newsPanel.setVisibility(View.GONE);
        gridPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        // The extra must be a serialized NewsItem under "news"; its title, description, image and
        // id are read below. The related-item listener at the bottom of onCreate passes one the
        // same way.
        newsItem = (NewsItem) getIntent().getSerializableExtra("news");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        {
            AppUtils.setupActivity(NewsDetailActivity.this);
            {
                // A null theme means nothing was saved, and the action bar keeps its default
                // colour; otherwise the stored string is parsed as an Android colour.
                theme = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);
                if (theme != null) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getActionBarColor())));
                }
                getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
            }
        }
        // Images are cached on disk, the view is cleared before each load, scaling is exact, EXIF
        // orientation is honoured, and RGB_565 uses 2 bytes per pixel instead of 4.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayOptionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.resetViewBeforeLoading(true);
        displayOptionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptionsBuilder.considerExifParams(true);
        displayOptions = displayOptionsBuilder.build();
        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the
        // item spacing.
        spaceDecoration = new ItemSpaceDecoration((int) getResources().getDimension(R.dimen.news_panel_cat_left_space));
        {
            apiService = ServiceLocator.getClient(NewsDetailActivity.this).create(ApiService.class);
        }
        // Read from the same preferences file under "adsensaccess"; its flags gate the
        // interstitial below and the banner in onResponse.
        adSenseAccess = AppUtils.getSavedObject(NewsDetailActivity.this, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
        descriptionView = (FlowTextView) findViewById(R.id.flow_news_text_view);
        panelNameView = (TextView) findViewById(R.id.news_detail_panel_name);
        relatedRecycler = (RecyclerView) findViewById(R.id.news_detail_panel_RV);
        titleView = (TextView) findViewById(R.id.detail_news_title);
        newsImage = (ImageView) findViewById(R.id.news_detail_image);
        gridPanelNameView = (TextView) findViewById(R.id.news_detail_panel_name_grid);
        relatedGrid = (ExpandableHeightGridView) findViewById(R.id.news_detail_panel_Grid_view);
        newsPanel = (android.widget.RelativeLayout) findViewById(R.id.news_detail_complete_panel);
        gridPanel = (android.widget.RelativeLayout) findViewById(R.id.news_detail_complete_panel_grid);
        ProgressBar loadingBar = (ProgressBar) findViewById(R.id.news_detail_related_promotional_progress_bar);
        bannerAdContainer = (LinearLayout) findViewById(R.id.news_detail_page_banner_ad);
        {
            // Not cancelable, so Back cannot dismiss it while the related-news request runs.
            progressDialog = new android.app.ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading Data...");
        }

        {

            titleView.setText(newsItem.getTitle());
            titleView.setTypeface(FontUtils.getTitleTypeface(this));
            // Html.fromHtml turns the stored markup into styled text before the flow view lays it
            // out.
            descriptionView.setText(Html.fromHtml(newsItem.getDescription()));
            descriptionView.setTypeface(FontUtils.getBodyTypeface(this));
            descriptionView.setTextSize(getResources().getDimension(R.dimen.news_detail_text_description_size));
            // A transparent placeholder fills the image view until the loader delivers the bitmap.
            newsImage.setImageResource(R.mipmap.transparent);

            // Plain concatenation, so any separators must already be in main_url,
            // NEWS_IMAGE_PATH or the image name.
            String imageUrl = getResources().getString(R.string.main_url) + AppConstants.NEWS_IMAGE_PATH + newsItem.getImage();
            // Every listener callback is empty, so nothing on screen reacts to the load starting,
            // finishing, failing or being cancelled.
            imageLoader.displayImage(imageUrl, newsImage, displayOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            panelNameView.setTypeface(FontUtils.getTitleTypeface(this));
            gridPanelNameView.setTypeface(FontUtils.getTitleTypeface(this));

        }


        {
            // An AdManager is created and an interstitial preloaded only when interstitials are
            // enabled and the network value is exactly 1.
            if (adSenseAccess.isInterstitialEnabled()) {
                if (adSenseAccess.getInterstitialNetwork() == 1) {
                    adManager = new AdManager(NewsDetailActivity.this);
                    adManager.loadInterstitialAd();
                }
            }
        }
        {
            // Offline, no request is sent and showLoading is skipped, so the item's views keep
            // their layout visibility and only the two related panels are hidden.
            if (NetworkUtils.isNetworkAvailable(NewsDetailActivity.this)) {
                showLoading();
                loadRelatedNews();
            } else {
                newsPanel.setVisibility(View.GONE);
                gridPanel.setVisibility(View.GONE);
            }
        }

        // The tapped NewsItem goes to a new instance of this activity; openWithAd usually finishes
        // this one, so the back stack does not grow with each hop.
        relatedRecycler.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), relatedRecycler, new RecyclerClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent newActivity = new Intent(getApplicationContext(), NewsDetailActivity.class);
                newActivity.putExtra("news", relatedNews.get(position));
                openWithAd(newActivity);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // Each grid cell opens the link of the promotion at the same position.
        relatedGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                AppUtils.openWebUrl(promotions.get(position).getLink(), NewsDetailActivity.this);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // The SearchView takes the searchable configuration declared for this activity's own
        // component.
        android.app.SearchManager searchManager = (android.app.SearchManager) getSystemService(Context.SEARCH_SERVICE);
        androidx.appcompat.widget.SearchView searchView =
                (androidx.appcompat.widget.SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up finishes this screen instead of navigating to a declared parent.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving or rotating the screen while related news load drops the request and its dialog.
        if (relatedCall != null) {
            relatedCall.cancel();
        }
        progressDialog.dismiss();
    }


    /**
     * Sends the app credentials from string resources, the item id, the package name and the saved
     * request id and token; the call is stored first so onDestroy can cancel it. Retrofit on
     * Android delivers these callbacks on the main thread, so they change views directly.
     */
    public void loadRelatedNews() {
        relatedCall = apiService.getRelatedNews(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass), newsItem.getId(), getPackageName(),
                AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestIdPref), AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestTokenPref));
        relatedCall.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onFailure(Call<NewsResponse> call, Throwable throwable) {
                // Cancelled in onDestroy: this screen is gone.
                if (call.isCanceled()) {
                    return;
                }
                // showContent leaves the panels untouched, so both are hidden explicitly and the
                // item is shown on its own.
                showContent();
                newsPanel.setVisibility(View.GONE);
                gridPanel.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                // Retrofit gives a null body for a non-2xx reply; it is handled as a failure. A
                // 2xx reply is expected to carry both lists.
                if (response.body() == null) {
                    // The call is not cancelled, so onFailure runs its full path and shows the
                    // item without panels.
                    onFailure(call, new retrofit2.HttpException(response));
                    return;
                }
                relatedNews = response.body().getNews();
                promotions = response.body().getPromotions();
                // Both dimensions are converted to whole pixels and passed to the adapter as
                // height, then width.
                int width = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_width);
                int height = (int) getApplicationContext().getResources().getDimension(R.dimen.new_second_style_height);
                // Every related item has its type set to 6, changing the response objects in place
                // before the adapter gets them.
                for (NewsItem n : relatedNews) {
                    n.setType(6);
                }
                relatedNewsAdapter = new NewsPanelAdapter(relatedNews, getApplicationContext(), height, width);
                LinearLayoutManager catLM = new LinearLayoutManager(getApplicationContext());
                catLM.setOrientation(LinearLayoutManager.HORIZONTAL);
                relatedRecycler.setLayoutManager(catLM);
                // Removing before adding keeps the spacing from stacking if this response handler
                // runs more than once on the same RecyclerView.
                relatedRecycler.removeItemDecoration(spaceDecoration);
                relatedRecycler.addItemDecoration(spaceDecoration);
                relatedRecycler.setAdapter(relatedNewsAdapter);

                // An empty related list hides the whole panel, title included; any items make it
                // visible.
                if (relatedNews.size() <= 0) {

                    newsPanel.setVisibility(View.GONE);
                } else {

                    newsPanel.setVisibility(View.VISIBLE);

                }

                gridAdapter = new PromotionGridAdapter(promotions, getApplicationContext());
                relatedGrid.setAdapter(gridAdapter);
                relatedGrid.setExpanded(true);
                // Same rule for promotions: the grid panel is shown only when at least one
                // promotion arrived.
                if (promotions.size() <= 0) {

                    gridPanel.setVisibility(View.GONE);
                } else {

                    gridPanel.setVisibility(View.VISIBLE);

                }
                // A banner view is appended to the container only when the news banner is enabled
                // and its status is exactly 1.
                if (adSenseAccess.isNewsBannerEnabled()) {
                    if (adSenseAccess.getNewsBannerStatus() == 1) {
                        bannerAdContainer.addView(AdViewFactory.createBannerView(getApplicationContext()));
                    }
                }
                showContent();
            }
        });
    }

    /**
     * Each call raises a static counter shared through AppUtils. Once it reaches the threshold and
     * an interstitial is loaded, the counter resets, the ad is shown and the intent is handed to
     * AdManager, and this activity is not finished. With a threshold of 3, taps 1 and 2 open the
     * next screen directly. If no ad is ready on tap 3, the counter stays at 3 or above, so every
     * later tap checks for an ad again.
     */
    public void openWithAd(Intent intent) {
        AppUtils.interstitialCounter++;
        if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {
            InterstitialAd ad = AdManager.getInterstitialAd();
            if (ad != null) {
                AppUtils.interstitialCounter = 0;
                ad.show(NewsDetailActivity.this);
                AdManager.setPendingIntent(intent);
            } else {
                startActivity(intent);
                finish();
            }
        } else {
            startActivity(intent);
            finish();
        }
    }
}
