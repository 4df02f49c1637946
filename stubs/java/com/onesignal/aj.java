// Stand-in for OneSignal push (not served under these names), named as AppController calls it.
// No push service is reached: init keeps the handlers and no notification ever arrives.
package com.onesignal;

import android.content.Context;

public class aj {
    static k receivedHandler;
    static j openedHandler;
    static l displayOption;

    /** Log levels. */
    public enum i {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    /** How a notification shows while the app is in focus. */
    public enum l {
        None, InAppAlert, Notification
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
        private k received;
        private j opened;
        private l option;

        public Builder a(k handler) {
            received = handler;
            return this;
        }

        public Builder a(j handler) {
            opened = handler;
            return this;
        }

        public Builder a(l displayOption) {
            option = displayOption;
            return this;
        }

        /** Init. */
        public void a() {
            receivedHandler = received;
            openedHandler = opened;
            displayOption = option;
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
