// Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxError (not served here).
package com.applovin.mediation;

/**
 * Why an ad could not be loaded or displayed.
 */
public interface MaxError {
    String getMessage();
}
