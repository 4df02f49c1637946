package com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Background work and the storage permission request.
 */
public class AsyncUtils {

    public static final int STORAGE_PERMISSION_REQUEST = 1001;

    /** Waits for the permission result; run when it is granted. */
    private static Runnable pendingOnGranted;

    public static void runAsync(Activity activity, Runnable task) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    /**
     * Runs onGranted now when the photos may be read (READ_MEDIA_IMAGES from Android 13 on,
     * READ_EXTERNAL_STORAGE before); else asks for it, first showing the rationale
     * in a snackbar inside snackbarParent when Android says one is due.
     */
    public static void requestStoragePermission(final Activity activity, View snackbarParent,
                                                String rationale, Runnable onGranted) {
        final String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        pendingOnGranted = onGranted;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Snackbar.make(snackbarParent, rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, v -> ActivityCompat.requestPermissions(activity,
                            new String[]{permission}, STORAGE_PERMISSION_REQUEST))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, STORAGE_PERMISSION_REQUEST);
        }
    }

    /** Hands on an activity's permission result: a grant runs the waiting task. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Runnable onGranted = pendingOnGranted;
        if (requestCode != STORAGE_PERMISSION_REQUEST || onGranted == null) {
            return;
        }
        pendingOnGranted = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
        }
    }
}
