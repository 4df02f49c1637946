// Stand-in for the Facebook Audience Network SDK (not served here): written from this app's calls.
// No ad ever fills unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
