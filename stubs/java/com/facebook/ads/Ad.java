// Stand-in for the Meta Audience Network SDK interface com.facebook.ads.Ad (not served here).
package com.facebook.ads;

/**
 * An ad of any format.
 */
public interface Ad {
}
