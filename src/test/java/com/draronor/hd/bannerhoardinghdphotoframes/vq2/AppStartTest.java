/*
 * Checks that the app starts as its manifest declares. The running Application is AppController,
 * the package's launcher intent names StartActivity, and that activity, built from the launch
 * intent, shows its layoutStart view.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AppController;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestSupport {

    @Test
    public void appStartsFromItsManifestOnTheStartScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        // setup drives the activity through create, start and resume, so its layout is attached
        // and isShown can be true.
        Activity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.layoutStart).isShown());
    }
}
