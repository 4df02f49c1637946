// Stand-in for the StartApp SDK (not served here): written from this app's calls. No ad is ever shown.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
