/*
 * Exercises SaveImageActivity, the share screen for a saved image. open writes an empty saved.jpg
 * into the album folder and launches the screen with its path, and install registers a fake app
 * whose activity accepts shared images. The tests then click buttons and menu items and read the
 * intents and toasts that result. Each share target is checked first without its app and then with
 * it. The screen is also rebuilt from saved state, fed a cached promo config, and given extras
 * that lack an image path.
 */
package com.draronor.hd.imagesavelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.AppTestSupport;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.StartActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.ViewAlbumActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.CacheFileHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShareScreenTest extends AppTestSupport {

    private static final String PKG = "com.draronor.hd.bannerhoardinghdphotoframes.vq2";

    private File image;
    /**
     * Kept so the recreation test can save this instance's state and reuse its exact intent.
     */
    private ActivityController<SaveImageActivity> controller;

    private SaveImageActivity open() throws Exception {
        // The file sits in the album folder the app reports and is created empty, since only its
        // path is shared.
        image = new File(ViewAlbumActivity.getAlbumFolder(RuntimeEnvironment.getApplication()), "saved.jpg");
        image.getParentFile().mkdirs();
        image.createNewFile();
        controller = Robolectric.buildActivity(SaveImageActivity.class,
                new Intent().putExtra("imagePath", image.getPath()).putExtra("twitter_message", "Look")).setup();
        return controller.get();
    }

    /** Installs an app whose activity takes shared images. */
    private static void install(String packageName) throws Exception {
        // The activity class name is the package plus ".Share"; the assertions only look at the
        // package.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        // The filter matches ACTION_SEND with any image type in the default category, the form a
        // share intent for a JPEG resolves against.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareTargetsSendTheImageToTheirAppOrSayItIsMissing() throws Exception {
        SaveImageActivity activity = open();
        // With activity checking on, starting an intent that nothing handles fails as it would on
        // a device instead of being recorded silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The three arrays line up by index: the button, its target package, and the message shown
        // when that package is absent.
        int[] buttons = {R.id.share_image_whatsapp, R.id.share_image_instagram, R.id.share_image_facebook, R.id.share_image_twitter};
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android"};
        int[] missing = {R.string.no_whatsapp_app, R.string.no_instagram_app, R.string.no_face_app, R.string.save_image_no_twitter_app};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Before the install, the tap only shows the missing-app toast.
            assertEquals(activity.getString(missing[i]), ShadowToast.getTextOfLatestToast());

            install(packages[i]);
            activity.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            // After the install, the share intent is pinned to that package and carries the image
            // as a content URI under the app's own provider authority.
            assertEquals(packages[i], share.getPackage());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", stream.getScheme());
            assertEquals(PKG + ".provider", stream.getAuthority());
        }
        // The generic share button needs only some app that accepts images, and its stream still
        // points at saved.jpg.
        install("com.example.anyapp");
        activity.findViewById(R.id.share_image_more).performClick();
        Uri stream = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("saved.jpg"));

        activity.findViewById(R.id.saved_message).performClick();
        // The expected toast is built from the directory string resource, so changing that
        // resource changes the message.
        assertEquals("Image saved in the " + activity.getString(R.string.directory) + " folder.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedShareScreenStillSharesTheImage() throws Exception {
        open();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Reuses the original intent, so the recreated screen gets the same imagePath extra.
        SaveImageActivity activity = Robolectric.buildActivity(SaveImageActivity.class, controller.getIntent()).setup(state).get();
        assertEquals(activity.getString(R.string.save_image_menu_item_share), activity.getSupportActionBar().getTitle().toString());
        activity.findViewById(R.id.share_image_whatsapp).performClick();
        Uri stream = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("saved.jpg"));
    }

    @Test
    public void toolbarMenuRatesSharesAndGoesHome() throws Exception {
        SaveImageActivity activity = open();
        assertEquals(activity.getString(R.string.save_image_menu_item_share), activity.getSupportActionBar().getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // Rate opens the market details URI for the app's own package.
        assertEquals("market://details?id=" + PKG, shadowOf(activity).getNextStartedActivity().getData().toString());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps a text intent in a chooser, and that text contains the app's store details
        // id.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + PKG));
        shadowOf(activity).clickMenuItem(R.id.action_save_home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to StartActivity with CLEAR_TOP set in its flags.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void bottomPromoRowComesFromTheCachedConfig() throws Exception {
        setOnline(false);
        // Only bottomAds are cached and the network is off, so the row can come only from this
        // file.
        CacheFileHelper.writeToFile(CacheFileHelper.getCacheFile(RuntimeEnvironment.getApplication()),
                "{\"bottomAds\": [{\"name\": \"Cached App\", \"link\": \"com.example.cached\", \"iconPath\": \"c.png\"}]}");
        SaveImageActivity activity = open();
        RecyclerView row = activity.findViewById(R.id.recyclerViewAdBottom);
        runUntil(() -> row.getChildCount() == 1);
        assertTrue(activity.findViewById(R.id.layoutAdBottom).isShown());
        assertEquals("Cached App", ((TextView) row.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());
        // Here the row's own view takes the click, where the start screen uses a child layout.
        row.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cached",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void extrasWithoutAnImagePathCloseTheScreen() {
        // A folder extra alone is not enough: without imagePath the screen is expected to finish
        // at once.
        SaveImageActivity activity = Robolectric.buildActivity(SaveImageActivity.class,
                new Intent().putExtra("folder", "Frames")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
