/*
 * Every public method ends in one ACTION_VIEW intent started from the given activity. openLink
 * decides between opening the address as it is and building a store details address; openUrl only
 * forwards to it.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AdConfig;

/**
 * Opens promo links. A link is either a web address, opened as it is, or a package name, which
 * opens that app's store page.
 */
public class AppNavigator {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=";

    public static void openLink(Activity activity, String link) {
        if (link.startsWith("http://") || link.startsWith("https://")) {
            view(activity, link);
        } else {
            openAppPage(activity, link);
        }
    }

    public static void openUrl(Activity activity, String link) {
        openLink(activity, link);
    }

    public static void openAppPage(Activity activity, String packageName) {
        view(activity, STORE_PAGE + packageName);
    }

    /**
     * The developer page is keyed by AdConfig.appTag.
     */
    public static void openMoreApps(Activity activity) {
        view(activity, DEVELOPER_PAGE + AdConfig.appTag);
    }

    private static void view(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
