package com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model;

import java.util.ArrayList;

/**
 * The promo server's version info, read with Gson; the first version is the newest.
 */
public class AppState {

    /** Set once the update dialog has been shown in this process. */
    public static boolean updateDialogShown;

    private ArrayList<AppVersion> versions;

    public ArrayList<AppVersion> getVersions() {
        return versions;
    }

    public static class AppVersion {
        private int versionCode;

        public int getVersionCode() {
            return versionCode;
        }
    }
}
