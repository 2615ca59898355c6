/*
 * Lists the image groups of one category received as the Parcelable "wallpaper" extra, in a
 * vertical RecyclerView fed by WallpaperImageAdapter. The saved ad config decides whether a banner
 * goes into bottomLayout and whether an interstitial is preloaded through AdManager. When the
 * device is offline at creation, the list and banner area are hidden and a retry panel is shown.
 * Its button builds the same adapter and banner once a network is available. Up finishes the
 * activity, and the menu wires a search view to SearchManager.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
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
import com.peltador.pk.eighthclassresult.dataadapters.WallpaperImageAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.ImageCategory;
import com.peltador.pk.eighthclassresult.datamodel.ImageGroup;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ImageDetailListingActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageCategory wallpaperData;
    /**
     * Filled from wallpaperData and handed to the adapter, both on first creation and after a
     * successful retry.
     */
    ArrayList<ImageGroup> items;
    WallpaperImageAdapter adapter;
    private LinearLayout bottomLayout, noInternetLayout;
    private ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;
    private AdManager adManager;
    private AdSenseAccess adsAccess;
    private Button retryButton;
    private TextView retryText;

    /**
     * The list and the banner container are always shown or hidden together, so the ad area never
     * appears without the list.
     */
    public void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        recyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    private ThemeConfig appTheme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_listing_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView = findViewById(R.id.detailImageRecyclerView);
        // Requires intent extras: getExtras returns null when the intent has none, and this line
        // would then throw.
        wallpaperData = getIntent().getExtras().getParcelable("wallpaper");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading..");
        progressDialog.setCancelable(false);
        analytics=FirebaseAnalytics.getInstance(this);
        AppUtils.setupActivity(this);
        appTheme = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);

        if (appTheme != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appTheme.getActionBarColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        bottomLayout = findViewById(R.id.wallpaper_listing_bottom_linear_layout);
        noInternetLayout=findViewById(R.id.imag_detail_list_no_internet_layout);
        retryText=findViewById(R.id.img_detail_list_retry_text);
        retryButton =findViewById(R.id.img_detail_list_retry_button);
        adsAccess = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);

        // Only interstitial type 1 creates adManager. For any other setting it stays null, and it
        // is loaded only here, never on retry.
        if (adsAccess != null && adsAccess.isListingInterstitialEnabled()) {
            if (adsAccess.getListingInterstitialType() == 1) {
                adManager=new AdManager(this);
                adManager.loadInterstitialAd();
            }
        }

        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            // Only banner type 1 adds a view. Other types or a missing config leave bottomLayout
            // empty.
            if (adsAccess != null && adsAccess.isListingBannerEnabled()) {
                if (adsAccess.getListingBannerType() == 1) {
                    bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                }
            }
            noInternetLayout.setVisibility(View.GONE);
            items = wallpaperData.getImageItems();
            // The adapter gets this activity as well as the application context, plus the category
            // title, wallpapers and id for its own use.
            adapter=new WallpaperImageAdapter(this,getApplicationContext(),items,wallpaperData.getTitle(),wallpaperData.getWallpapers(),wallpaperData.getCategoryId());
            // Default LinearLayoutManager, so items are stacked vertically.
            LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
        else {
            // Offline at creation: no adapter is attached yet, and items stays null until a retry
            // succeeds.
            hideContent();
            noInternetLayout.setVisibility(View.VISIBLE);
            retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
            retryText.setMovementMethod(LinkMovementMethod.getInstance());
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps while still offline do nothing. After a successful tap the panel is
                    // hidden, so the banner can be added only once this way.
                    if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                        showContent();
                        noInternetLayout.setVisibility(View.GONE);
                        // Same banner rule as the online path at creation, with the conditions
                        // checked in a different order.
                        if (adsAccess != null && adsAccess.getListingBannerType() == 1 && adsAccess.isListingBannerEnabled()) {
                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }
                        items = wallpaperData.getImageItems();
                        adapter =new WallpaperImageAdapter(ImageDetailListingActivity.this,getApplicationContext(),items,wallpaperData.getTitle(),wallpaperData.getWallpapers(),wallpaperData.getCategoryId());
                        LinearLayoutManager layoutManager =new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        //Search View
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =(SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity and returns to whatever started it, without building a parent
        // intent.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen name reported to Firebase Analytics each time the activity resumes.
        analytics.setCurrentScreen(this, "Image Category SubLIsting", "Activity");
    }
}
