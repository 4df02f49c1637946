// Stand-in for the Facebook Audience Network SDK (not served here): written from this app's calls.
// No ad ever fills unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final AdSize size;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        if (AdSettings.deliver(this, listener)) {
            setMinimumHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
        }
    }

    @Override
    public void destroy() {
    }
}
