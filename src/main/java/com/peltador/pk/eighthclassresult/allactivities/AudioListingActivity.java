/*
 * Loads the audio items for one category and shows them in a list, with a bottom area and a
 * native-ad area beside it. onCreate reads the category as JSON from the launching intent, binds
 * the views, shows the loading dialog and calls fetchAudioList only when a network is available.
 * The asynchronous callback then switches the screen with showContent, showNoInternetLayout or
 * showRetryView, or opens the showServerError dialog. Both retry paths call fetchAudioList again.
 * Back and Up open ActivityMain when the intent's "source" extra is 100.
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

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.AudioListingAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.DataModelRequest;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AudioListingActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private RecyclerView audioRecyclerView;
    private LinearLayout bottomLayout, nativeAdLayout;
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private Category category;
    private AudioListingAdapter audioAdapter;
    private FirebaseAnalytics analytics;
    /**
     * Stays -1 when the intent has no "source" extra; back and Up navigation only treat the value
     * 100 specially.
     */
    private int source = -1;
    //Ads
    private AdManager adManager = null;
    private AdSenseAccess adSenseConfig;
    private ApiService apiService;
    /**
     * Created once in onCreate and never replaced, so each successful fetch appends to whatever
     * the list already holds.
     */
    private ArrayList<AudioItem> listItems;
    private ThemeConfig themeConfig;

    /**
     * Builds the request from the credential string resources, the category id, and the request id
     * and token saved in preferences under the package name. Retrofit's enqueue runs the call off
     * the main thread and delivers the callback on the Android main thread, which is why the
     * callback can touch the views directly.
     */
    void fetchAudioList(Category category) {

        DataModelRequest dataModelRequest = new DataModelRequest(
                getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass),
                category.getId(),
                AppUtils.getSavedString(this, this.getPackageName(), AppConstants.keyRequestIdPref),
                AppUtils.getSavedString(this, this.getPackageName(), AppConstants.keyRequestTokenPref)
        );

        apiService.getAudioList(dataModelRequest).enqueue(new Callback<ArrayList<AudioItem>>() {
            @Override
            public void onFailure(Call<ArrayList<AudioItem>> call, Throwable t) {
                // An IOException means the call failed at the network level, such as no connection
                // or a timeout, so the offline screen with retry is shown. Any other throwable,
                // for example a response that cannot be parsed, is treated as a server problem.
                if (t instanceof IOException) {
                    showNoInternetLayout();
                    showRetryView();
                } else {
                    showContent();
                    showServerError();
                }
            }

            @Override
            public void onResponse(Call<ArrayList<AudioItem>> call, Response<ArrayList<AudioItem>> response) {
                // An error response carries no body
                if (response.body() == null) {
                    showContent();
                    showServerError();
                    return;
                }
                // Two blank items are added ahead of the fetched ones. With three fetched items
                // the list holds five, and the first fetched item sits at index 2. The adapter
                // also receives the category name and description.
                listItems.add(new AudioItem());
                listItems.add(new AudioItem());
                listItems.addAll(response.body());

                // A new adapter and layout manager are set on every successful response.
                // showContent runs last so the loading dialog is dismissed only once the list is
                // ready.
                audioAdapter = new AudioListingAdapter(listItems, AudioListingActivity.this, AudioListingActivity.this, category.getName(), category.getDescription());
                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                audioRecyclerView.setLayoutManager(llm);
                audioRecyclerView.setItemAnimator(new DefaultItemAnimator());
                audioRecyclerView.setAdapter(audioAdapter);
                showContent();
            }
        });

    }

    void showContent() {
        // The isShowing check makes this harmless to call when the dialog was never shown or was
        // already closed, for example when a retry runs without showLoading.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        audioRecyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the content the same way showContent reveals it, but does not set up the retry text or
     * button. Callers follow it with showRetryView.
     */
    void showNoInternetLayout() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        audioRecyclerView.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the no-internet layout as it is. onCreate calls this before any fetch, so that
     * layout's initial state comes from the XML.
     */
    void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        audioRecyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike showNoInternetLayout, this never dismisses the progress dialog. It sets the message
     * text and a new click listener each time it is called. LinkMovementMethod makes any links in
     * the message clickable.
     */
    public void showRetryView() {
        audioRecyclerView.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while still offline does nothing. When a network is available, the content
                // views are shown and the list is fetched again without the loading dialog.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    audioRecyclerView.setVisibility(View.VISIBLE);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                    fetchAudioList(category);
                }
            }
        });
    }

    /**
     * Builds a new non-cancellable dialog on each call, so the user must choose Retry, which
     * fetches the list again, or Cancel, which closes the activity.
     */
    public void showServerError() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(AudioListingActivity.this);
        alert.setMessage("Our Server is under Maintaince");
        alert.setCancelable(false);
        alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                fetchAudioList(category);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AudioListingActivity.this.finish();
            }
        });

        alert.create().show();
    }

    @Override
    public void onBackPressed() {
        // With source 100 the main activity is started before this one finishes. Any other value,
        // including the default -1, uses normal back behaviour.
        if (source != -1) {
            if (source == 100) {
                startActivity(new Intent(AudioListingActivity.this, ActivityMain.class));
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_listing);
        analytics = FirebaseAnalytics.getInstance(this);
        // The progress dialog must exist before showLoading runs below. Because it is cancellable,
        // the user can dismiss it while the fetch is still in progress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading....");
        progressDialog.setCancelable(true);
        AppUtils.setupActivity(this);
        themeConfig = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);
        if (themeConfig != null) {
            // The saved colour string must be in a form Color.parseColor accepts, such as
            // "#RRGGBB", or parseColor throws IllegalArgumentException.
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(themeConfig.getActionBarColor())));
        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        getApplicationContext().getResources().getString(R.string.main_url);
        Gson gson = new Gson();
        // The category arrives as JSON under the extra key spelled exactly "CatgeroryObject". Gson
        // turns it back into a Category, which every fetch and retry uses.
        String json = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);
        category = gson.fromJson(json, Category.class);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Every view must be bound before showLoading, because the show methods access these
        // fields directly.
        audioRecyclerView = (RecyclerView) findViewById(R.id.audioListingRecycleView);
        bottomLayout = (LinearLayout) findViewById(R.id.audio_bottom_linear_layout);
        nativeAdLayout = (LinearLayout) findViewById(R.id.audio_native_linear_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.audio_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.audio_list_retry_text);
        retryButton = (Button) findViewById(R.id.audio_list_retry_button);
        adSenseConfig = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
        listItems = new ArrayList<AudioItem>();
        showLoading();
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        // An interstitial ad is loaded only when an ad config was saved, is enabled, and has
        // network type 1.
        if (null != adSenseConfig) {
            if (adSenseConfig.isEnabled()) {
                if (adSenseConfig.getAdNetworkType() == 1) {
                    adManager = new AdManager(AudioListingActivity.this);
                    adManager.loadInterstitialAd();
                }

            }
        }

        // Checking connectivity first skips the request when offline and goes straight to the
        // retry screen.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            fetchAudioList(category);
        } else {
            showNoInternetLayout();
            showRetryView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        // Connects the search action in the menu to the searchable configuration declared for this
        // activity's component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Mirrors onBackPressed: source 100 starts ActivityMain before finishing, and
                // every other value just finishes. There is no break, and the super call runs for
                // every item, including Up.
                if (source != -1) {
                    if (source == 100) {
                        startActivity(new Intent(AudioListingActivity.this, ActivityMain.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reports this screen to Firebase Analytics under a fixed name each time the activity
        // resumes.
        analytics.setCurrentScreen(AudioListingActivity.this, "Audio Listing Activity", "Activity");
        super.onResume();
    }
}
