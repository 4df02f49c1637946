// Stand-in for the Facebook Audience Network SDK (not served here): written from this app's calls.
// No ad ever fills unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = AdSettings.deliver(this, listener);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad is displayed and then closed by the user; an unloaded one reports an error. */
    public boolean show() {
        final boolean shown = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (shown) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
        return shown;
    }

    @Override
    public void destroy() {
    }
}
