// Stand-in for the StartApp SDK (not served here): written from this app's calls.
// No ad loads unless a test calls StartAppAd.setTestFill(true).
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
