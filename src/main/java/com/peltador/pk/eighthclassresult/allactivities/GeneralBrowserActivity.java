/*
 * Shows a web page whose URL comes from the launching intent, with an optional ad view under it,
 * and switches some media links to native players. setupWebView loads the link and adds the
 * banner. BrowserWebViewClient.onPageStarted checks each URL: a media link marked WebView=false is
 * saved in the pending-playback fields and the WebView steps back. Every counted page start raises
 * the shared AppUtils.interstitialCounter and calls showInterstitialOrContinue. That method may
 * show a Google or MAX interstitial, then calls resumePendingActions to start ExoPlayerActivity or
 * YouTubeFullPagePlayerActivity. Back and Up walk the WebView history before leaving the screen.
 */
package com.peltador.pk.eighthclassresult.allactivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.AdCallbackHelper;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppLovinHelper;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GeneralBrowserActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private LinearLayout noInternetLayout, bottomLayout;
    private TextView retryText;
    private Button retryButton;
    private WebView webView;
    private FirebaseAnalytics analytics;
    /**
     * Start URL from the "link" extra. onPageStarted rewrites its spaces as %20 so that a
     * page-start URL can be compared with it.
     */
    private String link = "";
    /**
     * Comes from the "source" extra and is -1 when absent. A value of 100 makes every page start
     * count toward the interstitial, and makes Back or Up on the first page open ActivityMain.
     */
    private int source = -1;
    private AdSenseAccess adsAccess;
    /**
     * Cleared after the first online setupWebView call, so a retry through the offline panel
     * cannot add a second ad view to bottomLayout.
     */
    private boolean addBannerPending = true;
    /**
     * videoId feeds the YouTube player. playUrl feeds ExoPlayer and is read from the PlayMovieUrl
     * or PlayVideoUrl query parameter.
     */
    String videoId = "", playUrl;
    String playMovieKey = "PlayMovieUrl";
    String playVideoKey = "PlayVideoUrl";

    /**
     * Set by onPageStarted when a media link must play natively. resumePendingActions clears each
     * flag before launching, so a later call does not start the same player twice.
     */
    boolean playMoviePending = false;
    boolean playVideoPending = false;
    /**
     * Cleared when a WebView=false media link is seen. While it is false, a ready MAX interstitial
     * sets interstitialPending so that playback waits for the ad.
     */
    boolean useWebView = true;
    /**
     * True only when a MAX interstitial is about to show for a native-playback link, so the player
     * starts after the ad through AdManager.setPendingIntent.
     */
    private boolean interstitialPending = false;

    /**
     * Runs after every interstitial decision: ad dismissed, ad failed, ad skipped or threshold not
     * reached. If both flags are set, the movie player is launched before the YouTube player.
     */
    private void resumePendingActions() {

        if (playMoviePending) {
            playMoviePending = false;
            openMoviePlayer();
        }

        if (playVideoPending) {
            playVideoPending = false;
            openYouTubePlayer();
        }
    }

    /**
     * Launches ExoPlayerActivity with playUrl under the PlayMovieUrl key. When interstitialPending
     * is set, the intent goes to AdManager instead and the flag is cleared, so only one launch is
     * deferred.
     */
    private void openMoviePlayer() {
        Intent i = new Intent(this, ExoPlayerActivity.class);
        i.putExtra("abr_algorithm", "random");
        i.putExtra(playMovieKey, playUrl);
        if (interstitialPending) {
            interstitialPending = false;
            AdManager.setPendingIntent(i);
        } else {
            startActivity(i);
        }
    }

    /**
     * Same deferral rule as openMoviePlayer, passing videoId under the "videoId" extra.
     */
    private void openYouTubePlayer() {

        Intent intent = new Intent(this, YouTubeFullPagePlayerActivity.class);
        intent.putExtra("videoId", videoId);

        if (interstitialPending) {
            interstitialPending = false;
            AdManager.setPendingIntent(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Set before each WebView goBack so that the page start it causes does not show an
     * interstitial. It is reset only in showInterstitialOrContinue, on the branch where the
     * counter has reached the threshold.
     */
    public boolean goingBack = false;

    /**
     * Called from onCreate and from the retry button. progressDialog, bottomLayout and the offline
     * views must already exist, because the offline path and the page callbacks use them.
     */
    private void setupWebView() {
        webView.loadUrl(link);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

            // The page load has already been requested. When offline, showNoInternetLayout hides
            // the WebView, and a later retry calls this method again, which reloads link.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // The banner is added only once per activity
                if (adsAccess != null && addBannerPending) {
                    if (adsAccess.isBrowserBannerEnabled()) {

                        // Type 1 adds an AdMob-style banner, type 3 a MAX banner and type 4 a
                        // native ad view. Any other type adds nothing, but the flag below is still
                        // cleared.
                        if (adsAccess.getBrowserBannerType() == 1) {
                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        } else if (adsAccess.getBrowserBannerType() == 3) {
                            bottomLayout.addView(AdViewFactory.createMaxBanner(GeneralBrowserActivity.this));
                        } else if (adsAccess.getBrowserBannerType() == 4) {
                            bottomLayout.addView(AdViewFactory.createNativeAdView(GeneralBrowserActivity.this));
                        }
                    }
                    addBannerPending = false;
                }

                // Logged on every online setup, so a successful retry logs the same link again.
                Bundle bundle = new Bundle();
                bundle.putString("View_Link", link);
                analytics.logEvent("GeneralBrowser", bundle);
            } else {
                showNoInternetLayout();
            }
    }

    private boolean isActionBarShowing() {

        ActionBar actionBar = getSupportActionBar();

        return actionBar != null && actionBar.isShowing();
    }

    /**
     * Uri.getQueryParameter returns the decoded value, or null when the name is absent. For
     * example, "...?PlayMovieUrl=a.mp4&WebView=false" with "PlayMovieUrl" gives "a.mp4".
     */
    private String getQueryParam(String url, String paramName) {
        return Uri.parse(url).getQueryParameter(paramName);
    }


    /**
     * Page callbacks drive the loading dialog, the action bar, native-playback detection,
     * interstitial counting and the offline panel.
     */
    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        /**
         * Every page start shows the action bar again. Media pages that stay in the WebView hide
         * it, and native-playback links queue a player and go back one page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE)
                view.setVisibility(View.VISIBLE);
            // Encodes the stored link so that the comparison further down matches the URL the
            // WebView reports. For example, "a b" becomes "a%20b".
            link = link.replaceAll(" ", "%20");
            String currentUrl = view.getUrl();

            if (!isActionBarShowing()) {
                showActionBar();
            }

            if (currentUrl.contains("VideoID") || currentUrl.contains(playMovieKey) || currentUrl.contains(playVideoKey)) {

                // Media links marked "WebView=false" are played in a native player instead
                if (currentUrl.contains("WebView=false")) {

                    useWebView = false;

                    // VideoID is tested first, so a URL that has both VideoID and PlayMovieUrl
                    // opens the YouTube player.
                    if (currentUrl.contains("VideoID")) {
                        videoId = AppUtils.extractVideoId(currentUrl);
                        playVideoPending = true;

                    } else if (currentUrl.contains(playMovieKey)) {
                        playUrl = getQueryParam(currentUrl, playMovieKey);
                        playMoviePending = true;
                    } else if (currentUrl.contains(playVideoKey)) {
                        playUrl = getQueryParam(currentUrl, playVideoKey);
                        // A PlayVideoUrl link also ends in the movie player, because
                        // openMoviePlayer is the only consumer of playUrl.
                        playMoviePending = true;
                    }

                    // Leaves the media link page so that returning from the player shows the
                    // previous page. goingBack keeps the resulting page start from counting as an
                    // ad opportunity.
                    if (view.canGoBack()) {
                        goingBack = true;
                        view.goBack();
                    }


                } else {

                    hideActionBar();

                }
        }

            // Dismissed again in onPageFinished, in showNoInternetLayout, or before a MAX ad is
            // shown.
            progressDialog.show();

            // With source 100 every page start counts, including the first load.
            if (source == 100) {
                AppUtils.interstitialCounter++;
                showInterstitialOrContinue();
            } else {
                // Other sources skip the start URL. With link "a%20b", a page start for "a%20b" is
                // not counted, but any other URL raises the counter by one.
                if (!url.equalsIgnoreCase(link)) {
                    AppUtils.interstitialCounter++;
                    showInterstitialOrContinue();
                }
            }
        }

        /**
         * Only a host-lookup failure whose description is exactly net::ERR_INTERNET_DISCONNECTED
         * switches to the offline panel. Other errors leave the WebView as it is.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int errorCode = error.getErrorCode();
            String errorDetail = error.getDescription().toString();
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && errorDetail.equals("net::ERR_INTERNET_DISCONNECTED")) {
                if (view.getVisibility() == View.VISIBLE)
                    view.setVisibility(View.GONE);
                showNoInternetLayout();
            }

        }
    }

    private void hideActionBar() {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void showActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * Also used by setupWebView when it starts offline. The retry listener is replaced on each
     * call and does nothing while the network is still unavailable.
     */
    void showNoInternetLayout() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        if (webView.getVisibility() == View.VISIBLE)
            webView.setVisibility(View.GONE);

        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.show();
                    noInternetLayout.setVisibility(View.GONE);
                    setupWebView();
                }
            }
        });
    }

    private ThemeConfig appTheme;

    // Shows an interstitial once enough pages were opened, then runs any pending playback
    void showInterstitialOrContinue() {

        // The counter is shared through AppUtils. If the threshold were 3, the third counted page
        // start would try an ad, and showing one sets the counter back to 0.
        if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {

            // A ready Google interstitial from AdManager is preferred, and MAX is tried only when
            // it is null.
            final InterstitialAd ad = AdManager.getInterstitialAd();

            final MaxInterstitialAd maxAd = AppLovinHelper.getInterstitialAd();

            if (!goingBack) {

                if (ad != null) {

                    // Both callbacks run pending playback, so a queued player starts whether or
                    // not the ad actually appears.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            resumePendingActions();
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            resumePendingActions();
                        }
                    });
                    ad.show(GeneralBrowserActivity.this);
                    AppUtils.interstitialCounter = 0;
                } else if (maxAd != null) {
                    // When the MAX ad is not ready, interstitialPending is cleared and playback
                    // starts at once, without resetting the counter.
                    if (maxAd.isReady()) {

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // The loading dialog covers the AD_DIALOG_DELAY wait before the MAX ad is
                        // shown.
                        final AlertDialog dialog = AppUtils.createLoadingDialog(GeneralBrowserActivity.this);

                        dialog.show();

                        final Runnable dismissDialog = new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // Pending playback is resumed before showAd. With
                                // interstitialPending set, the player launch goes through
                                // AdManager.setPendingIntent. If nothing was pending, the flag stays set until
                                // the next player launch.
                                if (!useWebView) {
                                    interstitialPending = true;
                                }
                                resumePendingActions();
                                maxAd.showAd();
                                AppUtils.interstitialCounter = 0;
                            }
                        };
                        // After AD_DIALOG_DELAY the dialog closes, pending playback is queued or
                        // started, the ad is shown and the counter is reset.
                        AdCallbackHelper.runAfterDelay(AppConstants.AD_DIALOG_DELAY, new AdCallbackHelper.ActionListener() {
                            @Override
                            public void onFinish() {
                                dismissDialog.run();
                            }
                        });
                    } else {
                        interstitialPending = false;
                        resumePendingActions();
                    }
                } else {
                    resumePendingActions();
                }
            } else {
                // Skips the ad for a back navigation; pending playback still starts.
                goingBack = false;
                resumePendingActions();
            }
        } else {
            // Below the threshold no ad is tried, and any queued player starts immediately.
            resumePendingActions();
        }
    }

    /**
     * Goes back in the WebView history first. On the first page, source 100 opens ActivityMain and
     * finishes, while other sources close the loading dialog and use the default back behaviour.
     */
    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            goingBack = true;
            webView.goBack();
        } else{
        boolean from100 = false;
        if (source == 100)
            from100 = true;

        if (from100) {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        } else {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    super.onBackPressed();
                } else
                    super.onBackPressed();
            } else
                super.onBackPressed();
        }
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cookies are enabled before the layout inflates the WebView and setupWebView loads the
        // link.
        CookieManager.getInstance().setAcceptCookie(true);
        setContentView(R.layout.browser_general);
        analytics = FirebaseAnalytics.getInstance(this);
        // A missing "source" extra gives -1, so only an explicit 100 triggers the special counting
        // and back handling.
        link = getIntent().getStringExtra("link");
        source = getIntent().getIntExtra("source", -1);
        adsAccess = AppUtils.getSavedObject(GeneralBrowserActivity.this, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);
        // Ad unit ids are read from preferences when not loaded yet
        if (AppConstants.networkOneBannerId == null || AppConstants.networkOneBannerId.isEmpty()) {
            // Each network type loads only its own ids. Types other than 1, 2, 4 and 5 load none,
            // nor does a missing ad config (the screen opened before the home data stored it).
            if (adsAccess == null) {
            } else if (adsAccess.getAdNetworkType() == 1) {
                AppConstants.networkOneBannerId = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, AppConstants.keyNetworkOneBannerId);
                AppConstants.networkOneInterstitialId = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, AppConstants.keyNetworkOneInterstitialId);
                AppConstants.networkOneNativeId = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, AppConstants.keyNetworkOneNativeId);
                AppConstants.networkOneRewardedId = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, AppConstants.keyNetworkOneRewardedId);
            } else if (adsAccess.getAdNetworkType() == 2) {
                AppConstants.networkTwoBannerId = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, AppConstants.keyNetworkTwoBannerId);
                AppConstants.networkTwoInterstitialId = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, AppConstants.keyNetworkTwoInterstitialId);
            } else if (adsAccess.getAdNetworkType() == 4) {
                AppConstants.audienceNetworkBannerId = AppUtils.getSavedString(GeneralBrowserActivity.this, AppConstants.appPrefName, AppConstants.keyAudienceNetworkBannerId);
                AppConstants.audienceNetworkFullId = AppUtils.getSavedString(GeneralBrowserActivity.this, AppConstants.appPrefName, AppConstants.keyAudienceNetworkFullId);
                AppConstants.audienceNetworkNativeId = AppUtils.getSavedString(GeneralBrowserActivity.this, AppConstants.appPrefName, AppConstants.keyAudienceNetworkNativeId);
                if (AppConstants.audienceNetworkBannerId != null)
                    Log.e("AudienceNetworkBannerID", "" + AppConstants.audienceNetworkBannerId);
                else
                    Log.e("AudienceNetworkBannerID", "null");
                if (AppConstants.audienceNetworkFullId != null)
                    Log.e("AudienceNetworkFullID", "" + AppConstants.audienceNetworkFullId);
                else
                    Log.e("AudienceNetworkFullID", "null");
            } else if (adsAccess.getAdNetworkType() == 5) {
                AppConstants.networkFiveAdId = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, AppConstants.keyNetworkFiveAdId);
            }
            // The YouTube key is reloaded whenever this block runs, whatever the network type,
            // even when no ad config is saved.
            ApiConstants.youtubeApiKey = AppUtils.getSavedString(getApplicationContext(), AppConstants.appPrefName, "KEY_Youtube_API_KEY");
        }
        // Created before setupWebView, because the WebView callbacks and showNoInternetLayout call
        // isShowing, show and dismiss on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        // Assumes the theme gives this activity an action bar, since getSupportActionBar is used
        // without a null check here.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.setupActivity(this);
        appTheme = AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName, "theme", ThemeConfig.class);
        if (appTheme != null) {
            // Color.parseColor throws IllegalArgumentException if the saved action bar colour
            // string cannot be parsed.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appTheme.getActionBarColor())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));

        noInternetLayout = findViewById(R.id.vl_no_internet_layout);
        retryText = findViewById(R.id.vl_retry_text);
        retryButton = findViewById(R.id.vl_retry_button);
        bottomLayout = findViewById(R.id.video_bottom_linear_layout);
        webView = findViewById(R.id.browser_webView_link);
        // Runs last, after every view it touches has been looked up.
        setupWebView();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is wired to this activity's searchable configuration through
        // SearchManager.
        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up follows the same rules as onBackPressed: WebView history first, then ActivityMain for
        // source 100 or the default back behaviour.
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                goingBack = true;
                webView.goBack();
            } else {
                boolean from100 = false;
                if (source == 100)
                    from100 = true;
                if (from100) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                    startActivity(new Intent(this, ActivityMain.class));
                    finish();
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            super.onBackPressed();
                        } else
                            super.onBackPressed();
                    } else
                        super.onBackPressed();
                }
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        // Pauses and resumes the WebView along with the activity lifecycle.
        webView.onPause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        analytics.setCurrentScreen(this, "General Browser Activity", "General Browser Result");
    }
}
