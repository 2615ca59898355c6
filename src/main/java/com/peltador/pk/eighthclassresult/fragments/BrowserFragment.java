/*
 * Shows one web page in a WebView inside the host activity and handles page loading, lost
 * connection and special marker links. The URL travels from the one-argument constructor through
 * the fragment arguments and into url when the view is created; onViewCreated also reads the ad
 * and theme settings, builds the progress dialog and calls setupWebView. setupWebView loads the
 * page and configures the WebView, and BrowserWebViewClient then reacts to each page start, finish
 * and error. The client shares the static webView and mProgressDialog, the action bar and the
 * Navigator state with the fragment, and it hands page changes to Navigator.handleNavigation.
 */
package com.peltador.pk.eighthclassresult.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BrowserFragment extends Fragment {

    /**
     * The address loaded by setupWebView; onPageStarted rewrites its spaces as %20 and compares
     * page URLs against it.
     */
    private String url = "";
    /**
     * Read from the host activity's intent, -1 when the extra is absent; the value 100 makes every
     * page start go to handleNavigation.
     */
    private int source = -1;
    private Activity activity;
    /**
     * Set by the one-argument constructor or restored from the arguments in onCreate, then copied
     * into url on each view creation.
     */
    private String initialUrl;
    private FirebaseAnalytics analytics;
    /**
     * Static, so each onViewCreated replaces it and every use in this class reads the most recent
     * instance; onDestroyView clears them again.
     */
    public static ProgressDialog mProgressDialog;
    /**
     * onPause and onResume call it directly, so they expect onViewCreated to have assigned it.
     */
    public static WebView webView;
    private ActionBar actionBar;

    //No internet layout
    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    //State
    private Navigator linkState;

    //Settings
    private AdSenseAccess adsConfig;
    private ThemeConfig theme;

    /**
     * Used when the system recreates the fragment; the URL comes back from the arguments.
     */
    public BrowserFragment() {
    }

    /**
     * Putting the URL under "url" in the arguments lets onCreate restore it when the system
     * recreates the fragment with the no-argument constructor.
     */
    public BrowserFragment(String url) {
        this.initialUrl = url;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general_browser, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        // This view's WebView is destroyed with it; the static fields let go of it and of the
        // dialog unless a newer view has already replaced them, so the activity is not kept.
        WebView ownWebView = getView().findViewById(R.id.browser_webView_link);
        if (webView == ownWebView) {
            mProgressDialog.dismiss();
            webView = null;
            mProgressDialog = null;
        }
        ownWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        analytics.setCurrentScreen(activity, "General Browser Activity", "General Browser Result");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // activity is assigned in onCreate, which runs before onViewCreated, so it is set here.
        analytics = FirebaseAnalytics.getInstance(activity);

        url = initialUrl;
        // The extra comes from the activity's intent, not from the fragment arguments.
        source = activity.getIntent().getIntExtra("source",-1);

        // Stored under "adsensaccess" and used below without a null check, so the ad settings are
        // expected to have been saved before this screen opens.
        adsConfig = AppUtils.getSavedObject(activity, AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);

        //init state object
        linkState = new Navigator(activity);

        // Ad unit IDs are read from preferences only while networkOneBannerId is empty. For networks
        // other than 1, networkOneBannerId is never set here, so this block runs on every view
        // creation.
        if(AppConstants.networkOneBannerId == null || AppConstants.networkOneBannerId.isEmpty()){

            // Each branch loads only its own network's IDs; any other type loads no ad IDs but
            // still reaches the YouTube key below.
            if(adsConfig.getAdNetworkType() == 1){

                AppConstants.networkOneBannerId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyNetworkOneBannerId);
                AppConstants.networkOneInterstitialId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyNetworkOneInterstitialId);
                AppConstants.networkOneNativeId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyNetworkOneNativeId);
                AppConstants.networkOneRewardedId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyNetworkOneRewardedId);
                AppConstants.fifthAdUnitId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.fifthAdUnitKey);


            }else if(adsConfig.getAdNetworkType() == 2){

                AppConstants.networkTwoBannerId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyNetworkTwoBannerId);
                AppConstants.networkTwoInterstitialId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyNetworkTwoInterstitialId);

            }else if(adsConfig.getAdNetworkType() == 4){

                AppConstants.audienceNetworkBannerId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyAudienceNetworkBannerId);
                AppConstants.audienceNetworkFullId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyAudienceNetworkFullId);
                AppConstants.audienceNetworkNativeId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyAudienceNetworkNativeId);

                if(AppConstants.audienceNetworkBannerId != null){
                    Log.e("AudienceNetworkBannerID", ""+ AppConstants.audienceNetworkBannerId);
                }else{
                    Log.e("AudienceNetworkBannerID", "null");
                }
                if(AppConstants.audienceNetworkFullId != null){
                    Log.e("AudienceNetworkFullID", ""+ AppConstants.audienceNetworkFullId);
                }else{
                    Log.e("AudienceNetworkFullID", "null");
                }


            }else if(adsConfig.getAdNetworkType() == 5){

                AppConstants.networkFiveAdId = AppUtils.getSavedString(activity, AppConstants.appPrefName, AppConstants.keyNetworkFiveAdId);
            }


            //set youtube api key
            ApiConstants.youtubeApiKey = AppUtils.getSavedString(activity, AppConstants.appPrefName, "KEY_Youtube_API_KEY");

        }


        //Init progress dialog
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(true);



        // The cast requires an AppCompatActivity host, and setTitle below is called on the result
        // directly, so the host is expected to have a support action bar.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        AppUtils.setupActivity(activity);
        //set theme
        theme = AppUtils.getSavedObject(activity, AppConstants.appPrefName, "theme", ThemeConfig.class);

        if(theme != null){
            // Color.parseColor accepts forms such as "#3F51B5" and throws IllegalArgumentException
            // on an unknown colour string.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getActionBarColor())));
        }
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));

        noInternetLayout = (LinearLayout) view.findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) view.findViewById(R.id.vl_retry_text);
        retryButton = (Button) view.findViewById(R.id.vl_retry_button);
        // Assigned before setupWebView because that method works through the static field.
        webView = (WebView) view.findViewById(R.id.browser_webView_link);
        setupWebView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CookieManager is shared by the whole process, so this turns on cookies for every WebView
        // in the app.
        CookieManager.getInstance().setAcceptCookie(true);
        activity = getActivity();
        activity.getPackageName();
        if (getArguments() != null) {
            // Restores the URL after recreation; for a fragment built with the one-argument
            // constructor it yields the same value.
            initialUrl = getArguments().getString("url");
        }
    }

    // Standard webView setup
    private void setupWebView() {

        // setupWebView also runs from the retry button, so each retry reloads the same url and
        // installs new clients.
        webView.loadUrl(url);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());


        // Together with overview mode below, the page is laid out at its own viewport width and
        // then zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // File and content URLs may be loaded, but the two calls after this stop file pages from
        // reading other files or other origins through scripts.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Audio and video only start after the user taps.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);

        // setAcceptThirdPartyCookies exists only from API 21 and is set per WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }


        //test internet manually
        if (NetworkUtils.isNetworkAvailable(activity)) {
            Bundle bundle = new Bundle();
            bundle.putString("View_Link", url);
            analytics.logEvent("GeneralBrowser", bundle);
        } else {
            showNoInternetView();
        }
    }

    /**
     * Also false when there is no action bar.
     */
    private boolean isActionBarShowing(){
        return actionBar != null && actionBar.isShowing();
    }

    private String getQueryParam(String url, String parameter) {
        return Uri.parse(url).getQueryParameter(parameter);
    }

    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);


            //check webview visibility
            if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

            // Encoding spaces lets the comparison below match page URLs; e.g. "a b.html" becomes
            // "a%20b.html", and repeating it each time changes nothing more.
            BrowserFragment.this.url = BrowserFragment.this.url.replaceAll(" ", "%20");
            String lastPageLoadedUrl = view.getUrl();

            //Show app bar if not
            if(!isActionBarShowing()){
                showActionBar();
            }

            // Marker URLs contain "VideoID" or one of Navigator's two parameter names. With
            // "WebView=false" the target goes into linkState and the WebView steps back; without
            // it the page stays and the action bar is hidden.
            if(lastPageLoadedUrl.contains("VideoID") || lastPageLoadedUrl.contains(linkState.linkParam) || lastPageLoadedUrl.contains(linkState.altLinkParam)) {
                if (lastPageLoadedUrl.contains("WebView=false")) {
                    linkState.openInWebView = false;
                    if (lastPageLoadedUrl.contains("VideoID")) {
                        // "VideoID" is tested first, so a URL carrying both a video and a link
                        // parameter records only the video.
                        linkState.videoId = AppUtils.extractVideoId(lastPageLoadedUrl);
                        //Set Flag
                        linkState.hasVideo = true;
                    } else if (lastPageLoadedUrl.contains(linkState.linkParam)) {
                        linkState.linkValue = getQueryParam(lastPageLoadedUrl,linkState.linkParam);
                        //Set Flag
                        linkState.hasLink = true;
                    } else if (lastPageLoadedUrl.contains(linkState.altLinkParam)) {
                        linkState.linkValue = getQueryParam(lastPageLoadedUrl, linkState.altLinkParam);
                        //Set Flag
                        linkState.hasLink = true;

                    }
                    //go back if possible
                    if (view.canGoBack()) {
                        // Set before goBack; the flag stays set until a page start whose URL
                        // equals url clears it below.
                        Navigator.isGoingBack = true;
                        view.goBack();
                    }
                } else {
                    hideActionBar();
                }
            }

            //Show progress dialog
            if(mProgressDialog != null){
                // Shown on every page start, including the back step above; onPageFinished
                // dismisses it.
                mProgressDialog.show();
            }

            //check source value
            if(source == 100){
                //skip any further processing
                linkState.handleNavigation();
                return;
            }

            // Compared ignoring case, so only a page other than the stored url is passed to
            // handleNavigation.
            if (!url.equalsIgnoreCase(BrowserFragment.this.url)) {
                linkState.handleNavigation();
            } else {
                if (Navigator.isGoingBack) {
                    Navigator.isGoingBack = false;
                }
            }


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if(mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }

        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int errorCode = error.getErrorCode();
            String errorDetail = error.getDescription().toString();

            // Only this exact code and description count as offline; e.g. ERROR_HOST_LOOKUP with
            // "net::ERR_NAME_NOT_RESOLVED" leaves the page as it is.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP && errorDetail.equals("net::ERR_INTERNET_DISCONNECTED")) {

                //check webview visibility
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
                //show no internet layout
                showNoInternetView();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }
    }

    /**
     * Called both when setupWebView finds no network and from onReceivedError. Each call installs
     * a new retry listener that replaces the previous one.
     */
    void showNoInternetView() {
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
        }
        //show no internet layout
        noInternetLayout.setVisibility(View.VISIBLE);
        // LinkMovementMethod makes links inside the message clickable.
        retryText.setText(AppUtils.getNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the tap does nothing and the layout stays on screen.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // The WebView stays hidden until onPageStarted makes it visible again.
                    mProgressDialog.show();
                    noInternetLayout.setVisibility(View.GONE);
                    setupWebView();
                }
            }
        });

    }

    /**
     * Both helpers do nothing when the activity has no action bar.
     */
    private void hideActionBar(){
        if(actionBar != null){
            actionBar.hide();
        }
    }

    private void showActionBar(){
        if(actionBar != null){
            actionBar.show();
        }
    }
}
