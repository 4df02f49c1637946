// Stand-in for the StartApp SDK (not served here): written from this app's calls. No ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC,
        FULLPAGE,
        OFFERWALL,
        VIDEO
    }

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
    }

    /** Nothing is ever loaded, so the listener hears "not displayed" on the main thread. */
    public boolean showAd(final AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
        return false;
    }

    /** The splash screen shows nothing. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }
}
