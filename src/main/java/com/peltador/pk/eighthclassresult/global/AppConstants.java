package com.peltador.pk.eighthclassresult.global;

/**
 * Constants and the shared static state of the app: preference names and keys, server folders
 * (each is appended to R.string.main_url, which ends with '/'), ad unit ids loaded from the
 * preferences, ad pacing and the home paging state.
 */
public final class AppConstants {

    private AppConstants() {
    }

    // ------------------------------------------------------------------ preferences

    // Preferences file holding the stored settings ("theme", "adsensaccess", "disclaimer",
    // "KEY_Youtube_API_KEY" and the ad unit ids). SplashActivity sets it to app_name with spaces
    // turned into '_'; the initial value is the same, so screens opened before the splash read
    // the same file.
    public static String appPrefName = "Eighth_Class_Result";

    // Keys in the preferences file named after the package name
    public static final String countryKey = "country";
    public static final String keyRequestIdPref = "requestId";
    public static final String keyRequestTokenPref = "requestToken";

    // Key of the news panel style last bound on the home screen
    public static final String CURRENT_PANEL_KEY = "currentPanel";

    // ------------------------------------------------------------------ ad unit ids

    // Keys of the ad unit ids in appPrefName
    public static final String keyNetworkOneBannerId = "networkOneBannerId";
    public static final String keyNetworkOneInterstitialId = "networkOneInterstitialId";
    public static final String keyNetworkOneNativeId = "networkOneNativeId";
    public static final String keyNetworkOneRewardedId = "networkOneRewardedId";
    public static final String fifthAdUnitKey = "networkOneFifthId";
    public static final String keyNetworkTwoBannerId = "networkTwoBannerId";
    public static final String keyNetworkTwoInterstitialId = "networkTwoInterstitialId";
    public static final String keyAudienceNetworkBannerId = "audienceNetworkBannerId";
    public static final String keyAudienceNetworkFullId = "audienceNetworkFullId";
    public static final String keyAudienceNetworkNativeId = "audienceNetworkNativeId";
    public static final String keyNetworkFiveAdId = "networkFiveAdId";

    // Ad unit ids, loaded from appPrefName by the browser screens
    public static String networkOneBannerId = "";
    public static String networkOneInterstitialId = "";
    public static String networkOneNativeId = "";
    public static String networkOneRewardedId = "";
    public static String fifthAdUnitId = "";
    public static String networkTwoBannerId = "";
    public static String networkTwoInterstitialId = "";
    public static String audienceNetworkBannerId = "";
    public static String audienceNetworkFullId = "";
    public static String audienceNetworkNativeId = "";
    public static String networkFiveAdId = "";

    // ------------------------------------------------------------------ ad pacing

    // An interstitial is tried on every INTERSTITIAL_CLICK_THRESHOLD-th counted tap
    public static final int INTERSTITIAL_CLICK_THRESHOLD = 3;
    // Milliseconds the loading dialog stays up before an interstitial is shown
    public static final long AD_DIALOG_DELAY = 1000L;
    // Whether going back in the search screen may show an interstitial
    public static final boolean SHOW_INTERSTITIAL = true;

    // ------------------------------------------------------------------ images

    // Fade-in duration in milliseconds of the image loader's displayer
    public static final int FADE_DURATION = 500;

    // Server folders
    public static final String PDF_PATH = "files/pdf/";
    public static final String PDF_IMAGE_PATH = "images/pdf/";
    public static final String BANNER_IMAGE_PATH = "images/banners/";
    public static final String VIDEO_THUMBNAIL_PATH = "images/videos/";
    public static final String WALLPAPER_IMAGE_PATH = "images/wallpapers/";
    public static final String EXTERNAL_LINK_IMAGE_PATH = "images/links/";
    public static final String CATEGORY_IMAGE_PATH = "images/categories/";
    public static final String CATEGORY_ICON_PATH = "images/icons/";
    public static final String THUMB_PATH = "images/thumbs/";
    public static final String NEWS_IMAGE_PATH = "images/news/";
    public static final String PROMOTION_PATH = "images/promotions/";
    public static final String IMAGE_CATEGORY_PATH = "images/imagecategories/";
    public static final String audioImagePath = "images/audio/";

    // ------------------------------------------------------------------ state

    // Home paging: pages loaded so far, the page to request next, and whether the last page
    // has arrived
    public static int loadCount = 0;
    public static int currentPage = 1;
    public static boolean isLoaded = false;

    // Index of the song opened in the player, and of the song playing when opened from the
    // notification
    public static int selectedPosition = -1;
    public static int notificationPosition = -1;
}
