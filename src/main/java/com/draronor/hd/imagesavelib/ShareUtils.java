/*
 * Two static helpers: a package lookup that reports whether an app is installed, and a send intent
 * aimed at the Twitter package named in resources.
 */
package com.draronor.hd.imagesavelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;

import java.io.File;

/**
 * Sharing the saved image to a given app.
 */
public class ShareUtils {

    public static boolean isAppInstalled(String packageName, Activity activity) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which becomes false.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends the image and the message to the Twitter app through the app's FileProvider. */
    public static void shareOnTwitter(Context context, String message, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(context.getString(R.string.twitter_package));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The file is exposed as a content URI from the provider whose authority is the package
        // name plus .provider; the file has to lie under a path that provider declares.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                context.getPackageName() + ".provider", new File(imagePath)));
        // Lets the receiving app read that content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
