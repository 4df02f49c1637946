// Stand-in for the StartApp SDK (not served here): written from this app's calls.
// No ad loads unless a test calls StartAppAd.setTestFill(true).
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        AUTOMATIC,
        FULLPAGE,
        OFFERWALL,
        VIDEO
    }

    private static boolean testFill;
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    /** Stand-in only: lets a test make the following loads fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Reports the result of the load to the listener on the main thread, as the SDK does. */
    public void loadAd(AdMode mode, final AdEventListener listener) {
        final boolean filled = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = filled;
            if (filled) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    /** A loaded ad is displayed and then closed by the user; else the listener hears "not displayed". */
    public boolean showAd(final AdDisplayListener listener) {
        final boolean shown = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) {
                listener.adDisplayed(this);
                listener.adHidden(this);
            } else {
                listener.adNotDisplayed(this);
            }
        });
        return shown;
    }

    /** The splash screen shows nothing. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }
}
