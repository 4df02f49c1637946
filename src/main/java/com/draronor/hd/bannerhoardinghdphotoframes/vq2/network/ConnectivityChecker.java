package com.draronor.hd.bannerhoardinghdphotoframes.vq2.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AppController;

/**
 * Tells whether the device has a connected active network, asked through the application context.
 */
public class ConnectivityChecker {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
