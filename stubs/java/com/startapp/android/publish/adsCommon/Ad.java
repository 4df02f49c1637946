// Stand-in for the StartApp SDK (not served here): written from this app's calls. No ad is ever shown.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
