/*
 * Shows a grid of categories that match a search keyword fetched from the server, along with an
 * optional bottom ad. onCreate reads the keyword and the saved theme and ad settings, then calls
 * loadSearchResults, or goes straight to the retry view when there is no network.
 * loadSearchResults keeps the pending Retrofit call in searchCall so onDestroy can cancel it. Its
 * callback shows the retry view for I/O failures and the maintenance dialog for other failures. On
 * success it merges and sorts the results into the grid adapter and adds the banner once, guarded
 * by firstLoad.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.applovin.mediation.ads.MaxAdView;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.CategoryGridAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.HomeDataResponse;
import com.peltador.pk.eighthclassresult.datamodel.PanelResponse;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.fragments.BrowserFragment;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.global.CategoryType;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.AppLovinHelper;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.ExpandableHeightGridView;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCategoriesActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;
    private ExpandableHeightGridView gridView;
    private CategoryGridAdapter adapter;
    /**
     * Replaced by the server's list on each response, with converted home items appended and
     * sorted in place. The adapter holds this same list object.
     */
    private ArrayList<Category> categories;
    private ArrayList<HomeDataResponse> moreItems;
    private AdSenseAccess adSenseAccess;
    private TextView retryText;
    private  Button retryButton;
    private String searchKeyword;
    private ThemeConfig themeConfig;
    private ApiService apiService;
    private FirebaseAnalytics analytics;
    private Navigator navigator;

    /**
     * Stays true until the first response arrives, so the bottom ad is added to bannerContainer at
     * most once even when loadSearchResults runs again.
     */
    private boolean firstLoad = true;
    private AdView adView;
    private MaxAdView maxAdView;
    private LinearLayout bannerContainer;
    private LinearLayout noInternetLayout;
    /**
     * Holds only the most recent request; each call to loadSearchResults overwrites it, and
     * onDestroy cancels whatever it holds.
     */
    private Call<PanelResponse> searchCall;


    /**
     * Maps each home item to a Category in the same order. The link becomes the target, the
     * subtitle is empty, featured is false and the type is DEFAULT. Name, image, id, description
     * and status are copied across.
     */
    private ArrayList<Category> convertItems(ArrayList<HomeDataResponse> items) {
        ArrayList<Category> result = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            HomeDataResponse item = items.get(i);

            Category category = new Category();
            category.setName(item.getName());
            category.setImage(item.getImage());
            category.setTarget(item.getLink());
            category.setSubtitle("");
            category.setFeatured(false);
            category.setId(item.getId());
            category.setDescription(item.getDescription());
            category.setType(CategoryType.DEFAULT);
            category.setStatus(item.getStatus());
            result.add(category);

        }

        return result;
    }

    /**
     * Hides both the retry layout and the grid while a request is in flight, so only the loading
     * dialog is visible.
     */
    void hideNoInternet() {
        noInternetLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }

    void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier retry listener each time it runs, so one tap on the button starts
     * exactly one new loadSearchResults.
     */
    public void showRetry() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        showNoInternet();
        retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
        // LinkMovementMethod makes any links in the no-internet message tappable.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSearchResults();
            }
        });

    }

    /**
     * Null checks let this run from the network callback without assuming the views were found.
     */
    void showGrid() {
        if (noInternetLayout != null) {
            noInternetLayout.setVisibility(View.GONE);
        }

        if (gridView != null) {
            gridView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {

        // Back is handled in priority order: web history in the browser fragment first, then the
        // fragment back stack, and only then the default behaviour that closes the activity. An
        // interstitial can follow the first two cases, never the last.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout) instanceof BrowserFragment && BrowserFragment.webView != null && BrowserFragment.webView.canGoBack()) {
            // Sets the shared static flag on Navigator before the web view steps back.
            Navigator.isGoingBack = true;
            BrowserFragment.webView.goBack();
            if (AppConstants.SHOW_INTERSTITIAL) {
                navigator.showInterstitial();
            }
        } else if (backStackCount > 0) {
            getSupportFragmentManager().popBackStack();
            if (AppConstants.SHOW_INTERSTITIAL) {
                navigator.showInterstitial();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_categories_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        analytics = FirebaseAnalytics.getInstance(this);

        AppUtils.setupActivity(this);

        themeConfig = AppUtils.getSavedObject(
                getApplicationContext(),
                AppConstants.appPrefName,
                "theme",
                ThemeConfig.class
        );

        // Without a saved theme the action bar keeps its default colour. Color.parseColor throws
        // IllegalArgumentException if the saved colour string is malformed.
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getActionBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        navigator = new Navigator(this);

        gridView = (ExpandableHeightGridView) findViewById(R.id.panelGridView);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Data is Loading...");
        loadingDialog.setCancelable(false);
        // The grid stays hidden until a response arrives and showGrid reveals it.
        gridView.setVisibility(View.GONE);
        bannerContainer = findViewById(R.id.banner_ad_bottom_linear_layout);
        noInternetLayout = findViewById(R.id.more_list_no_internet_layout);
        retryText = findViewById(R.id.more_list_retry_text);
        retryButton = findViewById(R.id.more_list_retry_button);
        // A query submitted through the system search arrives as ACTION_SEARCH with the text under
        // SearchManager.QUERY. Other launches pass the keyword as the "searchKeyword" extra. If
        // neither is present, the keyword is null.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            searchKeyword = getIntent().getStringExtra(SearchManager.QUERY);

        } else {
            searchKeyword = getIntent().getStringExtra("searchKeyword");
        }

        adSenseAccess = AppUtils.getSavedObject(
                this,
                AppConstants.appPrefName,
                "adsensaccess",
                AdSenseAccess.class
        );

        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // With no network the request is skipped entirely, and the retry button becomes the only
        // way to start it.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadSearchResults();
        } else {
            showRetry();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Links the action-bar search box to this activity's searchable configuration, so
        // submitted queries are dispatched as search intents.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

      @Override
    protected void onDestroy() {
        super.onDestroy();
          if (adView != null) {
              adView.destroy();
          }

          if (maxAdView != null) {
              maxAdView.destroy();
          }

          // Leaving or rotating the screen while a search loads drops the request and its dialog.
          if (searchCall != null) {
              searchCall.cancel();
          }
          // Runs whether or not the dialog is showing, so the dialog never outlives the activity
          // window.
          loadingDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem) {
        switch (pItem.getItemId()) {
            // The up arrow reuses the back logic, so web history, the fragment stack and
            // interstitials all apply to it too.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(pItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            // Only the AdMob banner is paused here; it is resumed again in onResume.
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onResume(this);
        AppLovinHelper.onResume(this);

        if (adView != null) {
            adView.resume();
        }
        analytics.setCurrentScreen(this, "More Page", "Activity");
    }

    /**
     * Shows the blocking dialog, hides both content views and sends the keyword with the saved
     * request id and token plus credentials from string resources. The dialog is dismissed on
     * success, by showRetry, or by showMaintenanceDialog.
     */
    public void loadSearchResults() {
        loadingDialog.show();
        hideNoInternet();
        searchCall = apiService.searchCategories(
                getPackageName(),
                searchKeyword,
                AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestIdPref),
                getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass),
                AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestTokenPref)
        );
        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, which is why they can touch views directly.
        searchCall.enqueue(new Callback<PanelResponse>() {
            @Override
            public void onFailure(Call<PanelResponse> call, Throwable throwable) {
                // Cancelled in onDestroy: this screen is gone.
                if (call.isCanceled()) {
                    return;
                }
                // Connection-level errors surface as IOException and lead to the retry layout.
                // Anything else, such as a response that fails to parse, leads to the maintenance
                // dialog.
                if (throwable instanceof IOException) {
                    showRetry();
                } else {
                    showMaintenanceDialog();
                }
            }

            @Override
            public void onResponse(Call<PanelResponse> call, Response<PanelResponse> response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The grid is revealed even when the body turns out to be null.
                showGrid();

                // The ad network type selects the ad: 1 adds an AdView and creates an AdManager, 3
                // adds a MaxAdView, and 4 adds a native ad view. Any other value adds nothing, and
                // firstLoad is cleared even when ads are disabled.
                if (adSenseAccess != null && firstLoad) {

                    if (adSenseAccess.isEnabled()) {
                        if (adSenseAccess.getAdNetworkType() == 1) {
                            adView = AdViewFactory.createBannerView(getApplicationContext());
                            bannerContainer.addView(adView);
                            new AdManager(SearchCategoriesActivity.this);
                        } else if (adSenseAccess.getAdNetworkType() == 3) {
                            maxAdView = AdViewFactory.createMaxBanner(SearchCategoriesActivity.this);
                            bannerContainer.addView(maxAdView);

                        } else if (adSenseAccess.getAdNetworkType() == 4) {
                           bannerContainer.addView(AdViewFactory.createNativeAdView(SearchCategoriesActivity.this));
                        }
                    }

                    firstLoad = false;
                }

                if (response.body() != null) {
                    // A missing category list becomes an empty one, so the size checks and addAll
                    // below cannot hit null.
                    categories = response.body().getCategories();
                    if (categories == null) {
                        categories = new ArrayList<>();
                    }

                    moreItems = response.body().getHomeItems();
                    // Visibility is decided from both lists, before home items are merged
                    // in.
                    TextView noResultText = findViewById(R.id.noResultFound);
                    // Example: no categories but two home items means the text is hidden and the
                    // grid gets two entries. Only when both lists are empty does the text show.
                    if (categories.isEmpty() && (moreItems == null || moreItems.isEmpty())) {
                        noResultText.setVisibility(View.VISIBLE);
                    } else {
                        noResultText.setVisibility(View.GONE);
                    }

                    if (moreItems != null && !moreItems.isEmpty()) {
                        categories.addAll(convertItems(moreItems));
                    }

                    if (!categories.isEmpty()) {

                        // Orders by ascending priority, so priorities 3, 1, 2 become 1, 2, 3.
                        // Collections.sort is stable, so equal priorities keep server categories
                        // ahead of converted home items.
                        Collections.sort(categories, new Comparator<Category>() {
                            @Override
                            public int compare(Category f1, Category f2) {
                                return Integer.valueOf(f1.getPriority()).compareTo(Integer.valueOf(f2.getPriority()));
                            }
                        });

                        // A new adapter is built only when there is something to show; with an
                        // empty result the grid keeps whatever adapter it already had.
                        adapter = new CategoryGridAdapter(SearchCategoriesActivity.this.categories, SearchCategoriesActivity.this, SearchCategoriesActivity.this, false);
                        gridView.setAdapter(adapter);
                        gridView.setExpanded(true);
                    }
                } else {
                    // Retrofit returns a null body for unsuccessful HTTP responses, so an error
                    // status ends here rather than in onFailure.
                    Snackbar.make(gridView, "No Result Found!", Snackbar.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * The dialog cannot be dismissed without a choice. Retry hides the grid and starts a fresh
     * request, while Cancel finishes the activity, whose onDestroy then cleans up ads and the
     * dialog.
     */
    public void showMaintenanceDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show();
                gridView.setVisibility(View.GONE);
                loadSearchResults();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


}
