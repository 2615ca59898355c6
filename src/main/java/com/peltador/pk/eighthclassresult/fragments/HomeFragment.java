package com.peltador.pk.eighthclassresult.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.dataadapters.BannerPagerAdapter;
import com.peltador.pk.eighthclassresult.dataadapters.PanelRecyclerAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.Banner;
import com.peltador.pk.eighthclassresult.datamodel.HomePage;
import com.peltador.pk.eighthclassresult.datamodel.PanelItem;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AppLovinHelper;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: the banner slider and the panels, fetched page by page from the app's server.
 * Each page also carries the settings the other screens read (theme, ad config, disclaimer,
 * YouTube key, request tokens, ad unit ids), which are stored here. Scrolling near the end loads
 * the next page (AppConstants.currentPage, loadCount, isLoaded); pulling down reloads from page 1.
 */
public class HomeFragment extends Fragment {

    /**
     * True once a page of home data has arrived. The ad rows of PanelRecyclerAdapter bind only
     * then; SplashFragment resets it.
     */
    public static boolean dataReceived = false;

    // The banner slider moves to the next banner after this many milliseconds
    private int bannerDelay = 4000;

    private Activity activity;
    private ActionBar actionBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView panelRecyclerView;
    private LinearLayoutManager layoutManager;
    private ViewPager bannerPager;
    private LinearLayout noInternetLayout, loaderLayout;
    private TextView retryText;
    private Button retryButton;

