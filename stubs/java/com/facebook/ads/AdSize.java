// Stand-in for the Facebook Audience Network SDK (not served here): written from this app's calls.
// No ad ever fills unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
