// Stand-in for the StartApp SDK (not served here): written from this app's calls. No ad is ever shown.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/** An empty banner: it reports at once that it received no ad. */
public class Banner extends FrameLayout {
    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        post(() -> listener.onFailedToReceiveAd(this));
    }
}
