/*
 * Drives the home screen, FirstActivity, and the screens it opens, checking which activity, page,
 * toast or dialog each control leads to. config puts a parsed ad config into AppData's shared
 * fields before an activity is built, because the activity reads them while it is set up;
 * AppTestSupport clears them after each test. Each test builds a fresh activity with home, taps
 * views by id and reads the outcome from Robolectric's records of started intents, toasts and
 * dialogs. The cases cover running with and without a config, the update dialog shown once per
 * process, the storage permission paths, the ad slots, the apps hub and the album.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2;

import static com.draronor.hd.bannerhoardinghdphotoframes.vq2.StartScreenTest.viewed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.AppsHubActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.FirstActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.PicsSelectActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.ViewAlbumActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AppState;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.gallerylib.GalleryFragment;
import com.draronor.hd.imagesavelib.SaveImageActivity;
import com.facebook.ads.AdSettings;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends AppTestSupport {

    private static final String PKG = StartScreenTest.PKG;

    /**
     * The isUpdateAvailable extra decides whether the activity offers the update dialog; setup
     * runs the whole create-to-resume lifecycle before returning.
     */
    private FirstActivity home(boolean updateAvailable) {
        return Robolectric.buildActivity(FirstActivity.class,
                new Intent().putExtra("isUpdateAvailable", updateAvailable)).setup().get();
    }

    /**
     * AppData keeps the promos in a field of their own, so both fields are set from the one parse.
     */
    private static void config(String json) {
        AppData.adConfig = new Gson().fromJson(json, AdConfigResponse.class);
        AppData.appPromos = AppData.adConfig.getAppPromos();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly one start;
     * when nothing was started it returns null and this line throws.
     */
    private static String started(FirstActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeControlsWithoutAConfigReachTheirScreensAndPages() {
        FirstActivity activity = home(false);
        // With no update flag, no dialog is shown during setup.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btnAppHub).performClick();
        assertEquals(AppsHubActivity.class.getName(), started(activity));
        activity.findViewById(R.id.btnMyAlbum).performClick();
        assertEquals(ViewAlbumActivity.class.getName(), started(activity));
        activity.findViewById(R.id.btnMoreApps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=FrameStudioApps", viewed(activity));
        activity.findViewById(R.id.imgShare).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, viewed(activity));
        activity.findViewById(R.id.linerrate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, viewed(activity));
        // With no privacyLinks in a config, the link can only show a toast.
        activity.findViewById(R.id.text_privacy).performClick();
        assertEquals("Privacy Policy Not Available Right Now", ShadowToast.getTextOfLatestToast());

        // Going offline blocks the app hub: a no-internet toast appears and nothing new is
        // started.
        setOnline(false);
        activity.findViewById(R.id.btnAppHub).performClick();
        assertEquals(activity.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeControlsFollowTheConfigPromosAndPrivacyLink() {
        // Two promo items: the first link is a full web address and is opened as given, the second
        // is a package name and is turned into a store page. The single app promo feeds the ad
        // dialog, and the privacy link feeds the privacy text.
        config("{\"appPromos\": [{\"name\": \"Promo App\", \"link\": \"com.example.promo\", \"iconPath\": \"\","
                + " \"bannerPath\": \"\", \"description\": \"\"}],"
                + " \"promoItems\": [{\"title\": \"First\", \"link\": \"https://www.example.com/first\", \"imagePath\": \"a.png\"},"
                + " {\"title\": \"Second\", \"link\": \"com.example.second\", \"imagePath\": \"b.png\"}],"
                + " \"privacyLinks\": [{\"url\": \"https://www.example.com/privacy\"}]}");
        FirstActivity activity = home(false);
        TextView promoText = activity.findViewById(R.id.promo_button_text);
        assertEquals("First", promoText.getText().toString());
        activity.findViewById(R.id.llPromo).performClick();
        assertEquals("https://www.example.com/first", viewed(activity));
        // the rotator shows the next promo item every four seconds, and the button follows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Second", promoText.getText().toString());
        // After the rotation, More apps opens the current promo item's link, here the store page
        // for the second item's package.
        activity.findViewById(R.id.btnMoreApps).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.second", viewed(activity));

        activity.findViewById(R.id.text_privacy).performClick();
        assertEquals("https://www.example.com/privacy", viewed(activity));

        // imgAd opens a dialog for the app promo. Tapping its name opens that app's store page and
        // dismisses the dialog.
        activity.findViewById(R.id.imgAd).performClick();
        android.app.Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Promo App", ((TextView) promo.findViewById(R.id.txtAppName)).getText().toString());
        promo.findViewById(R.id.txtAppName).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo", viewed(activity));
        assertFalse(promo.isShowing());
    }

    @Test
    public void updateDialogOpensTheStorePageOrCloses() {
        // With the update flag, the dialog shows during setup and sets AppState.updateDialogShown,
        // a static that lasts for the process.
        FirstActivity activity = home(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppState.updateDialogShown);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A dialog button click is handled through a message on the main looper, so settle runs it
        // before the page and the dismissal are checked.
        settle();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, viewed(activity));
        assertFalse(dialog.isShowing());

        // Clears the flag so the second home shows the dialog again, this time to test the
        // negative button.
        AppState.updateDialogShown = false;
        home(true);
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(later.isShowing());
        // shown once a process
        home(true);
        // The second dialog set the flag again, so the third home creates no dialog and the latest
        // one is still the dismissed one.
        assertSame(later, ShadowDialog.getLatestDialog());
    }

    /** Answers the storage permission request that the activity made, as the system would. */
    private static void answerPermission(FirstActivity activity, int result) {
        // Robolectric records the permission request as a started activity. Answering it with
        // these two extras delivers the result to the activity's permission callback, as the
        // system would.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_MEDIA_IMAGES})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void storagePermissionGrantedRationaleAndDenied() {
        FirstActivity activity = home(false);
        activity.findViewById(R.id.btnBlurShape).performClick();
        // A denial starts nothing.
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a rationale due, the click shows a snackbar first, and only its action asks for the
        // permission; settle lets the snackbar appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        activity.findViewById(R.id.btnBWShape).performClick();
        settle();
        TextView snackbarText = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.permission_read_external_storage_rationale), snackbarText.getText().toString());
        activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        // The grant given after the rationale continues into the photo picker.
        assertEquals(PicsSelectActivity.class.getName(), started(activity));
        assertEquals(FirstActivity.EditMode.BLUR_SHAPE, FirstActivity.selectedMode);

        // Once the permission is held, the click opens the picker at once, with no request to
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.btnBlurShape).performClick();
        assertEquals(PicsSelectActivity.class.getName(), started(activity));
        assertEquals(FirstActivity.EditMode.BLUR_3D, FirstActivity.selectedMode);
    }

    @Test
    public void beautyCollageAsksForThePermissionThenOpensTheGallery() {
        FirstActivity activity = home(false);
        activity.findViewById(R.id.beauty_collage).performClick();
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        // The gallery is added by a fragment transaction committed after the grant, which settle
        // runs before the container is checked.
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.beauty_gallery_fragment_container) instanceof GalleryFragment);
    }

    @Test
    public void adSlotFallsFromNativeToBannerToStartAppOrShowsAFilledNativeAd() throws Exception {
        FirstActivity activity = home(false);
        ViewGroup slot = activity.findViewById(R.id.nativeView);
        // Without test fill, the slot ends up with two children, the second a StartApp Banner.
        // runUntil keeps the main looper turning while the loads finish on other threads.
        runUntil(() -> slot.getChildCount() == 2);
        assertTrue(slot.getChildAt(1) instanceof Banner);
        assertTrue(slot.isShown());

        // Test fill stays on until AppTestSupport resets it, so the second activity gets a filled
        // native ad as the slot's only child.
        AdSettings.setTestFill(true);
        FirstActivity filled = home(false);
        ViewGroup filledSlot = filled.findViewById(R.id.nativeView);
        runUntil(() -> filledSlot.getChildCount() == 1);
        assertEquals("YOUR_FB_NATIVE_PLACEMENT_ID",
                ((TextView) filledSlot.findViewById(R.id.native_ad_title)).getText().toString());
        // the shown ad still takes taps
        assertTrue(filledSlot.findViewById(R.id.native_ad_call_to_action).hasOnClickListeners());
    }

    @Test
    public void appsHubShowsAppsAndANativeBannerSlot() throws Exception {
        // viewType 1 is an app cell and viewType 2 is the native banner cell. Without a filled ad
        // the banner cell ends up GONE, which runUntil waits for along with both cells being laid
        // out.
        config("{\"gridItems\": [{\"name\": \"One\", \"link\": \"com.example.one\", \"iconPath\": \"1.png\", \"viewType\": 1},"
                + " {\"viewType\": 2}]}");
        AppsHubActivity hub = Robolectric.buildActivity(AppsHubActivity.class).setup().get();
        // The hub's content view holds the RecyclerView as its first child.
        RecyclerView grid = (RecyclerView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        runUntil(() -> grid.getChildCount() == 2 && grid.getChildAt(1).getVisibility() == View.GONE);
        assertEquals("One", ((TextView) grid.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());
        // Tapping the app cell opens the store page for its link package.
        grid.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.one",
                shadowOf(hub).getNextStartedActivity().getData().toString());

        AdSettings.setTestFill(true);
        AppsHubActivity filled = Robolectric.buildActivity(AppsHubActivity.class).setup().get();
        ViewGroup filledGrid = (ViewGroup) ((ViewGroup) filled.findViewById(android.R.id.content)).getChildAt(0);
        runUntil(() -> filledGrid.getChildCount() == 2 && filledGrid.getChildAt(1).findViewById(R.id.native_ad_title) != null);
        // the shown banner still takes taps
        assertTrue(filledGrid.getChildAt(1).findViewById(R.id.native_ad_title).hasOnClickListeners());
    }

    @Test
    public void albumListsSavedImagesNewestFirstAndOpensTheShareScreen() throws Exception {
        // Before any album folder exists, the grid (first child) is GONE and the empty text
        // (second child) shows in its place.
        ViewAlbumActivity empty = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        ViewGroup emptyRoot = (ViewGroup) ((ViewGroup) empty.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, emptyRoot.getChildAt(0).getVisibility());
        assertEquals(empty.getString(R.string.album_empty), ((TextView) emptyRoot.getChildAt(1)).getText().toString());
        assertTrue(emptyRoot.getChildAt(1).isShown());

        File folder = ViewAlbumActivity.getAlbumFolder(RuntimeEnvironment.getApplication());
        folder.mkdirs();
        File older = new File(folder, "older.jpg");
        File newer = new File(folder, "newer.png");
        older.createNewFile();
        newer.createNewFile();
        // A non-image file, which the album leaves out, so the grid counts two.
        new File(folder, "notes.txt").createNewFile();
        // Timestamps of 1,000,000 and 2,000,000 ms put newer.png at position 0 and older.jpg at
        // position 1 when sorted newest first.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        ViewAlbumActivity album = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the older image; the share screen receives its path and the album folder
        // as extras.
        grid.performItemClick(null, 1, 1);
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(SaveImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older.getPath(), share.getStringExtra("imagePath"));
        assertEquals(folder.getPath(), share.getStringExtra("folder"));
    }
}
