// Stand-in for the Facebook Audience Network SDK (not served here): written from this app's calls.
// No ad ever fills unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
    }
}
