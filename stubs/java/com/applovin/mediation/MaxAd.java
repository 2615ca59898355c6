// Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAd (not served here).
package com.applovin.mediation;

/**
 * An ad that was loaded, displayed or hidden.
 */
public interface MaxAd {
}
