package com.peltador.pk.eighthclassresult.utilities;

/**
 * Templates and keys of the YouTube Data API, the YouTube web player and the SoundCloud API.
 * Every placeholder is replaced by the caller.
 */
public final class ApiConstants {

    private ApiConstants() {
    }

    // Setting: host serving the YouTube- and SoundCloud-shaped APIs (the local server stand-in)
    public static final String API_HOST = "http://127.0.0.1:18089/";

    // ------------------------------------------------------------------ YouTube

    // YouTube Data API key; the server hands out a new one after a 403
    public static String youtubeApiKey = "local-youtube-key";

    // {playlistId}, {maxResults}, {Key}
    public static final String playlistUrlTemplate = API_HOST + "youtube/v3/playlistItems?part=snippet&playlistId={playlistId}&maxResults={maxResults}&key={Key}";
    // {ids}, {maxResults}, {Key}
    public static final String videoDetailsUrlTemplate = API_HOST + "youtube/v3/videos?part=snippet&id={ids}&maxResults={maxResults}&key={Key}";
    // {query}, {maxResults}, {Key}
    public static final String searchUrlTemplate = API_HOST + "youtube/v3/search?part=snippet&type=video&q={query}&maxResults={maxResults}&key={Key}";

    // Page played by YouTubePlayerWebviewActivity: {VideoID}
    public static final String webViewUrlTemplate = API_HOST + "youtube/embed/{VideoID}";

    // true: videos open in YouTubeFullPagePlayerActivity, false: in YouTubePlayerWebviewActivity
    public static boolean useFullPagePlayer = false;

    // ------------------------------------------------------------------ SoundCloud

    public static final String CLIENT_ID = "local-soundcloud-client";

    // {playlistId}, {clientId}, {maxResults}
    public static final String PLAYLIST_TRACKS_URL = API_HOST + "soundcloud/playlists/{playlistId}?client_id={clientId}&limit={maxResults}";
    // {clientid}, {keyword}, {maxResults}
    public static final String SEARCH_TRACKS_URL = API_HOST + "soundcloud/tracks?client_id={clientid}&q={keyword}&limit={maxResults}";
}
