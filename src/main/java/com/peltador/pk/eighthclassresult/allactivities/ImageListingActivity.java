/*
 * Fetches the image categories of one category from the app's server and shows them in a
 * RecyclerView, switching between three states. showLoading shows a progress dialog with the list
 * hidden, showContent shows the list and the bottom bar, and showNoInternet shows a retry layout
 * instead. onCreate builds everything once and starts the first fetch only when a network is
 * available. Every fetch refills the same imageCategories list, which the click handler also
 * indexes. A server fault adds a dialog that retries or closes the screen, and back or up both
 * leave through leave().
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.ImageCategoryAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.DataModelRequest;
import com.peltador.pk.eighthclassresult.datamodel.ImageCategory;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.RecyclerClickListener;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the image categories of the IMAGE category passed as "CatgeroryObject" (fetched from the
 * app's server). A tap opens ImageDetailListingActivity with that ImageCategory as "wallpaper".
 * "source" 100 means the screen was opened from outside the app: back and up open ActivityMain.
 */
public class ImageListingActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayout bottomLayout, noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private ProgressDialog progressDialog;
    private Category category;
    /**
     * Stays -1 when the extra is absent, so only an explicit 100 changes how the screen is left.
     */
    private int source = -1;
    /**
     * Cleared and refilled in place on each fetch, never replaced, so the adapter and the click
     * position stay in step with it.
     */
    private ArrayList<ImageCategory> imageCategories;
    private ImageCategoryAdapter adapter;
    private ApiService apiService;
    private FirebaseAnalytics analytics;
    /**
     * Null when no ad settings were saved; the banner is then skipped.
     */
    private AdSenseAccess adSenseAccess;
    private ThemeConfig themeConfig;
    private Navigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_listing);
        analytics = FirebaseAnalytics.getInstance(this);
        AppUtils.setupActivity(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Null when no theme was saved, and the action bar then keeps its default colour.
        themeConfig = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeConfig.getActionBarColor())));
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        // The extra key keeps the senders' spelling.
        category = new Gson().fromJson(getIntent().getStringExtra("CatgeroryObject"), Category.class);
        source = getIntent().getIntExtra("source", -1);

        recyclerView = (RecyclerView) findViewById(R.id.image_listing_recycler_view);
        bottomLayout = (LinearLayout) findViewById(R.id.image_listing_bottom_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.image_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.image_list_retry_text);
        retryButton = (Button) findViewById(R.id.image_list_retry_button);

        // Not cancelable, so the user cannot dismiss it while a request runs; showContent and
        // showNoInternet dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        progressDialog.setCancelable(false);

        navigator = new Navigator(this);
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        adSenseAccess = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);

        imageCategories = new ArrayList<>();
        adapter = new ImageCategoryAdapter(imageCategories, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Taps open the tapped category; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(this, recyclerView, new RecyclerClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openImageCategory(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // The same banner placement as the image detail listing.
        if (adSenseAccess != null && adSenseAccess.isListingBannerEnabled() && adSenseAccess.getListingBannerType() == 1) {
            // Only banner type 1 is built here; any other type adds nothing to the bottom bar.
            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
        }

        // Offline at start, no request is made and the retry layout shows at once.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            fetchImageCategories();
        } else {
            showNoInternet();
        }
    }

    /**
     * Asks the app's server for the image categories of this category. Retrofit calls back on the
     * main thread.
     */
    void fetchImageCategories() {
        // Hides the list and the offline layout while the request runs, so a retry from the
        // offline layout starts from the loading state.
        showLoading();
        // The request carries the app's user name and password string resources, this category's
        // id, and the request id and token saved in the preferences named after the package.
        DataModelRequest request = new DataModelRequest(
                getResources().getString(R.string.app_uname),
                getResources().getString(R.string.app_pass),
                category.getId(),
                AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestIdPref),
                AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestTokenPref));

        // enqueue returns at once; the reply arrives later in one of the two callbacks below.
        apiService.getImageCategories(request).enqueue(new Callback<ArrayList<ImageCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<ImageCategory>> call, Response<ArrayList<ImageCategory>> response) {
                // An error response carries no body.
                if (response.body() == null) {
                    // The progress dialog is dismissed first, so the error dialog shows over the
                    // list rather than behind a spinner.
                    showContent();
                    showServerError();
                    return;
                }
                // Clearing first makes a retry replace the list, not grow it: five categories
                // fetched twice stay five, not ten.
                imageCategories.clear();
                imageCategories.addAll(response.body());
                adapter.notifyDataSetChanged();
                showContent();
            }

            @Override
            public void onFailure(Call<ArrayList<ImageCategory>> call, Throwable t) {
                // An IOException means no usable reply arrived: the offline layout. Anything else
                // is a server fault.
                if (t instanceof IOException) {
                    showNoInternet();
                } else {
                    showContent();
                    showServerError();
                }
            }
        });
    }

    /**
     * position comes from RecyclerClickListener and indexes imageCategories, the list the adapter
     * was built on.
     */
    private void openImageCategory(int position) {
        Intent intent = new Intent(ImageListingActivity.this, ImageDetailListingActivity.class);
        intent.putExtra("wallpaper", imageCategories.get(position));
        // Counts toward the interstitial, which opens the list after it closes when it is due.
        navigator.launch(intent, null);
    }

    void showLoading() {
        // The guard keeps repeated calls, as on a second retry, from showing the dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        noInternetLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    void showContent() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        noInternetLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Shows the bottom bar again after showNoInternet hid it.
        bottomLayout.setVisibility(View.VISIBLE);
    }

    void showNoInternet() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The bottom bar with the banner is hidden along with the list while offline.
        recyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
        // LinkMovementMethod makes the links in the message tappable.
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        // Still offline, a tap does nothing.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    fetchImageCategories();
                }
            }
        });
    }

    void showServerError() {
        // A new dialog is built on every error, so each failing retry shows one more.
        AlertDialog.Builder alert = new AlertDialog.Builder(ImageListingActivity.this);
        alert.setMessage("Our Server is under Maintaince");
        alert.setCancelable(false);
        alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                fetchImageCategories();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the screen directly, not through leave(), so a screen opened from
                // outside the app does not open ActivityMain here.
                finish();
            }
        });
        alert.create().show();
    }

    /**
     * Opened from outside the app (source 100), leaving this screen opens the main screen.
     */
    private void leave() {
        if (source == 100) {
            // Started before finish, so the main screen takes this screen's place instead of the
            // user leaving the app.
            startActivity(new Intent(ImageListingActivity.this, ActivityMain.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the detail menu is inflated; its search view is bound to this activity's searchable
        // configuration.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to Analytics each time the screen comes to the front.
        analytics.setCurrentScreen(this, "Image Category Listing", "Activity");
    }
}
