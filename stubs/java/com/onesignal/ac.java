// Stand-in for OneSignal push (not served under these names), named as AppController calls it:
// the result of opening a notification.
package com.onesignal;

public class ac {
}
