/*
 * Read-only holder of the ad switches and network numbers: it has no setters, so its fields are
 * set only when the stored JSON is read into it. A field never set stays false or 0, and 0 matches
 * none of the five network numbers. Each placement pairs a boolean switch with an int, named
 * network, type or status. The class does no checks of its own: it does not check ranges or tie a
 * placement switch to the general one.
 */
package com.peltador.pk.eighthclassresult.datamodel;

/**
 * Ad configuration stored as JSON under "adsensaccess" in AppConstants.appPrefName. Each
 * placement has its own switch and network number (1 = network one, 2 = network two,
 * 3 = MAX, 4 = audience network, 5 = network five).
 */
public class AdSenseAccess {

    // General switch and network
    private boolean enabled;
    /**
     * Uses the numbering of the class comment; it is 0 when unset.
     */
    private int adNetworkType;

    // Interstitials
    private boolean interstitialEnabled;
    private int interstitialNetwork;
    private boolean listingInterstitialEnabled;
    /**
     * Kept as a plain int with no range check, like every number in this class.
     */
    private int listingInterstitialType;

    // Banners
    private boolean bannerEnabled;
    private int bannerNetwork;
    /**
     * The primary and secondary banners have no switch of their own here, only bannerEnabled.
     */
    private int primaryBannerStatus;
    private int secondaryBannerStatus;
    private boolean browserBannerEnabled;
    private int browserBannerType;
    private boolean listingBannerEnabled;
    private int listingBannerType;
    private boolean newsBannerEnabled;
    private int newsBannerStatus;
    private boolean pdfBannerEnabled;
    private int pdfBannerStatus;

    public boolean isEnabled() {
        return enabled;
    }

    public int getAdNetworkType() {
        return adNetworkType;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public int getInterstitialNetwork() {
        return interstitialNetwork;
    }

    public boolean isListingInterstitialEnabled() {
        return listingInterstitialEnabled;
    }

    public int getListingInterstitialType() {
        return listingInterstitialType;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public int getBannerNetwork() {
        return bannerNetwork;
    }

    public int getPrimaryBannerStatus() {
        return primaryBannerStatus;
    }

    public int getSecondaryBannerStatus() {
        return secondaryBannerStatus;
    }

    public boolean isBrowserBannerEnabled() {
        return browserBannerEnabled;
    }

    public int getBrowserBannerType() {
        return browserBannerType;
    }

    public boolean isListingBannerEnabled() {
        return listingBannerEnabled;
    }

    public int getListingBannerType() {
        return listingBannerType;
    }

    public boolean isNewsBannerEnabled() {
        return newsBannerEnabled;
    }

    public int getNewsBannerStatus() {
        return newsBannerStatus;
    }

    public boolean isPdfBannerEnabled() {
        return pdfBannerEnabled;
    }

    public int getPdfBannerStatus() {
        return pdfBannerStatus;
    }
}