    // Kept across the view being rebuilt when the fragment comes back from the back stack
    private ArrayList<PanelItem> panels = new ArrayList<>();
    private ArrayList<Banner> banners = new ArrayList<>();
    private PanelRecyclerAdapter panelAdapter;
    private BannerPagerAdapter bannerAdapter;
    private ApiService apiService;
    private FirebaseAnalytics analytics;
    private boolean loading = false;

    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    private final Runnable bannerSlide = new Runnable() {
        @Override
        public void run() {
            if (bannerPager != null && bannerAdapter != null && bannerAdapter.getCount() > 1) {
                bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % bannerAdapter.getCount(), true);
            }
            bannerHandler.postDelayed(this, bannerDelay);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(activity);
        AppUtils.setupActivity(activity);

        // The splash hid the action bar and made the window full screen.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle(activity.getResources().getString(R.string.app_name));
        }
        applyTheme();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_swipe_refresh_layout);
        panelRecyclerView = (RecyclerView) view.findViewById(R.id.home_panel_recycler_view);
        bannerPager = (ViewPager) view.findViewById(R.id.home_banner_pager);
        noInternetLayout = (LinearLayout) view.findViewById(R.id.home_no_internet_layout);
        retryText = (TextView) view.findViewById(R.id.home_retry_text);
        retryButton = (Button) view.findViewById(R.id.home_retry_button);
        loaderLayout = (LinearLayout) view.findViewById(R.id.home_loader);

        apiService = ServiceLocator.getClient(activity.getApplicationContext()).create(ApiService.class);

        layoutManager = new LinearLayoutManager(activity);
        panelRecyclerView.setLayoutManager(layoutManager);
        panelRecyclerView.setItemAnimator(new DefaultItemAnimator());

        bannerAdapter = new BannerPagerAdapter(activity, activity, banners);
        bannerPager.setAdapter(bannerAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Also called with dy 0 after a layout, so a first page that does not fill the screen
        // brings the next one at once.
        panelRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading && !AppConstants.isLoaded && dataReceived
                        && layoutManager.findLastVisibleItemPosition() >= panels.size() - 2) {
                    loadPage();
                }
            }
        });

        // The ad unit ids stored by an earlier run, for the ad rows until the first page arrives.
        loadAdUnitIds();

        if (!panels.isEmpty()) {
            // Back from the back stack: the panels are still here.
            showPanels();
            showContent();
        } else {
            // A new home, also one the recreated activity makes, starts again at page 1.
            refresh();
        }
    }

    /**
     * Pull to refresh: the panels are fetched again from page 1.
     */
    private void refresh() {
        if (loading) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        AppConstants.loadCount = 0;
        AppConstants.currentPage = 1;
        AppConstants.isLoaded = false;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            loadPage();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showNoInternet();
        }
    }

    /**
     * Fetches AppConstants.currentPage. Retrofit calls back on the main thread.
     */
    private void loadPage() {
        loading = true;
        final int page = AppConstants.currentPage;
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            loaderLayout.setVisibility(View.VISIBLE);
        }

        String packageName = activity.getPackageName();
        apiService.getHomeData(
                activity.getResources().getString(R.string.app_uname),
                activity.getResources().getString(R.string.app_pass),
                packageName,
                page,
                AppUtils.getSavedString(activity, packageName, AppConstants.countryKey),
                AppUtils.getSavedString(activity, packageName, AppConstants.keyRequestIdPref),
                AppUtils.getSavedString(activity, packageName, AppConstants.keyRequestTokenPref))
                .enqueue(new Callback<HomePage>() {
                    @Override
                    public void onResponse(Call<HomePage> call, Response<HomePage> response) {
                        loading = false;
                        // The view may be gone when the answer comes.
                        if (getView() == null) {
                            return;
                        }
                        hideLoaders();
                        HomePage homePage = response.body();
                        // An error response carries no body.
                        if (homePage == null) {
                            showServerError();
                            return;
                        }
                        storeSettings(homePage);

                        if (page == 1) {
                            panels.clear();
                            banners.clear();
                        }
                        if (homePage.getPanels() != null) {
                            panels.addAll(homePage.getPanels());
                        }
                        if (homePage.getBanners() != null) {
                            banners.addAll(homePage.getBanners());
                        }

                        AppConstants.loadCount++;
                        AppConstants.isLoaded = page >= homePage.getTotalPages();
                        AppConstants.currentPage = page + 1;
                        dataReceived = true;

                        showPanels();
                        showContent();
                    }

                    @Override
                    public void onFailure(Call<HomePage> call, Throwable t) {
                        loading = false;
                        if (getView() == null) {
                            return;
                        }
                        hideLoaders();
                        // An IOException means no usable reply: offline. With panels shown, they
                        // stay, and scrolling tries the page again.
                        if (t instanceof IOException) {
                            if (panels.isEmpty()) {
                                showNoInternet();
                            }
                        } else {
                            showServerError();
                        }
                    }
                });
    }

    /**
     * Stores what the page carries for the other screens. A value the page leaves out keeps the
     * stored one.
     */
    private void storeSettings(HomePage homePage) {
        String settings = AppConstants.appPrefName;
        String packageName = activity.getPackageName();

        if (homePage.getTheme() != null) {
            AppUtils.saveObject(activity, settings, "theme", homePage.getTheme());
            applyTheme();
        }
        if (homePage.getAdSenseAccess() != null) {
            AppUtils.saveObject(activity, settings, "adsensaccess", homePage.getAdSenseAccess());
        }
        if (homePage.getDisclaimer() != null) {
            AppUtils.saveString(activity, settings, "disclaimer", homePage.getDisclaimer());
        }
        if (homePage.getYoutubeApiKey() != null && !homePage.getYoutubeApiKey().isEmpty()) {
            AppUtils.saveString(activity, settings, "KEY_Youtube_API_KEY", homePage.getYoutubeApiKey());
            ApiConstants.youtubeApiKey = homePage.getYoutubeApiKey();
        }
        if (homePage.getRequestId() != null) {
            AppUtils.saveString(activity, packageName, AppConstants.keyRequestIdPref, homePage.getRequestId());
        }
        if (homePage.getRequestToken() != null) {
            AppUtils.saveString(activity, packageName, AppConstants.keyRequestTokenPref, homePage.getRequestToken());
        }
        if (homePage.getAdUnitIds() != null) {
            for (Map.Entry<String, String> adUnit : homePage.getAdUnitIds().entrySet()) {
                AppUtils.saveString(activity, settings, adUnit.getKey(), adUnit.getValue());
            }
        }
        loadAdUnitIds();

        // Interstitials for the taps counted on the home screen and the screens it opens.
        AdSenseAccess adSenseAccess = AppUtils.getSavedObject(activity, settings, "adsensaccess", AdSenseAccess.class);
        if (adSenseAccess != null && adSenseAccess.isInterstitialEnabled()) {
            if (adSenseAccess.getInterstitialNetwork() == 1) {
                new AdManager(activity).loadInterstitialAd();
            } else {
                // Creates the MAX interstitial when its unit id is now known.
                AppLovinHelper.onResume(activity);
            }
        }
    }

    /**
     * Puts the stored ad unit ids into AppConstants, where the ad helpers read them.
     */
    private void loadAdUnitIds() {
        String settings = AppConstants.appPrefName;
        AppConstants.networkOneBannerId = AppUtils.getSavedString(activity, settings, AppConstants.keyNetworkOneBannerId);
        AppConstants.networkOneInterstitialId = AppUtils.getSavedString(activity, settings, AppConstants.keyNetworkOneInterstitialId);
        AppConstants.networkOneNativeId = AppUtils.getSavedString(activity, settings, AppConstants.keyNetworkOneNativeId);
        AppConstants.networkOneRewardedId = AppUtils.getSavedString(activity, settings, AppConstants.keyNetworkOneRewardedId);
        AppConstants.fifthAdUnitId = AppUtils.getSavedString(activity, settings, AppConstants.fifthAdUnitKey);
        AppConstants.networkTwoBannerId = AppUtils.getSavedString(activity, settings, AppConstants.keyNetworkTwoBannerId);
        AppConstants.networkTwoInterstitialId = AppUtils.getSavedString(activity, settings, AppConstants.keyNetworkTwoInterstitialId);
        AppConstants.audienceNetworkBannerId = AppUtils.getSavedString(activity, settings, AppConstants.keyAudienceNetworkBannerId);
        AppConstants.audienceNetworkFullId = AppUtils.getSavedString(activity, settings, AppConstants.keyAudienceNetworkFullId);
        AppConstants.audienceNetworkNativeId = AppUtils.getSavedString(activity, settings, AppConstants.keyAudienceNetworkNativeId);
        AppConstants.networkFiveAdId = AppUtils.getSavedString(activity, settings, AppConstants.keyNetworkFiveAdId);
    }

    private void applyTheme() {
        ThemeConfig theme = AppUtils.getSavedObject(activity, AppConstants.appPrefName, "theme", ThemeConfig.class);
        // Without a stored theme the action bar keeps its default colour.
        if (theme != null && actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getActionBarColor())));
        }
    }

    /**
     * Binds the panels and banners. The panel adapter is made once the ad unit ids are loaded,
     * because it starts loading the native ad of its ad rows.
     */
    private void showPanels() {
        if (panelAdapter == null) {
            panelAdapter = new PanelRecyclerAdapter(activity, activity, panels, swipeRefreshLayout);
        }
        if (panelRecyclerView.getAdapter() != panelAdapter) {
            panelRecyclerView.setAdapter(panelAdapter);
        } else {
            panelAdapter.notifyDataSetChanged();
        }
        bannerAdapter.notifyDataSetChanged();
        bannerPager.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void hideLoaders() {
        swipeRefreshLayout.setRefreshing(false);
        loaderLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        noInternetLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showNoInternet() {
        swipeRefreshLayout.setVisibility(View.GONE);
        bannerPager.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.getNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        // Still offline, a tap does nothing.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    showContent();
                    loadPage();
                }
            }
        });
    }

    private void showServerError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage("Our Server is under Maintaince");
        alert.setCancelable(false);
        alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                loadPage();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        alert.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(activity, "Home Page", "Fragment");
        bannerHandler.postDelayed(bannerSlide, bannerDelay);
    }

    @Override
    public void onPause() {
        bannerHandler.removeCallbacks(bannerSlide);
        super.onPause();
    }
}
