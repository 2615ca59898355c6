/*
 * Shows the videos of one category as a list that is fetched page by page from the YouTube Data
 * API with Volley; the category arrives as JSON in the launching intent. onCreate builds a
 * playlist or search URL from the category and fetchVideos requests it. ParseVideosTask parses
 * each answer off the main thread and appends the videos to videoItems, which backs the list
 * adapter. onScroll asks for the next page with nextPageToken as the list nears its end, and
 * isLoadingMore keeps a single such request pending at a time. Failed requests lead to a
 * no-internet panel or a retry dialog, and a click, or a list that holds exactly one video after a
 * page is added, opens a player screen, possibly behind an interstitial ad.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.backgroundservices.SongService;
import com.peltador.pk.eighthclassresult.dataadapters.VideoListAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.ApiError;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.datamodel.VideoItem;
import com.peltador.pk.eighthclassresult.datamodel.VideoPage;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.AdCallbackHelper;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.AppLovinHelper;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.PlaybackController;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.peltador.pk.eighthclassresult.utilities.ServiceUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Serves as its own scroll listener, which drives paging, and as its own item click listener,
 * which opens videos.
 */
public class VideoListingActivity extends AppCompatActivity implements AbsListView.OnScrollListener
        , AdapterView.OnItemClickListener {

    /**
     * Read from the "source" extra. With 100, back and up navigation start ActivityMain before
     * finishing; with -1 (no extra) or any other value they just leave.
     */
    private int source = -1;
    /**
     * requestUrl is the URL of the last page asked for, and the retry button and the Retry dialog
     * fetch it again. maxResults starts at 50 and is replaced by the category's result limit when
     * it has one. nextPageToken comes from the last parsed page.
     */
    private String requestUrl, playlistId, searchQuery, nextPageToken,
            maxResults = "50", pageTokenOverride;
    /**
     * isLoadingMore is set when onScroll asks for a page and cleared when that page is parsed or
     * fails. The scroll callback fires many times, and this flag lets it start one request only.
     */
    private boolean contentLoaded = false, isLoadingMore = false;
    LinearLayout adContainer;
    private RequestQueue requestQueue;
    ProgressDialog loadingDialog;
    private View headerView;
    private TextView titleView, descriptionView;
    private ListView videoListView;

    private VideoListAdapter videoAdapter;
    private ArrayList<VideoItem> videoItems;
    /**
     * Either "playlist" or "search", set in onCreate. It picks the URL template when paging and
     * tells parsing where to find each video id.
     */
    private String listType;
    private ThemeConfig themeSettings;
    private TextView retryText;

    private LinearLayout noInternetLayout, bottomLayout;
    LinearLayout loaderLayout;
    private Button retryButton;
    private Category category = null;
    private FirebaseAnalytics analytics;
    private ApiService apiService = null;
    /**
     * Filled by parseErrorResponse from an error body and read right after that by the Volley
     * error listener.
     */
    private ApiError errorInfo;

    private ProgressBar loaderProgressBar = null;
    // the loading dialog shown before a MAX ad, dismissed at destroy if the timer has not run yet
    private AlertDialog adDialog;


    /**
     * Queues a GET for url on requestQueue. A non-empty body goes to ParseVideosTask, an empty one
     * changes nothing, and failures are handled in the error listener below.
     */
    void fetchVideos(final String url) {

        try {
            StringRequest stringRequest;

            stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("volley", response);
                            if (response != null && !response.isEmpty())
                                new ParseVideosTask().execute(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            showContent();
                            // a failed next page can be asked for again by scrolling
                            isLoadingMore = false;

                            // When videos are already shown, a failed page only hides the loader
                            // and leaves the list as it is.
                            if (videoItems.isEmpty()) {
                                // A cause of IOException, or no answer at all (a timeout), is taken
                                // to mean no connectivity. Every other failure is a server answer,
                                // and its body is read as the API error JSON.
                                if (error.getCause() instanceof IOException || error.networkResponse == null) {
                                    showNoInternet();
                                } else {

                                    try {

                                        // If decoding the body or anything after it throws, the
                                        // error is reported through AppUtils.sendErrorReport and no
                                        // dialog is shown.
                                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                                        if (errorInfo != null) {
                                            parseErrorResponse(responseBody);
                                            if (errorInfo.getCode() != null && !errorInfo.getCode().isEmpty()) {


                                                // A 403 answer shows the retry dialog and at the
                                                // same time asks for a new key, using the reason
                                                // taken from the body. Any other code, or no code,
                                                // shows the maintenance message.
                                                if (errorInfo.getCode().trim().equalsIgnoreCase("403")) {

                                                    showErrorDialog("Error occured, Please Try Again!");

                                                    refreshApiKey(errorInfo.getReason());

                                                } else {
                                                    showErrorDialog("our system is under maintenance");

                                                }

                                            } else {
                                                showErrorDialog("our system is under maintenance");
                                            }


                                        } else {
                                            showErrorDialog("our system is under maintenance");
                                        }

                                    } catch (Exception e) {
                                        AppUtils.sendErrorReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                                                getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data LimitExceed in VideoLstingActivity ", String.valueOf(1));

                                    }

                                }

                            }

                        }
                    });
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            // Catches anything thrown while the request is built or queued. The listeners above
            // run later and are not covered by this catch.
            AppUtils.sendErrorReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Response of youtube data in VideoLstingActivity ", String.valueOf(1));

        }
    }


    /**
     * Undoes showLoading: it closes the dialog, shows the ad area, list and bottom bar, and hides
     * the paging loader. Each view is checked for null first, so this can run before or after the
     * views are bound.
     */
    public void showContent() {

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }

        if (videoListView != null)
            videoListView.setVisibility(View.VISIBLE);

        if (bottomLayout != null)
            bottomLayout.setVisibility(View.VISIBLE);

        hideLoader();
    }

    /**
     * Hides the small loader that sits under the list while a further page loads.
     */
    void hideLoader() {
        if (loaderProgressBar != null)
            loaderProgressBar.setVisibility(View.GONE);

        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the paging loader. Unlike showLoading, it leaves the list visible so scrolling can go
     * on.
     */
    void showLoaderBar() {
        if (loaderProgressBar != null)
            loaderProgressBar.setVisibility(View.VISIBLE);

        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the list with the no-internet panel. LinkMovementMethod makes any links in the
     * message text clickable.
     */
    void showNoInternet() {
        loadingDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        videoListView.setVisibility(View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while still offline does nothing. Once online, a tap shows the loading
                // dialog, hides the panel and fetches requestUrl again.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showLoading();
                    noInternetLayout.setVisibility(View.GONE);
                    fetchVideos(requestUrl);

                }
            }
        });
    }

    /**
     * Shows the blocking dialog and hides the ad area, list and bottom bar; showContent reverses
     * each of these.
     */
    public void showLoading() {
        loadingDialog.show();

        adContainer.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // Back behaves like up: for source 100 it starts ActivityMain and finishes, and in every
        // other case it uses the default behaviour.
        if (source == -1)
            super.onBackPressed();
        else {
            if (source == 100) {
                startActivity(new Intent(VideoListingActivity.this, ActivityMain.class));
                finish();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_listing);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        themeSettings = AppUtils.getSavedObject(getApplicationContext()
                , AppConstants.appPrefName, "theme", ThemeConfig.class);

        if (themeSettings != null) {
            //for color
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeSettings.getActionBarColor())));

        }

        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        errorInfo = new ApiError();

        AppUtils.setupActivity(this);

        loadingDialog = new ProgressDialog(this);
        AppUtils.setupActivity(this);

        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The category arrives as a JSON string under this key and Gson parses it into a Category;
        // the rest of onCreate reads it.
        String categoryJson = getIntent().getStringExtra("CatgeroryObject");
        source = getIntent().getIntExtra("source", -1);

        category = gson.fromJson(categoryJson, Category.class);

        requestQueue = Volley.newRequestQueue(this);

        // The user cannot cancel this dialog, so it stays until showContent, showNoInternet or
        // showErrorDialog closes it.
        loadingDialog.setMessage("Data is Loading");
        loadingDialog.setCancelable(false);

        // The header carries the category title and description and is added as list row 0. This
        // shifts every video's position by one in onItemClick.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        titleView = (TextView) headerView.findViewById(R.id.video_listing_title);
        descriptionView = (TextView) headerView.findViewById(R.id.video_listing_description);
        titleView.setTypeface(FontUtils.getTitleTypeface(this));
        descriptionView.setTypeface(FontUtils.getBodyTypeface(this));

        adContainer = (LinearLayout) findViewById(R.id.native_video_list_ad);
        bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_linear_layout);
        videoListView = (ListView) findViewById(R.id.videosLV);
        noInternetLayout = (LinearLayout) findViewById(R.id.vl_no_internet_layout);
        retryText = (TextView) findViewById(R.id.vl_retry_text);
        retryButton = (Button) findViewById(R.id.vl_retry_button);

        videoListView.addHeaderView(headerView);

        loaderLayout = (LinearLayout) findViewById(R.id.video_loader);
        loaderProgressBar = (ProgressBar) findViewById(R.id.video_loader_progress_bar);

        apiService = ServiceLocator.getClient(getApplicationContext())
                .create(ApiService.class);


        // The blocking dialog stays up until the first page is parsed or the request fails.
        showLoading();

        AdSenseAccess adSenseAccess = AppUtils.getSavedObject(getApplicationContext()
                , AppConstants.appPrefName, "adsensaccess", AdSenseAccess.class);


        titleView.setText(category.getName());

        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }


        // A category with a result limit asks for that many videos, and onScroll then never loads
        // further pages.
        if (category.hasResultLimit()) {
            maxResults = String.valueOf(category.getResultLimit());
        }

        if (category.isPlaylist()) {
            playlistId = category.getPlaylistId();
            // Fills the placeholders of the playlist URL template with the playlist id, the
            // current API key and the page size.
            requestUrl = ApiConstants.playlistUrlTemplate.replace("{playlistId}", playlistId)
                    .replace("{Key}", ApiConstants.youtubeApiKey)
                    .replace("{maxResults}", maxResults);

            listType = "playlist";
        } else {
            listType = "search";

            // The query is URL-encoded so it can be placed into the URL template.
            searchQuery = Uri.encode(category.getSearchQuery());
            requestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery)
                    .replace("{Key}", ApiConstants.youtubeApiKey)
                    .replace("{maxResults}", maxResults);
        }

        // The adapter holds this same list, so new pages appear by appending to videoItems and
        // calling notifyDataSetChanged.
        videoItems = new ArrayList<>();
        videoAdapter = new VideoListAdapter(this, videoItems, category.getDescription(), category.getName());
        videoListView.setAdapter(videoAdapter);

        videoListView.setOnItemClickListener(this);
        videoListView.setOnScrollListener(this);

        // When the device is offline at start, no request is made and the retry panel is shown
        // instead.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            fetchVideos(requestUrl);
        } else {
            showNoInternet();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the search action view to this activity's searchable configuration through
        // SearchManager.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int itemPos;

        // position 0 is the header view
        if (position == 0)
            return;
        else {
            // For example, a tap on list position 3 opens videoItems index 2.
            itemPos = position - 1;
        }


        // Every click counts toward the interstitial threshold checked in launchVideo, and the
        // count is raised before that check.
        AppUtils.interstitialCounter++;

        Bundle bundle = new Bundle();
        bundle.putString("video_name", videoItems.get(itemPos).getTitle().trim());
        bundle.putString("video_id", videoItems.get(itemPos).getVideoId());
        // The video title itself is used as the analytics event name.
        analytics.logEvent(videoItems.get(itemPos).getTitle(), bundle);

        try {
            // Audio playing from SongService is paused through the shared player and
            // PlaybackController before a video opens.
            if (ServiceUtils.isServiceRunning(SongService.class.getName(), this)) {
                if (MediaPlayerHolder.getPlayer() != null)
                    if (MediaPlayerHolder.getPlayer().isPlaying()) {
                        MediaPlayerHolder.getPlayer().pause();

                        PlaybackController.pause(this);
                    }
            }

            // ApiConstants.useFullPagePlayer chooses between two screens. One is the full-page
            // player, which gets the bare id; the other is a web view screen, which gets the id
            // placed into the web view URL template.
            if (ApiConstants.useFullPagePlayer) {
                Intent intent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);
                intent.putExtra("videoId", videoItems.get(itemPos).getVideoId());

                launchVideo(intent);

            } else {

                Intent intent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                intent.putExtra("url", ApiConstants.webViewUrlTemplate.replace("{VideoID}", videoItems.get(itemPos).getVideoId()));


                launchVideo(intent);
            }

        } catch (Exception e) {
            // The report carries the clicked video's id in place of a numeric code.
            AppUtils.sendErrorReport(getApplicationContext(), getApplicationContext().getResources().getString(R.string.app_uname),
                    getApplicationContext().getResources().getString(R.string.app_pass), getApplicationContext().getPackageName(), e.getMessage() + " Exception On Click Listner of video item in VideoLstingActivity VideoID ", videoItems.get(itemPos).getVideoId());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes in every case; for source 100 it first starts ActivityMain, as
        // onBackPressed does.
        if (item.getItemId() == android.R.id.home) {
            if (source == -1) {
                finish();

            } else {
                if (source == 100) {
                    startActivity(new Intent(VideoListingActivity.this, ActivityMain.class));
                    finish();
                } else {
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "Video Listing", "ACtivity");
        // Redraws the rows when the screen comes back, if there are any.
        if (videoItems.size() > 0)
            videoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // This screen may be turned while a request is pending, or finish while the MAX ad's timer
        // runs: its dialogs and requests end with it, so no answer reaches the closed screen.
        loadingDialog.dismiss();
        if (adDialog != null)
            adDialog.dismiss();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // loads the next page once the list is scrolled close to its end
        if (!category.hasResultLimit() && !isLoadingMore) {

            if (pageTokenOverride != null) {
                if (firstVisibleItem >= totalItemCount - 8) {

                    requestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery)
                            .replace("{Key}", ApiConstants.youtubeApiKey)
                            .replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;

                    isLoadingMore = true;
                    showLoaderBar();

                    fetchVideos(requestUrl);

                }
            } else {
                // An empty or null token means the last page has been reached, so further
                // scrolling asks for nothing.
                if (nextPageToken != null && !nextPageToken.equals("")) {
                    // With 50 videos plus the header, totalItemCount is 51, so the next page is
                    // asked for once the first visible row reaches 43.
                    if (firstVisibleItem >= totalItemCount - 8) {
                        if (listType.equalsIgnoreCase("playlist")) {
                            // Appends the page token to the same template URL. requestUrl is
                            // overwritten, so a retry after a failure asks for this same page.
                            requestUrl = ApiConstants.playlistUrlTemplate.replace("{playlistId}", playlistId)
                                    .replace("{Key}", ApiConstants.youtubeApiKey)
                                    .replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                        } else {
                            requestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery)
                                    .replace("{Key}", ApiConstants.youtubeApiKey)
                                    .replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                        }

                        isLoadingMore = true;
                        showLoaderBar();

                        fetchVideos(requestUrl);
                    }
                }

            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Sends the current key, the reason from the error body, and the saved request id and token to
     * ApiService. The body of a successful answer is taken as the new key.
     */
    void refreshApiKey(String reason) {


        apiService.requestApiKey(getApplicationContext().getResources().getString(R.string.app_uname),
                getApplicationContext().getResources().getString(R.string.app_pass),
                ApiConstants.youtubeApiKey, reason,
                AppUtils.getSavedString(VideoListingActivity.this, getPackageName(), AppConstants.keyRequestIdPref),
                AppUtils.getSavedString(VideoListingActivity.this, getPackageName(), AppConstants.keyRequestTokenPref)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // The old key is replaced inside requestUrl before ApiConstants.youtubeApiKey is
                // reassigned, because the replace looks for the old value. Swapping these two
                // lines would leave the stale key in the URL that the Retry button fetches next.
                // An error answer has no body and changes nothing, as a failed call does.
                if (response.body() == null)
                    return;
                requestUrl = requestUrl.replace(ApiConstants.youtubeApiKey, response.body());
                ApiConstants.youtubeApiKey = response.body();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Opens the video intent. When an interstitial is due, it shows the ad first and hands the
     * intent to AdManager.setPendingIntent instead of starting it here.
     */
    void launchVideo(Intent intent) {

        // Ads are only tried once the shared click count reaches AppConstants.INTERSTITIAL_CLICK_THRESHOLD.
        // The AdMob interstitial is preferred over the MAX one.
        if (AppUtils.interstitialCounter >= AppConstants.INTERSTITIAL_CLICK_THRESHOLD) {

            InterstitialAd interstitialAd = AdManager.getInterstitialAd();
            MaxInterstitialAd maxInterstitialAd = AppLovinHelper.getInterstitialAd();

            if (interstitialAd != null) {
                interstitialAd.show(this);
                AppUtils.interstitialCounter = 0;
                // The counter is reset only when an ad is actually shown.
                AdManager.setPendingIntent(intent);


            } else {

                if (maxInterstitialAd != null)
                    if (maxInterstitialAd.isReady()) {

                        // A loading dialog is shown for AppConstants.AD_DIALOG_DELAY before the
                        // MAX ad. The count is reset, the ad shown and the intent handed over only
                        // when the timer finishes.
                        final android.app.AlertDialog dialog = AppUtils.createLoadingDialog(this);
                        dialog.show();
                        // Kept so onDestroy can dismiss it if the screen closes during the delay.
                        adDialog = dialog;

                        AdCallbackHelper.runAfterDelay(AppConstants.AD_DIALOG_DELAY, new AdCallbackHelper.ActionListener() {
                            @Override
                            public void onFinish() {

                                dialog.dismiss();
                                AppUtils.interstitialCounter = 0;
                                maxInterstitialAd.showAd();
                                AdManager.setPendingIntent(intent);

                            }
                        });


                    } else {
                        // When no ad is ready the video opens straight away and the counter stays
                        // at or above the threshold, so the next click tries again.
                        startActivity(intent);

                    }
                else {
                    // With no MAX ad object at all, the video opens straight away and the counter
                    // is kept.
                    startActivity(intent);
                }
            }
        } else {
            // Below the threshold the video opens with no ad.
            startActivity(intent);
        }

    }

    /**
     * Shows a dialog that cannot be cancelled: Retry shows the loading dialog and fetches
     * requestUrl again, and Cancel closes the screen.
     */
    public void showErrorDialog(String message) {


        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setCancelable(false);

        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showLoading();
                fetchVideos(requestUrl);

            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Reads a body shaped like {"error":{"code":403,"errors":[{"reason":...}]}}, taking the code
     * as a string and the reason from the first entry. The code is stored first, so if the reason
     * lookup throws, errorInfo has a new code but keeps its old reason; on malformed JSON both
     * keep the values they had.
     */
    void parseErrorResponse(final String data) {
        try {
            JSONObject jobj = new JSONObject(data);
            errorInfo.setCode(String.valueOf(jobj.getJSONObject("error").getInt("code")));
            errorInfo.setReason(jobj.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("reason"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one answer on a background thread, then applies it to the list on the main thread in
     * onPostExecute.
     */
    class ParseVideosTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {

        @Override
        protected ArrayList<VideoPage> doInBackground(String[] jsonText) {
            return parseVideos(jsonText[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoPage> response) {

            // parseVideos always returns a list holding one page, so index 0 exists. Its token
            // replaces the token from the previous page.
            nextPageToken = response.get(0).getNextPageToken();

            videoItems.addAll(response.get(0).getVideos());

            // a single video is opened directly in the player
            if (videoItems.size() > 0 && videoItems.size() == 1) {

                // On this path launchVideo may show an ad or start the player, and the activity
                // then finishes either way. The analytics event is logged after the launch.
                if (loadingDialog.isShowing())
                    showContent();


                if (ApiConstants.useFullPagePlayer) {

                    Intent intent = new Intent(VideoListingActivity.this, YouTubeFullPagePlayerActivity.class);
                    intent.putExtra("videoId", videoItems.get(0).getVideoId());

                    launchVideo(intent);

                } else {
                    Intent intent = new Intent(VideoListingActivity.this, YouTubePlayerWebviewActivity.class);
                    intent.putExtra("url", ApiConstants.webViewUrlTemplate.replace("{VideoID}", videoItems.get(0).getVideoId()));

                    launchVideo(intent);
                }

                Bundle bundle = new Bundle();
                bundle.putString("video_name", videoItems.get(0).getTitle().trim());
                bundle.putString("video_id", videoItems.get(0).getVideoId());
                analytics.logEvent(videoItems.get(0).getTitle(), bundle);

                finish();

            } else {

                // Here this is reset only on the multi-item path. The single-video path ends the
                // activity instead.
                isLoadingMore = false;

                // On the first page the blocking dialog is still up, and showContent reveals the
                // list. Later pages only hide the small loader.
                if (loadingDialog.isShowing()) {

                    showContent();
                }

                hideLoader();
                updateList();

            }

        }

        private void updateList() {

            if (!contentLoaded)
                contentLoaded = true;

            videoAdapter.notifyDataSetChanged();
        }


        /**
         * The local videoItems here is separate from the activity's field; onPostExecute appends
         * it to the field.
         */
        private ArrayList<VideoPage> parseVideos(String jsonText) {
            Log.d("TAG", jsonText);

            ArrayList<VideoPage> videoPages = new ArrayList<>();
            VideoPage videoPage = new VideoPage();
            ArrayList<VideoItem> videoItems = new ArrayList<>();
            VideoItem videoItem;
            JSONObject videoObj;

            try {

                JSONObject jsonObject = new JSONObject(jsonText);
                // optString gives an empty string when the key is missing, and onScroll treats
                // that as having no further page.
                videoPage.setNextPageToken(jsonObject.optString("nextPageToken").toString());
                videoPage.setTotalResults(jsonObject.getJSONObject("pageInfo").optString("totalResults").toString());

                JSONArray array = jsonObject.optJSONArray("items");

                // A JSONException, for example from an item with no snippet, ends the loop. The
                // videos added before it are still returned, because the page is filled after the
                // catch.
                for (int i = 0; i < array.length(); i++) {

                    videoObj = array.getJSONObject(i);
                    videoItem = new VideoItem();
                    JSONObject snippet = videoObj.getJSONObject("snippet");

                    videoItem.setTitle(snippet.optString("title").toString());
                    videoItem.setDescription(snippet.optString("description").toString());
                    videoItem.setPlayable(true);


                    // search results carry the id under "id", playlist items under "snippet.resourceId"
                    if (listType.equalsIgnoreCase("search")) {
                        videoItem.setVideoId(videoObj.getJSONObject("id").optString("videoId").toString());
                    } else {
                        videoItem.setVideoId(snippet.getJSONObject("resourceId").optString("videoId").toString());
                    }

                    // Entries whose video id is empty are dropped; for example, a search result
                    // for a channel has no videoId, so optString returns an empty string for it.
                    if (!videoItem.getVideoId().isEmpty()) {
                        videoItem.setViewType(VideoListAdapter.VIDEO_ITEM_TYPE);
                        videoItems.add(videoItem);
                    }

                    Log.d("Loop", String.valueOf(i) + " " + videoItem.getTitle());

                }


            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", jsonText);
            }

            Log.d("Loop", "Firstly ");

            // If parsing fails before any item is added, the page holds an empty list and a failed
            // first page adds no rows.
            videoPage.setVideos(videoItems);

            Log.d("Loop", "Videos  " + String.valueOf(videoPage.getVideos().size()));


            videoPages.add(videoPage);


            Log.d("Loop", "Videos List  " + String.valueOf(videoPages.size()));

            return videoPages;
        }
    }


}
