// Stand-in for OneSignal push (not served under these names), named as AppController calls it:
// a received notification.
package com.onesignal;

public class aa {
}
