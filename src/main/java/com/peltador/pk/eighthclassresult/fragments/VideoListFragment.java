/*
 * Shows a scrollable list of YouTube videos for one category, which arrives as a JSON string in
 * the fragment arguments and is parsed with Gson once the view exists. onViewCreated builds the
 * first request URL, either a playlist listing or a query-based one, and loadVideos sends it
 * through a Volley queue. A non-empty body goes to VideoPageTask, which parses it off the main
 * thread and appends the items to the videos list the adapter shows. Scrolling near the end uses
 * the stored nextPageToken to request the next page, and the loading flag keeps one such request
 * in flight. When the list is still empty, a failure leads to the retry layout or a dialog, and a
 * 403 also asks the backend for a new API key that later requests reuse; tapping a row opens one
 * of two player activities.
 */
package com.peltador.pk.eighthclassresult.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltador.pk.eighthclassresult.R;
import com.peltador.pk.eighthclassresult.allactivities.YouTubeFullPagePlayerActivity;
import com.peltador.pk.eighthclassresult.allactivities.YouTubePlayerWebviewActivity;
import com.peltador.pk.eighthclassresult.dataadapters.VideoListAdapter;
import com.peltador.pk.eighthclassresult.datamodel.AdSenseAccess;
import com.peltador.pk.eighthclassresult.datamodel.ApiError;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.datamodel.Category;
import com.peltador.pk.eighthclassresult.datamodel.VideoItem;
import com.peltador.pk.eighthclassresult.datamodel.VideoPage;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.FontUtils;
import com.peltador.pk.eighthclassresult.utilities.Navigator;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private TextView titleView;
    private TextView descriptionView;
    private View headerView;
    /**
     * Page size written into every request URL as text; a category with a result limit replaces
     * it, so a limit of 10 makes it "10".
     */
    private String maxResults = "50";
    /**
     * nextRequestUrl holds the last URL built, and both retry paths resend it; nextPageToken holds
     * the token from the latest parsed page and is empty once the API reports no further page.
     */
    private String searchType, searchQuery, playlistId, nextRequestUrl, nextPageToken, cachedToken;
    private Activity activity;
    private ActionBar actionBar;
    private ListView videoList;
    ProgressDialog loadingDialog;
    LinearLayout adContainerLayout;
    LinearLayout loaderLayout;
    private RequestQueue requestQueue;

    /**
     * Backing list shared with the adapter and only appended to, in onPostExecute; onItemClick
     * maps list position i to index i - 1 because of the header row.
     */
    private ArrayList<VideoItem> videos;
    private VideoListAdapter adapter;
    /**
     * loading is true while a page request started from onScroll is pending; hasLoaded turns true
     * after the first parsed page.
     */
    private boolean loading = false;
    private boolean hasLoaded = false;
    private ApiService apiService = null;
    private Category category = null;
    private ProgressBar loaderProgressBar = null;
    /**
     * One instance reused across failures; parseErrorBody writes the code and reason of the latest
     * error body into it.
     */
    private ApiError errorDetails;

    private LinearLayout noInternetLayout;
    private TextView retryText;
    private Button retryButton;

    private ThemeConfig theme;
    private FirebaseAnalytics analytics;
    private String categoryJson;

    /**
     * Used when the system recreates the fragment; the JSON comes back from the arguments.
     */
    public VideoListFragment() {
    }

    /**
     * Only the JSON is stored here (and in the arguments); it is parsed into category in
     * onViewCreated, after the activity is attached.
     */
    public VideoListFragment(String json, int dummyCodeToUseDefaultVideoFrag) {
        this.categoryJson = json;
        Bundle arguments = new Bundle();
        arguments.putString("json", json);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Requires the host to be an AppCompatActivity; any other host makes this cast throw
        // ClassCastException.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // Arguments survive recreation, so the JSON is read back here even when the no-argument
        // constructor was used.
        if (getArguments() != null) {
            categoryJson = getArguments().getString("json");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youtube_videos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so the home item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        analytics = FirebaseAnalytics.getInstance(activity);

        theme = AppUtils.getSavedObject(
                activity, AppConstants.appPrefName,
                "theme", ThemeConfig.class);

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
        // saved colour must be in a form such as #RRGGBB.
        if(theme!=null){
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getActionBarColor())));
        }
        actionBar.setTitle(activity.getResources().getString(R.string.app_name));

        errorDetails = new ApiError();
        AppUtils.setupActivity(activity);
        loadingDialog = new ProgressDialog(activity);
        AppUtils.setupActivity(activity);
        Gson gson = new Gson();
        // Every later step here, and onScroll, reads category, so the JSON must describe a
        // Category.
        category = gson.fromJson(categoryJson, Category.class);
        requestQueue = Volley.newRequestQueue(activity);

        loadingDialog.setMessage("Data is Loading");
        loadingDialog.setCancelable(false);

        // Inflated without a parent so it can be handed to addHeaderView; it becomes list position
        // 0, which onItemClick skips.
        headerView = getLayoutInflater().inflate(R.layout.video_listing_item_view_header_layout, null);
        titleView = headerView.findViewById(R.id.video_listing_title);
        descriptionView = headerView.findViewById(R.id.video_listing_description);
        titleView.setTypeface(FontUtils.getTitleTypeface(activity));
        descriptionView.setTypeface(FontUtils.getBodyTypeface(activity));

        adContainerLayout = view.findViewById(R.id.native_video_list_ad);

        videoList = view.findViewById(R.id.videosLV);

        noInternetLayout = view.findViewById(R.id.vl_no_internet_layout);
        retryText = view.findViewById(R.id.vl_retry_text);
        retryButton = view.findViewById(R.id.vl_retry_button);
        // Added before setAdapter, which ListView requires on older platform versions.
        videoList.addHeaderView(headerView);
        loaderLayout = view.findViewById(R.id.video_loader);
        loaderProgressBar = view.findViewById(R.id.video_loader_progress_bar);

        apiService = ServiceLocator.getClient(activity).create(ApiService.class);

        // The modal dialog stays until the first page is shown or a failure path dismisses it.
        showLoadingDialog();

        AdSenseAccess adSenseAccess = AppUtils.getSavedObject(
                activity, AppConstants.appPrefName,
                "adsensaccess", AdSenseAccess.class);

        titleView.setText(category.getName());
        if (category.getDescription()!=null && !category.getDescription().isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(category.getDescription());
        } else
            descriptionView.setVisibility(View.GONE);

        // For such a category only the first page is ever requested, because onScroll returns
        // early; a limit of 10 leaves the list at no more than those 10 items.
        if (category.hasResultLimit()) {
            maxResults = String.valueOf(category.getResultLimit());
        }

        // Playlist categories page through the playlist template, others through the query;
        // searchType also tells parseResponse where each item keeps its video id.
        if (category.isPlaylist()) {

            playlistId = category.getPlaylistId();
            nextRequestUrl = ApiConstants.playlistUrlTemplate.replace("{playlistId}", playlistId).replace("{Key}", ApiConstants.youtubeApiKey).replace("{maxResults}", maxResults);
            searchType = "playlist";
        } else {

            searchType = "search";
            // Encoded so the query can go straight into the URL template.
            searchQuery = Uri.encode(category.getSearchQuery());
            nextRequestUrl = ApiConstants.videoDetailsUrlTemplate.replace("{ids}", searchQuery).replace("{Key}", ApiConstants.youtubeApiKey).replace("{maxResults}", maxResults);
        }

        videos = new ArrayList<>();

        //this will be send to adapter
        adapter = new VideoListAdapter(activity, videos, category.getDescription(), category.getName());
        videoList.setAdapter(adapter);

        videoList.setOnItemClickListener(this);
        videoList.setOnScrollListener(this);

        // Without a network no request is sent; the retry button sends nextRequestUrl later.
        if (NetworkUtils.isNetworkAvailable(activity))
            loadVideos(nextRequestUrl);
        else

           showNoInternet();


    }

    //Used to call volley .... read the video data here.
    void loadVideos(String url) {

        // Volley delivers both listeners on the main thread, so the fields they touch change only
        // there, while the parsing itself is handed to VideoPageTask to stay off that thread.
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("volley", response);
                            // An empty body starts no parse.
                            if (response != null && !response.isEmpty()) {
                                new VideoListFragment.VideoPageTask().execute(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // error
                    // A failed page no longer counts as loading, so a later scroll asks for it again.
                    loading = false;
                    showContent();
                    // Only a failure while nothing is listed shows an error; once videos are
                    // shown, a failed later page just hides the footer loader through showContent.
                    if (videos.isEmpty()) {
                        // An IOException cause, or no answer at all (a timeout), is treated as a
                        // connectivity problem and gets the retry layout instead of a dialog.
                        if (error.getCause() instanceof IOException || error.networkResponse == null)
                            showNoInternet();
                        else {
                            // see if it is the daily limit exceed or key limit exceed ?
                            try {
                                // networkResponse is non-null here because the null case took the
                                // branch above.
                                String responseBody = new String(error.networkResponse.data, "UTF-8");

                                if (errorDetails != null) {

                                    parseErrorBody(responseBody);
                                    // Only a code of 403 gets the retry message and a key refresh
                                    // with the body's reason; any other code, or a body without
                                    // one, gets the maintenance message.
                                    if (errorDetails.getCode() != null && !errorDetails.getCode().isEmpty()) {
                                        if (errorDetails.getCode().trim().equalsIgnoreCase("403")) {
                                            showErrorDialog("Error occured, Please Try Again!");
                                            refreshApiKey(errorDetails.getReason());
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
                                // A decoding or parsing problem here is reported instead of shown,
                                // so no dialog appears in that case.
                                AppUtils.sendErrorReport(
                                        activity,
                                        activity.getResources().getString(R.string.app_uname),
                                        activity.getResources().getString(R.string.app_pass),
                                        activity.getPackageName(),
                                        e.getMessage() + " Exception On Response of youtube data LimitExceed in VideoLstingActivity ",
                                        String.valueOf(1));
                            }

                        }
                    }
                }
            });

            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // Any exception while building or queueing the request is reported rather than thrown.
            AppUtils.sendErrorReport(
                    activity,
                    activity.getResources().getString(R.string.app_uname),
                    activity.getResources().getString(R.string.app_pass),
                    activity.getPackageName(),
                    e.getMessage() + " Exception On Response of youtube data in VideoLstingActivity ",
                    String.valueOf(1));
        }
    }

    /**
     * AsyncTask to parse the json data of a video page
     */
    class VideoPageTask extends AsyncTask<String, Void, ArrayList<VideoPage>> {
        @Override
        protected ArrayList<VideoPage> doInBackground(String... strings) {
            // Runs on a worker thread; parseResponse reads searchType but writes no fragment
            // state.
            return parseResponse(strings[0]);

        }

        /**
         * Always returns a one-element list. If the JSON fails part way, the page keeps the items
         * gathered before the failure, and a missing nextPageToken becomes "" through optString,
         * which stops paging in onScroll.
         */
        private ArrayList<VideoPage> parseResponse(String jsonText) {
            Log.d("TAG", jsonText);
            ArrayList<VideoPage> pages = new ArrayList<>();
            VideoPage videoPage = new VideoPage();
            // This local list shadows the fragment's videos field; only onPostExecute copies its
            // items into the field.
            ArrayList<VideoItem> videos = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(jsonText);
                videoPage.setNextPageToken(object.optString("nextPageToken").toString());
                videoPage.setTotalResults(object.getJSONObject("pageInfo").optString("totalResults").toString());
                JSONArray items = object.optJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    VideoItem video = new VideoItem();
                    JSONObject snippet = item.getJSONObject("snippet");
                    video.setTitle(snippet.optString("title").toString());
                    video.setDescription(snippet.optString("description").toString());
                    video.setPlayable(true);
                    // Search-type responses carry the id in item.id, playlist responses in
                    // snippet.resourceId.videoId.
                    if(searchType.equalsIgnoreCase("search"))
                        video.setVideoId(item.optString("id").toString());
                    else
                        video.setVideoId(snippet.getJSONObject("resourceId").optString("videoId").toString());


                    // Items without an id are dropped, so a page may add fewer rows than its items
                    // array holds.
                    if(!video.getVideoId().isEmpty()) {
                        video.setViewType(VideoListAdapter.VIDEO_ITEM_TYPE);
                        videos.add(video);
                    }
                    Log.d("Loop", String.valueOf(i)+" "+video.getTitle());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG", jsonText);
            }

            Log.d("Loop", "Firstly ");
            videoPage.setVideos(videos);
            Log.d("Loop", "Videos  " + videoPage.getVideos().size());
            pages.add(videoPage);
            Log.d("Loop", "Videos List  " + pages.size());
            return pages;
        }


        @Override
        protected void onPostExecute(ArrayList<VideoPage> pages) {

            // Runs on the main thread; parseResponse always returns one page. The token is
            // replaced on every page, so the empty token of the last page ends further loading.
            nextPageToken = pages.get(0).getNextPageToken();
            videos.addAll(pages.get(0).getVideos());
            loading = false;
            // The dialog shows only for the first load or a retry, so only then are the list and
            // ad revealed; later pages just hide the footer loader.
            if(loadingDialog.isShowing())
                showContent();
            hideLoader();
            notifyAdapter();
        }

        private void notifyAdapter() {
            if (!hasLoaded) {
                hasLoaded = true;
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Footer indicator for later pages; the null checks make a call before onViewCreated do
     * nothing.
     */
    void showLoader() {
        if (loaderProgressBar != null) {

            loaderProgressBar.setVisibility(View.VISIBLE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    void hideLoader() {
        if (loaderProgressBar != null) {
            loaderProgressBar.setVisibility(View.GONE);
        }
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the backend for a replacement key, sending the app credentials, the rejected key, the
     * error reason and the saved request id and token. The new key is kept only in
     * ApiConstants.youtubeApiKey; a failed call is ignored and the old key stays.
     */
    void refreshApiKey(String errorMessage) {

        // refresh api key

        apiService.requestApiKey(
                activity.getResources().getString(R.string.app_uname),
                activity.getResources().getString(R.string.app_pass)
                , ApiConstants.youtubeApiKey
                , errorMessage
                , AppUtils.getSavedString(activity, activity.getPackageName(), AppConstants.keyRequestIdPref)
                , AppUtils.getSavedString(activity, activity.getPackageName(), AppConstants.keyRequestTokenPref))
                .enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                        // The old key is swapped out of nextRequestUrl before ApiConstants.youtubeApiKey
                        // is overwritten; reversing these two lines would search for the new key,
                        // match nothing, and the Retry button would resend the rejected key.
                        // An error status has no body; the old key then stays.
                        if (response.body() == null)
                            return;
                        nextRequestUrl = nextRequestUrl.replace(ApiConstants.youtubeApiKey, response.body());
                        ApiConstants.youtubeApiKey = response.body();
                    }

                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * The list and ad are hidden while the modal dialog covers the screen; showContent undoes
     * both.
     */
    public void showLoadingDialog() {
        loadingDialog.show();
        adContainerLayout.setVisibility(View.GONE);
        videoList.setVisibility(View.GONE);
    }

    /**
     * Each view is null-checked, so a call made before the views exist only touches those already
     * set.
     */
    public void showContent() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (adContainerLayout != null) {
            adContainerLayout.setVisibility(View.VISIBLE);
        }
        if (videoList != null) {
            videoList.setVisibility(View.VISIBLE);
        }
        hideLoader();
    }

    /**
     * The dialog cannot be dismissed without a choice. Retry resends nextRequestUrl, which carries
     * the new key only if refreshApiKey's answer has arrived by then.
     */
    public void showErrorDialog(String errorMessage) {

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showLoadingDialog();
                        loadVideos(nextRequestUrl);

                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancel leaves the list by popping the fragment back stack.
                        getParentFragmentManager().popBackStack();


                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Expects a body shaped like {"error":{"code":403,"errors":[{"reason":"..."}]}}, which yields
     * code "403" and that reason. On a JSONException the fields keep what they held before the
     * failing step, since the code is written before the reason is read.
     */
    void parseErrorBody(String jsonBody) {

        // parsing JSON

        try {
            JSONObject jsonObj = new JSONObject(jsonBody);
            errorDetails.setCode(String.valueOf(jsonObj.getJSONObject("error").getInt("code")));
            errorDetails.setReason(jsonObj.getJSONObject("error").getJSONArray("errors").getJSONObject(0).getString("reason"));

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Replaces the list with the retry layout; the message's links become clickable through
     * LinkMovementMethod.
     */
    void showNoInternet() {

        loadingDialog.dismiss();
        noInternetLayout.setVisibility(View.VISIBLE);
        retryText.setText(AppUtils.getNoInternetMessage(activity));
        retryText.setMovementMethod(LinkMovementMethod.getInstance());
        videoList.setVisibility(View.GONE);
        // While the network is still down the button does nothing; otherwise it hides the layout
        // and resends nextRequestUrl.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {

                    showLoadingDialog();
                    noInternetLayout.setVisibility(View.GONE);
                    loadVideos(nextRequestUrl);
                }

            }
        });
    }

    /**
     * Called on every scroll and layout pass, so the early return on loading keeps duplicate
     * requests out. The trigger is firstVisibleItem >= totalItemCount - 8 with the header counted:
     * with 50 videos plus the header, totalItemCount is 51 and the next page is asked for once row
     * 43 is first visible.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //Load the next page when the end of the list is near.
        if (category.hasResultLimit() || loading) {
            return;
        }

        if (cachedToken != null) {

            if (firstVisibleItem >= totalItemCount - 8) {
                nextRequestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery).replace("{Key}", ApiConstants.youtubeApiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                // Setting loading before the request makes later onScroll calls return early, so
                // one page is requested at a time; onPostExecute or a failed request clears the flag.
                loading = true;
                showLoader();
                loadVideos(nextRequestUrl);
            }
        } else if (!(null == nextPageToken || nextPageToken.equals(""))) {

            // nextPageToken is null before the first page and empty after the last, so either case
            // stops paging.
            if (firstVisibleItem >= totalItemCount - 8) {
                // The URL is rebuilt with the current key and the page token appended, so a
                // refreshed key applies to every later page.
                if (searchType.equalsIgnoreCase("playlist")) {

                    nextRequestUrl = ApiConstants.playlistUrlTemplate.replace("{playlistId}", playlistId).replace("{Key}", ApiConstants.youtubeApiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                } else {
                    nextRequestUrl = ApiConstants.searchUrlTemplate.replace("{query}", searchQuery).replace("{Key}", ApiConstants.youtubeApiKey).replace("{maxResults}", maxResults) + "&pageToken=" + nextPageToken;
                }

                loading = true;
                showLoader();
                loadVideos(nextRequestUrl);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Position 0 is the header row and is ignored; the first video row, at position 1, is
        // videos.get(0).
        int itemPos = i;
        if (itemPos == 0) {
            return;
        } else {
            itemPos = i - 1;
        }
            Bundle bundle = new Bundle();
            bundle.putString("video_name", videos.get(itemPos).getTitle().trim());
            bundle.putString("video_id", videos.get(itemPos).getVideoId());
            // The title is the analytics event name, with the trimmed title and the id in its
            // bundle.
            analytics.logEvent(videos.get(itemPos).getTitle(), bundle);
            Navigator navigator = new Navigator(getActivity());
            Intent intent;
            try {
                // useFullPagePlayer picks the player: the full-page activity gets the bare id, the
                // web view activity a URL built from webViewUrlTemplate.
                if (ApiConstants.useFullPagePlayer) {
                    intent = new Intent(activity, YouTubeFullPagePlayerActivity.class);
                    intent.putExtra("videoId", videos.get(itemPos).getVideoId());
                    navigator.launch(intent, null);
                } else {
                    intent = new Intent(activity, YouTubePlayerWebviewActivity.class);
                    String url = ApiConstants.webViewUrlTemplate.replace("{VideoID}", videos.get(itemPos).getVideoId());
                    intent.putExtra("url", url);
                    navigator.launch(intent, null);
                }

            }catch (Exception e){
                // A failed launch is reported together with the tapped video's id.
                AppUtils.sendErrorReport(
                        activity,
                        activity.getResources().getString(R.string.app_uname),
                        activity.getResources().getString(R.string.app_pass),
                        activity.getPackageName(),
                        e.getMessage() + " Exception On Click Listner of video item in VideoLstingActivity" +" VideoID ",
                        videos.get(itemPos).getVideoId());
            }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The home item acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated makes a new queue, so this one's threads end with the view.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        analytics.setCurrentScreen(activity, "Video Listing", "ACtivity");
        // videos is assigned in onViewCreated, which runs before onResume once the view exists;
        // notifying here redraws the rows on return, for example from a player activity.
        if (videos.size() > 0)
            adapter.notifyDataSetChanged();

    }
}
