package com.peltador.pk.eighthclassresult.interfaces;

import com.peltador.pk.eighthclassresult.datamodel.AudioItem;
import com.peltador.pk.eighthclassresult.datamodel.DataModelRequest;
import com.peltador.pk.eighthclassresult.datamodel.HomePage;
import com.peltador.pk.eighthclassresult.datamodel.ImageCategory;
import com.peltador.pk.eighthclassresult.datamodel.NewsResponse;
import com.peltador.pk.eighthclassresult.datamodel.PanelResponse;
import com.peltador.pk.eighthclassresult.datamodel.PdfItem;
import com.peltador.pk.eighthclassresult.datamodel.PlaylistResponse;
import com.peltador.pk.eighthclassresult.datamodel.Track;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Calls to the app's server (paths relative to R.string.main_url) and, by full URL, to the
 * SoundCloud-shaped API. Plain-text answers (Call<String>) need the scalars converter ahead of
 * the Gson one.
 */
public interface ApiService {

    // One page of the home screen, with the settings the other screens read
    @FormUrlEncoded
    @POST("api/home")
    Call<HomePage> getHomeData(@Field("username") String username,
                               @Field("password") String password,
                               @Field("packageName") String packageName,
                               @Field("page") int page,
                               @Field("country") String country,
                               @Field("requestId") String requestId,
                               @Field("requestToken") String requestToken);

    @POST("api/audios")
    Call<ArrayList<AudioItem>> getAudioList(@Body DataModelRequest request);

    @POST("api/pdfs")
    Call<ArrayList<PdfItem>> getPdfList(@Body DataModelRequest request);

    // Image categories of an IMAGE category (ImageListingActivity)
    @POST("api/imagecategories")
    Call<ArrayList<ImageCategory>> getImageCategories(@Body DataModelRequest request);

    @FormUrlEncoded
    @POST("api/morepanels")
    Call<PanelResponse> getMorePanels(@Field("username") String username,
                                      @Field("password") String password,
                                      @Field("panelId") String panelId,
                                      @Field("packageName") String packageName,
                                      @Field("requestId") String requestId,
                                      @Field("requestToken") String requestToken);

    // A null keyword is left out of the form
    @FormUrlEncoded
    @POST("api/search")
    Call<PanelResponse> searchCategories(@Field("packageName") String packageName,
                                         @Field("keyword") String keyword,
                                         @Field("requestId") String requestId,
                                         @Field("username") String username,
                                         @Field("password") String password,
                                         @Field("requestToken") String requestToken);

    @FormUrlEncoded
    @POST("api/relatednews")
    Call<NewsResponse> getRelatedNews(@Field("username") String username,
                                      @Field("password") String password,
                                      @Field("newsId") int newsId,
                                      @Field("packageName") String packageName,
                                      @Field("requestId") String requestId,
                                      @Field("requestToken") String requestToken);

    // Asks for a new YouTube Data API key after a 403; the answer is the key as plain text
    @FormUrlEncoded
    @POST("api/youtubekey")
    Call<String> requestApiKey(@Field("username") String username,
                               @Field("password") String password,
                               @Field("apiKey") String apiKey,
                               @Field("reason") String reason,
                               @Field("requestId") String requestId,
                               @Field("requestToken") String requestToken);

    // Reports a failure; the answer is plain text
    @FormUrlEncoded
    @POST("api/errorreport")
    Call<String> reportError(@Field("username") String username,
                             @Field("password") String password,
                             @Field("packageName") String packageName,
                             @Field("message") String message,
                             @Field("referenceId") String referenceId);

    // SoundCloud playlist, URL from ApiConstants.PLAYLIST_TRACKS_URL
    @GET
    Call<PlaylistResponse> getPlaylist(@Url String url);

    // SoundCloud track search, URL from ApiConstants.SEARCH_TRACKS_URL; the body is a bare array
    @GET
    Call<ArrayList<Track>> getTracks(@Url String url);
}
