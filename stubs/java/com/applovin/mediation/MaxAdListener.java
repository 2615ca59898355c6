// Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAdListener (not served here).
package com.applovin.mediation;

/**
 * Reports what happens to a full-screen ad after showAd.
 */
public interface MaxAdListener {
    void onAdHidden(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
