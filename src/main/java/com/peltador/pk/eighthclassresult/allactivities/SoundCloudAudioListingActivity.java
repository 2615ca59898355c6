/*
 * Shows a list of audio tracks for one category, which arrives as JSON in the launching intent and
 * is loaded either from a playlist or from a keyword search. onCreate reads the category, applies
 * the saved theme and ad settings, and builds the request URL from a template. It then calls
 * fetchPlaylist or fetchTracks, or showNoInternet when there is no network. Each fetch shows the
 * loading dialog, and its Retrofit callback turns tracks into AudioItem rows, attaches the adapter
 * and a one-time banner, and switches the views. The url and isPlaylist fields are set once in
 * onCreate and reused by both retry paths.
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
import com.peltador.pk.eighthclassresult.datamodel.PlaylistResponse;
import com.peltador.pk.eighthclassresult.datamodel.Track;
import com.peltador.pk.eighthclassresult.datamodel.ThemeConfig;
import com.peltador.pk.eighthclassresult.global.AppConstants;
import com.peltador.pk.eighthclassresult.interfaces.ApiService;
import com.peltador.pk.eighthclassresult.utilities.AdManager;
import com.peltador.pk.eighthclassresult.utilities.AdViewFactory;
import com.peltador.pk.eighthclassresult.utilities.ApiConstants;
import com.peltador.pk.eighthclassresult.utilities.AppUtils;
import com.peltador.pk.eighthclassresult.utilities.NetworkUtils;
import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoundCloudAudioListingActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private String url="";
    private String keyword="";
    /**
     * Goes into the URL as text; it is replaced by the category's result limit when that limit is
     * above zero.
     */
    private String maxResults="50";
    private String playlistId="";
    private RecyclerView recyclerView;
    private LinearLayout bottomLayout,nativeLayout,noInternetLayout;
    private TextView errorText;
    private Button retryButton;
    private AudioListingAdapter adapter;
    private ApiService apiService;
    private ArrayList<Track> tracks;
    private Category category;
    /**
     * Read from the intent extra "source" and -1 when the extra is absent; the value 100 makes
     * back and up open ActivityMain instead of only closing this screen.
     */
    private int source;
    private boolean isPlaylist=false;
    /**
     * Rows handed to the adapter: two blank AudioItems, then one item per track, appended by the
     * fetch callbacks.
     */
    private ArrayList<AudioItem> listItems;
    private AdSenseAccess adsenseConfig;
    /**
     * Set to false by the first response handled while ad settings exist, so later retries do not
     * add a second banner view.
     */
    private boolean firstLoad=true;
    private ThemeConfig theme;
    /**
     * Created only when interstitials are enabled on network 1; otherwise it stays null.
     */
    private AdManager adManager;

    /**
     * Dismisses the loading dialog, reveals the list and both ad rows, and hides the retry panel;
     * the isShowing check makes repeat calls harmless.
     */
    void showContent(){
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        nativeLayout.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }


    /**
     * The reverse of showContent: it hides the list and both ad rows and shows the retry panel.
     */
    void showError(){
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        recyclerView.setVisibility(View.GONE);
        nativeLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the retry panel as it is, so a caller coming from that panel hides it first, as the
     * retry button does.
     */
    void showLoading(){
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
        recyclerView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        nativeLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the same routing as the up button: source 100 starts ActivityMain and closes this
     * screen, and any other value, including the -1 default, gets normal back behaviour.
     */
    @Override
    public void onBackPressed() {

        if (source != -1) {

            if (source == 100) {
                startActivity(new Intent(SoundCloudAudioListingActivity.this, ActivityMain.class));
                finish();
            }  else {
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

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Data is Loading...");
        // Not cancelable, so back cannot close it while a request is pending. Only showContent or
        // showError dismiss it, or onDestroy when the screen goes.
        progressDialog.setCancelable(false);



        tracks=new ArrayList<>();
        listItems=new ArrayList<>();
        Gson gson = new Gson();
        // The sender must use this exact key, spelling included, and must supply the category
        // JSON, because every later step reads category directly.
        String categoryJson=getIntent().getStringExtra("CatgeroryObject");
        source=getIntent().getIntExtra("source",-1);
        category=gson.fromJson(categoryJson, Category.class);
        recyclerView=(RecyclerView)findViewById(R.id.audioListingRecycleView);
        bottomLayout=(LinearLayout)findViewById(R.id.audio_bottom_linear_layout);
        nativeLayout=(LinearLayout)findViewById(R.id.audio_native_linear_layout);
        noInternetLayout=(LinearLayout)findViewById(R.id.audio_list_no_internet_layout);
        errorText=(TextView)findViewById(R.id.audio_list_retry_text);
        retryButton=(Button)findViewById(R.id.audio_list_retry_button);
        AppUtils.setupActivity(this);

        // The theme is optional. Without a saved one the action bar keeps its default colour.
        // getActionBarColor must be a string Color.parseColor accepts, such as "#RRGGBB".
        theme=AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName,"theme", ThemeConfig.class);
        if(theme!=null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getActionBarColor())));



        }



        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        apiService= ServiceLocator.getClient(getApplicationContext()).create(ApiService.class);

        //Ad
        adsenseConfig=AppUtils.getSavedObject(getApplicationContext(), AppConstants.appPrefName,"adsensaccess",AdSenseAccess.class);
        if(adsenseConfig!=null){
            if(adsenseConfig.isInterstitialEnabled()){

                if(adsenseConfig.getInterstitialNetwork()==1){
                    adManager=new AdManager(this);
                    this.adManager.loadInterstitialAd();
                }




            }
        }

        // A limit of 0 or less keeps the default of 50.
        if(category.getResultLimit()>0) {
            maxResults = category.getResultLimit() + "";
        }


        // The playlist template is filled through {playlistId}, {clientId} and {maxResults}, while
        // the search template uses a lower-case {clientid}. Each replace must match its own
        // template's spelling, or the placeholder stays in the URL.
        if(category.isPlaylist()){
           playlistId=category.getPlaylistId();
            url=ApiConstants.PLAYLIST_TRACKS_URL.replace("{playlistId}",playlistId)
                    .replace("{clientId}",ApiConstants.CLIENT_ID)
                    .replace("{maxResults}",maxResults);
            isPlaylist=true;
        }else {
            // The keyword is URL-encoded, so "class 8 math" gives "class%208%20math".
            keyword=Uri.encode(category.getSearchQuery());
            isPlaylist=false;
            url=ApiConstants.SEARCH_TRACKS_URL.replace("{clientid}",ApiConstants.CLIENT_ID)
                    .replace("{keyword}",keyword)
                    .replace("{maxResults}",maxResults);
        }






        // This check only decides between loading and the retry panel; a request can still fail
        // later and end up in onFailure.
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            if(isPlaylist){
                fetchPlaylist(url);
            }else {
                fetchTracks(url);
            }

        }
        else {

            showNoInternet();


        }



    }


    /**
     * Hooks the menu's search view to the searchable configuration that SearchManager holds for
     * this activity's component.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.detail_activity_menu, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return true;



    }

    /**
     * Up (home) follows the same source rule as back, but for any other source it calls finish
     * directly; super still runs after the switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId())
        {
            case android.R.id.home:
                if (source != -1) {

                    if (source == 100) {
                        startActivity(new Intent(SoundCloudAudioListingActivity.this, ActivityMain.class));
                        finish();

                    } else {

                        finish();
                    }

                } else {
                    finish();
                }

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The screen may be turned while a request is pending; its loading dialog goes with it.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }








    /**
     * Requests the full playlist URL and fills the list from the tracks inside the response
     * object. In onFailure an IOException is treated as lost connectivity and shows the retry
     * panel; any other throwable shows the content plus the maintenance dialog.
     */
    void fetchPlaylist(String playlistUrl){

        showLoading();
        apiService.getPlaylist(playlistUrl).enqueue(new Callback<PlaylistResponse>() {
            @Override
            public void onFailure(Call<PlaylistResponse> call, Throwable t) {
                if(t instanceof IOException){
                    showNoInternet();
                }else{
                    showContent();
                    showServerError();

                }
            }

            @Override
            public void onResponse(Call<PlaylistResponse> call, Response<PlaylistResponse> response) {

                // A missing body gives null tracks, so no rows are built, but the banner step and
                // showContent below still run.
                tracks=response.body()==null?null:response.body().getTracks();


                if(tracks!=null){
                    if(tracks.size()>0){

                        // two empty items ahead of the tracks
                        listItems.add(new AudioItem());
                        listItems.add(new AudioItem());
                        for (Track track:tracks){
                            // The client id is appended with "?", so the stream URL is expected to
                            // carry no query string of its own.
                            String streamUrl=track.getStreamUrl()+"?client_id="+ ApiConstants.CLIENT_ID;

                            String trackName=track.getTitle();
                            String artWork=track.getArtworkUrl();
                            int trackId=track.getId();
                            // Every track row is built with true; the two blank rows above use the
                            // no-argument constructor.
                            listItems.add(new AudioItem(trackId,trackName,artWork,true,streamUrl));


                        }


                        // A new adapter and layout manager are attached for each non-empty result,
                        // and the category name and description go to the adapter together with
                        // the rows.
                        adapter =new AudioListingAdapter(listItems,SoundCloudAudioListingActivity.this,SoundCloudAudioListingActivity.this,category.getName(),category.getDescription());
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                    }



                }

                // the banner is added only once
                if(adsenseConfig!=null&&firstLoad){
                    if(adsenseConfig.isBannerEnabled()){
                        // The banner view is added only for network 1, but the bottom row becomes
                        // visible whenever banners are enabled.
                        if(adsenseConfig.getBannerNetwork()==1) {
                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    firstLoad=false;

                }

                showContent();








            }
        });
    }

    /**
     * Works like fetchPlaylist, except that the search endpoint returns a bare array of tracks and
     * an unsuccessful response is handled explicitly.
     */
    void fetchTracks(String trackUrl){
        showLoading();
        apiService.getTracks(trackUrl).enqueue(new Callback<ArrayList<Track>>() {
            @Override
            public void onFailure(Call<ArrayList<Track>> call, Throwable t) {
                if(t instanceof IOException){
                    showNoInternet();
                }else{
                    showContent();
                    showServerError();

                }
            }

            @Override
            public void onResponse(Call<ArrayList<Track>> call, Response<ArrayList<Track>> response) {

                tracks=response.body();
                // Here the content is shown before the list is built. An empty result leaves an
                // empty list rather than an error; an error answer shows the maintenance dialog.
                showContent();
                // Returning here skips both the rows and the banner, so firstLoad stays true until
                // a successful answer arrives.
                if(!response.isSuccessful()){
                    showServerError();
                    return;
                }
                if(tracks!=null){
                    if(tracks.size()>0){

                        // two empty items ahead of the tracks
                        listItems.add(new AudioItem());
                        listItems.add(new AudioItem());
                        for (Track track:tracks){
                            String streamUrl=track.getStreamUrl()+"?client_id="+ ApiConstants.CLIENT_ID;

                            String trackName=track.getTitle();
                            String artWork=track.getArtworkUrl();
                            int trackId=track.getId();
                            listItems.add(new AudioItem(trackId,trackName,artWork,true,streamUrl));


                        }


                        adapter =new AudioListingAdapter(listItems,SoundCloudAudioListingActivity.this,SoundCloudAudioListingActivity.this,category.getName(),category.getDescription());
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);

                    }



                }

                // the banner is added only once
                if(adsenseConfig!=null&&firstLoad){
                    if(adsenseConfig.isBannerEnabled()){
                        if(adsenseConfig.getBannerNetwork()==1) {
                            bottomLayout.addView(AdViewFactory.createBannerView(getApplicationContext()));
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    firstLoad=false;

                }








            }
        });
    }

    /**
     * Shows the retry panel with a message from AppUtils; LinkMovementMethod lets links in that
     * message be tapped. setOnClickListener replaces any earlier listener, so repeated calls leave
     * one listener on the button.
     */
    public void showNoInternet() {

        showError();
        errorText.setText(AppUtils.getNoInternetMessage(getApplicationContext()));
        errorText.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With still no network the tap does nothing and the panel stays; otherwise the
                // panel is hidden and the same url is requested again by its type.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    recyclerView.setVisibility(View.VISIBLE);
                    nativeLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);

                    if(isPlaylist){
                        fetchPlaylist(url);
                    }else {
                        fetchTracks(url);
                    }

                }

            }
        });

    }

    /**
     * Builds a dialog that back cannot close, so the user must pick one of two buttons: Retry
     * repeats the same request type with the stored url, and Cancel closes the activity.
     */
    public void showServerError() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setMessage("Our Server is under Maintaince");
        builder.setCancelable(false);


        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if(isPlaylist){
                    fetchPlaylist(url);
                }else {
                    fetchTracks(url);
                }

            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });


        final AlertDialog dialog = builder.create();
        dialog.show();

    }

}
