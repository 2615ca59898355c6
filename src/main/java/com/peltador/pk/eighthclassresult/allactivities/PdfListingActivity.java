/*
 * Lists the PDFs of one category, which arrives as JSON in the launching intent, with an optional
 * "source" extra that changes Back and Up navigation. onCreate parses the extras, may preload an
 * interstitial, and either calls loadPdfList or shows the no-internet layout. loadPdfList posts a
 * DataModelRequest: a single result jumps straight to DetailPDFActivityTwo, and any other count
 * fills a RecyclerView behind a blank header row. IOExceptions lead to the no-internet layout with
 * a retry button; other failures and null bodies lead to a dialog offering Retry or Cancel. Both
 * retry paths call loadPdfList again, and pdfCall always holds the latest request so onDestroy can
 * cancel it.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.PdfListingAdapter;
import com.peltador.pk.eighthclassresult.datamodel.DataModelRequest;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.PdfItem;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PdfListingActivity extends AppCompatActivity {

    private Category category;
    private RecyclerView pdfRecycler;
    private ArrayList<PdfItem> pdfItems;
    private ApiService apiService;
    private LinearLayout bottomAdLayout, nativeAdLayout, noInternetLayout;
    private TextView retryText;
    private Button retryButton;
    private AdSenseAccess adSenseAccess;
    private android.app.ProgressDialog progressDialog;
    /**
     * Stays -1 when the intent carries no "source" extra; the value 100 sends Back and Up to
     * ActivityMain.
     */
    private int sourceId = -1;
    private ThemeConfig theme;
    PdfListingAdapter pdfAdapter;
    private FirebaseAnalytics analytics;
    private AdManager adManager;
    /**
     * Replaced on each loadPdfList call, so only the latest request is cancelled in onDestroy.
     */
    private Call<ArrayList<PdfItem>> pdfCall;
    /**
     * Cleared after the first successful response with ad settings present, so retries never add a
     * second banner.
     */
    private boolean firstLoad=true;

    /**
     * With source 100 this starts ActivityMain and finishes; every other value, including -1,
     * takes the default Back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (sourceId != -1) {
            if (sourceId == 100) {
                Intent i = new Intent(PdfListingActivity.this, ActivityMain.class);
                startActivity(i);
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
        setContentView(R.layout.pdf_listing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        analytics=FirebaseAnalytics.getInstance(PdfListingActivity.this);
        {
            AppUtils.setupActivity(PdfListingActivity.this);
            {
                theme = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);
                if (theme != null) {
                    getSupportActionBar().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.parseColor(theme.getActionBarColor())));
                }
                getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
            }
        }
        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
        // The extra key must match the sender's key exactly as written; the JSON is turned into a
        // Category by Gson.
        String categoryRawData = getIntent().getStringExtra("CatgeroryObject");
        sourceId = getIntent().getIntExtra("source", -1);
        category = jsonParser.fromJson(categoryRawData, Category.class);
        {
            progressDialog = new android.app.ProgressDialog(this);
            progressDialog.setMessage("Your Data is loading ..");
            progressDialog.setCancelable(false);
        }
        pdfRecycler = (RecyclerView) findViewById(R.id.pdfList);
        bottomAdLayout = (LinearLayout) findViewById(R.id.pdf_bottom_linear_layout);
        nativeAdLayout = (LinearLayout) findViewById(R.id.native_pdf_ad_layout);
        noInternetLayout = (LinearLayout) findViewById(R.id.pdf_list_no_internet_layout);
        retryText = (TextView) findViewById(R.id.pdf_list_retry_text);
        retryButton = (Button) findViewById(R.id.pdf_list_retry_button);
        // May be null if nothing was saved, which is why the interstitial check and the banner
        // check both test it first.
        adSenseAccess = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
        pdfItems = new ArrayList<>();
        apiService = ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);
        {
            if (adSenseAccess != null && adSenseAccess.isInterstitialEnabled()) {
                if (adSenseAccess.getInterstitialNetwork() == 1) {
                    adManager = new AdManager(PdfListingActivity.this);
                    adManager.loadInterstitialAd();
                }
            }
        }
        // Connectivity is checked only once here; after that, retries are driven by the retry
        // button and the server-error dialog.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadPdfList(category);
        } else {
            showNoInternet();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        android.app.SearchManager searchManager = (android.app.SearchManager) getSystemService(Context.SEARCH_SERVICE);
        androidx.appcompat.widget.SearchView searchView =
                (androidx.appcompat.widget.SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    /**
     * Up with source 100 opens ActivityMain and finishes, and any other source just finishes.
     * There is no return, so control falls into default and the result of
     * super.onOptionsItemSelected is returned.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                if (sourceId != -1) {
                    if (sourceId == 100) {
                        Intent i = new Intent(PdfListingActivity.this, ActivityMain.class);
                        startActivity(i);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Null-safe dismissal, since failure and retry paths may call it whether or not the dialog is
     * up.
     */
    void showContent() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        bottomAdLayout.setVisibility(View.VISIBLE);
        pdfRecycler.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception from showing the dialog is swallowed, so the list and ad layouts are still
     * hidden.
     */
    void showLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }
        bottomAdLayout.setVisibility(View.GONE);
        pdfRecycler.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the loading state, then sends the app credentials, the category id and the saved
     * request id and token.
     */
    void loadPdfList(Category category) {
        showLoading();

        DataModelRequest request = new DataModelRequest(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass), category.getId(),
                AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestIdPref), AppUtils.getSavedString(this, getPackageName(), AppConstants.keyRequestTokenPref));
        pdfCall = apiService.getPdfList(request);
        pdfCall.enqueue(new Callback<ArrayList<PdfItem>>() {
            @Override
            public void onFailure(Call<ArrayList<PdfItem>> call, Throwable throwable) {
                // Cancelled in onDestroy: this screen is gone.
                if (call.isCanceled()) {
                    return;
                }
                // Retrofit reports connection-level problems such as no network or timeouts as
                // IOException. Anything else, such as a body that cannot be parsed, goes to the
                // server-error dialog.
                if (throwable instanceof IOException) {

                    showNoInternet();
                } else {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    noInternetLayout.setVisibility(View.GONE);
                    showServerError();
                }
            }

            @Override
            public void onResponse(Call<ArrayList<PdfItem>> call, Response<ArrayList<PdfItem>> response) {
                // A non-2xx reply gives a null body: the server is down.
                pdfItems = response.body();
                if (pdfItems == null) {
                    showServerError();
                    return;
                }
                // The banner is added once, on the first successful response, and only when it is
                // enabled and its status is exactly 1.
                if (adSenseAccess != null&&firstLoad) {
                    if (adSenseAccess.isPdfBannerEnabled()) {
                        if (adSenseAccess.getPdfBannerStatus() == 1) {
                            bottomAdLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }
                    }
                    firstLoad=false;
                }
                // Exactly one PDF skips the list: its source name is passed to
                // DetailPDFActivityTwo and this screen finishes. Zero PDFs take the list branch
                // and show only the header row.
                if (pdfItems.size() == 1) {
                    showContent();
                    Intent pdfDetail = new Intent(PdfListingActivity.this, DetailPDFActivityTwo.class);
                    pdfDetail.putExtra("sourceName", pdfItems.get(0).getSourceName());
                    startActivity(pdfDetail);
                    finish();
                } else {
                    // Row 0 is an empty PdfItem, so the adapter gets n+1 rows; for example, 4 PDFs
                    // become 5 rows and each PDF sits one position lower. The adapter also
                    // receives the category name and description.
                    ArrayList<PdfItem> rows = new ArrayList<>();
                    rows.add(new PdfItem());
                    rows.addAll(pdfItems);
                    pdfAdapter = new PdfListingAdapter(rows, PdfListingActivity.this, PdfListingActivity.this, category.getName(), category.getDescription());
                    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                    pdfRecycler.setLayoutManager(llm);
                    pdfRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                    pdfRecycler.setAdapter(pdfAdapter);
                    showContent();
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so the user must pick. Retry shows the loading state and
     * reloads the same category, and Cancel closes the screen.
     */
    public void showServerError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Our Server is under Maintaince");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        showLoading();
                        loadPdfList(category);
                    }
                });

        builder1.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * The message text from AppUtils is made link-clickable by LinkMovementMethod. The retry
     * listener is replaced on each call, and a tap does nothing while the network is still
     * unavailable.
     */
    public void showNoInternet() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Shows content and hides the no-internet layout just before loadPdfList hides
                    // the content again behind the dialog.
                    showContent();
                    noInternetLayout.setVisibility(View.GONE);
                    loadPdfList(category);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving or rotating the screen while the list loads drops the request and its dialog.
        if (pdfCall != null) {
            pdfCall.cancel();
        }
        // The dialog is always created in onCreate, so dismissing it here needs no null check.
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the "Pdf Listing" screen to Firebase Analytics on every resume, including the
        // first one.
        analytics.setCurrentScreen(this,"Pdf Listing","Activity");
    }
}
