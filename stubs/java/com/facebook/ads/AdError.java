// Stand-in for the Meta Audience Network SDK class com.facebook.ads.AdError (not served here).
package com.facebook.ads;

/**
 * Why an ad could not be loaded.
 */
public class AdError {

    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
