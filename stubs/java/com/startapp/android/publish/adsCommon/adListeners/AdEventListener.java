// Stand-in for the StartApp SDK (not served here): written from this app's calls.
// No ad loads unless a test calls StartAppAd.setTestFill(true).
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
