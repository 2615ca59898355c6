package com.peltador.pk.eighthclassresult.datamodel;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page of the home screen (ApiService.getHomeData): its panels and banners, the page
 * count, and the settings HomeFragment stores for the other screens.
 */
public class HomePage {

    private ArrayList<PanelItem> panels;
    private ArrayList<Banner> banners;
    private int totalPages;
    // Stored under "theme" and "adsensaccess" in AppConstants.appPrefName
    private ThemeConfig theme;
    private AdSenseAccess adSenseAccess;
    // Stored under "disclaimer" and "KEY_Youtube_API_KEY" in AppConstants.appPrefName
    private String disclaimer;
    private String youtubeApiKey;
    // Stored under AppConstants.keyRequestIdPref / keyRequestTokenPref in the package-name file
    private String requestId;
    private String requestToken;
    // Ad unit ids keyed by their preference keys (AppConstants.keyNetworkOneBannerId, ...)
    private Map<String, String> adUnitIds;

    public ArrayList<PanelItem> getPanels() {
        return panels;
    }

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public ThemeConfig getTheme() {
        return theme;
    }

    public AdSenseAccess getAdSenseAccess() {
        return adSenseAccess;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getYoutubeApiKey() {
        return youtubeApiKey;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public Map<String, String> getAdUnitIds() {
        return adUnitIds;
    }
}
