// Stand-in for the Facebook Audience Network SDK (not served here): written from this app's calls.
// No ad ever fills unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    private static boolean testFill;

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE,
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void addTestDevice(String deviceHash) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    /** Stand-in only: lets a test make the following loads fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Reports the result of a load to the listener on the main thread, as the SDK does. */
    static boolean deliver(final Ad ad, final AdListener listener) {
        final boolean filled = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
        return filled;
    }
}
