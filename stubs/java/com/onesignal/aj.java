// Stand-in for OneSignal push (not served under these names), named as AppController calls it.
// No push service is reached and no notification ever arrives.
package com.onesignal;

import android.content.Context;

public class aj {
    /** Log levels. */
    public enum i {
        WARN, VERBOSE
    }

    /** How a notification shows while the app is in focus. */
    public enum l {
        Notification
    }

    /** Notification received handler. */
    public interface k {
        void a(aa notification);
    }

    /** Notification opened handler. */
    public interface j {
        void a(ac result);
    }

    public static class Builder {
        public Builder a(k handler) {
            return this;
        }

        public Builder a(j handler) {
            return this;
        }

        public Builder a(l displayOption) {
            return this;
        }

        /** Init. */
        public void a() {
        }
    }

    /** Sets the log levels. */
    public static void a(i logLevel, i visualLevel) {
    }

    /** Starts the init. */
    public static Builder b(Context context) {
        return new Builder();
    }

    /** Clears the shown notifications; there are none. */
    public static void p() {
    }
}
