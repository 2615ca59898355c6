// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest (not served here).
package com.google.android.gms.ads;

/**
 * An ad request. The stand-in carries no targeting; it is only built and handed to the load calls.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
