/*
 * Drives the app's start screen under Robolectric with the helpers of the support base class. Each
 * test picks online or offline mode, hands serve a body for the Ads or Version path or writes a
 * cached config, builds StartActivity, and then polls with runUntil until the asynchronous work
 * appears in views, in the static AppData fields or in the activities the screen starts. Started
 * activities are read from the shadow's queues. A screen the app would open, such as
 * FullScreenAdActivity, is built by hand from the captured intent. The tests check promo rows, the
 * grid's ad slots, link handling, the exit dialog, the ad fallbacks and the update flag on the
 * home intent.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.FirstActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.FullScreenAdActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.StartActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.CacheFileHelper;
import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AdManager;
import com.facebook.ads.AdSettings;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartScreenTest extends AppTestSupport {

    /**
     * The server paths are derived from the app's package, so the Ads config and the Version
     * answer are keyed to it.
     */
    static final String PKG = "com.draronor.hd.bannerhoardinghdphotoframes.vq2";
    static final String ADS = "api/public/" + PKG + "/Ads";
    static final String VERSION = "api/public/" + PKG + "/Version";
    /**
     * Two top rows, one linking a bare package name and one a web address, plus one bottom row.
     * The fragment has no outer braces, so each test wraps it in its own JSON object.
     */
    static final String ROWS = "\"topAds\": [{\"name\": \"Top One\", \"link\": \"com.example.one\", \"iconPath\": \"i.png\"},"
            + " {\"name\": \"Top Two\", \"link\": \"https://www.example.com/two\", \"iconPath\": \"i.png\"}],"
            + " \"bottomAds\": [{\"name\": \"Bottom One\", \"link\": \"com.example.one\", \"bannerPath\": \"b.png\"}]";
    /**
     * A single app promo with empty image paths and a two-sentence description, used to check what
     * the promo dialog shows of that description.
     */
    static final String PROMO = "\"appPromos\": [{\"name\": \"Promo App\", \"link\": \"com.example.promo\", \"iconPath\": \"\","
            + " \"bannerPath\": \"\", \"description\": \"Many frames. Easy\"}]";

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * reads the following launch rather than the same one again.
     */
    static String viewed(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    /**
     * setup runs create, start and resume and makes the activity visible, so its views can be
     * looked up right away.
     */
    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void onlineStartFillsThePromoRowsFromTheServerAndCachesTheConfig() throws Exception {
        StringBuilder grid = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            // Builds nine objects, G0 to G8, joined by commas with no comma before the first.
            grid.append(i == 0 ? "" : ",").append("{\"name\": \"G").append(i).append("\"}");
        }
        String config = "{" + ROWS + ", \"gridItems\": [" + grid + "]}";
        serve(ADS, config);
        StartActivity activity = start();
        RecyclerView top = activity.findViewById(R.id.recyclerViewAdTop);
        // The row is filled asynchronously, so the test waits until both topAds entries are bound
        // as child views.
        runUntil(() -> top.getChildCount() == 2);

        assertEquals("Top One", ((TextView) top.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());
        assertTrue(activity.findViewById(R.id.layoutAdBottom).isShown());
        // The cache file is expected to hold exactly the served text, character for character.
        assertEquals(config, new String(Files.readAllBytes(CacheFileHelper.getCacheFile(activity).toPath()), StandardCharsets.UTF_8));
        // a slot of view type 2 after every four grid items
        StringBuilder types = new StringBuilder();
        for (AdConfigResponse.PromoItem item : AppData.adConfig.getGridItems()) {
            types.append(item.getViewType());
        }
        // Worked count: nine items give four of type 1, a type 2 slot, four more of type 1,
        // another slot, then the ninth item, which makes eleven entries; no slot follows the
        // single last item.
        assertEquals("11112111121", types.toString());
        // a row item opens its link: a web address as it is, a package name on the store
        top.getChildAt(1).findViewById(R.id.layoutAd).performClick();
        assertEquals("https://www.example.com/two", viewed(activity));
        top.getChildAt(0).findViewById(R.id.layoutAd).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.one", viewed(activity));
    }

    @Test
    public void offlineStartFillsThePromoRowsFromTheCachedConfig() throws Exception {
        setOnline(false);
        // The network is off and this config is written before the activity is built, so the file
        // is the only place the rows can come from.
        CacheFileHelper.writeToFile(CacheFileHelper.getCacheFile(RuntimeEnvironment.getApplication()), "{" + ROWS + "}");
        StartActivity activity = start();
        RecyclerView bottom = activity.findViewById(R.id.recyclerViewAdBottom);
        // Only bottomAds has a single entry here, so the test waits for that one bound row.
        runUntil(() -> bottom.getChildCount() == 1);
        assertEquals("Bottom One", ((TextView) bottom.getChildAt(0).findViewById(R.id.txtAppName)).getText().toString());
        assertTrue(activity.findViewById(R.id.layoutAdTop).isShown());
    }

    @Test
    public void offlineStartWithoutCacheHidesThePromosStartOpensHomeAndBackExits() throws Exception {
        setOnline(false);
        StartActivity activity = start();
        // With neither network nor cache, both promo areas stay hidden.
        assertFalse(activity.findViewById(R.id.layoutAdTop).isShown());
        assertFalse(activity.findViewById(R.id.llAdView).isShown());
        activity.findViewById(R.id.layoutStart).performClick();
        // With no promos and no ad, the start tap leads straight to FirstActivity.
        assertEquals(FirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        // Back opens an exit dialog instead of finishing; only its exit button finishes the
        // activity.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.txtExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedStartScreenStillOpensHome() {
        setOnline(false);
        Bundle state = new Bundle();
        // The first instance only writes its saved state into the bundle; the second is built from
        // that bundle to show the restored screen still wires its start button.
        Robolectric.buildActivity(StartActivity.class).setup().saveInstanceState(state);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup(state).get();
        activity.findViewById(R.id.layoutStart).performClick();
        assertEquals(FirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStartAppAdIsShownOnceItHasLoaded() throws Exception {
        setOnline(false);
        // Test fill is switched on for StartAppAd, so an ad is available without a network.
        StartAppAd.setTestFill(true);
        StartActivity activity = start();
        List<String> events = new ArrayList<>();
        AdManager.getInstance(activity).showStartAppAd(activity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
            public void adHidden(Ad ad) {
                events.add("hidden");
            }

            public void adDisplayed(Ad ad) {
                events.add("displayed");
            }

            public void adClicked(Ad ad) {
            }

            public void adNotDisplayed(Ad ad) {
                events.add("not displayed");
            }
        });
        // The wait stops at the first callback, but the assertion expects displayed and then
        // hidden to have both arrived by then, and never not displayed.
        runUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("displayed", "hidden"), events);
    }

    @Test
    public void startWithoutAppPromosFallsBackThroughTheAdsToHomeWithTheUpdateFlag() throws Exception {
        // No Ads body is served, so there are no app promos. With versionCode 9 the home intent is
        // expected to carry isUpdateAvailable true, while versionCode 8 in the promo test gives
        // false.
        serve(VERSION, "{\"versions\": [{\"versionCode\": 9}]}");
        StartActivity activity = start();
        // The start tap is made only once the progress bar has gone.
        runUntil(() -> !activity.findViewById(R.id.progressBar).isShown());
        activity.findViewById(R.id.layoutStart).performClick();
        // peek leaves the intent in the queue, so the next line can still take it with
        // getNextStartedActivity.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isUpdateAvailable", false));
    }

    @Test
    public void startWithAppPromosShowsTheFullScreenPromoThenHome() throws Exception {
        serve(ADS, "{" + PROMO + "}", VERSION, "{\"versions\": [{\"versionCode\": 8}]}");
        StartActivity activity = start();
        // AppData.appPromos is static, and the test takes its being set as the sign that the
        // served promo is ready.
        runUntil(() -> AppData.appPromos != null);
        activity.findViewById(R.id.layoutStart).performClick();
        // The promo screen is started for a result, so it appears in the for-result queue and not
        // in the plain one.
        runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent promo = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullScreenAdActivity.class.getName(), promo.getComponent().getClassName());
        // Robolectric does not run the started activity, so it is built here from the captured
        // intent to exercise its buttons.
        FullScreenAdActivity full = Robolectric.buildActivity(FullScreenAdActivity.class, promo).setup().get();
        assertEquals("Promo App", ((TextView) full.findViewById(R.id.txtAppName)).getText().toString());
        full.findViewById(R.id.btnInstall).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo", viewed(full));
        full.findViewById(R.id.imgClose).performClick();
        assertTrue(full.isFinishing());

        // After a cancelled result for the promo intent, the start screen is expected to open
        // FirstActivity with the update flag false.
        shadowOf(activity).receiveResult(promo, Activity.RESULT_CANCELED, null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("isUpdateAvailable", true));
    }

    @Test
    public void aFilledInterstitialLeadsStraightHomeAndNotToThePromo() throws Exception {
        // With test fill on through AdSettings, the interstitial is expected to take the place of
        // the promo, and home opens next.
        AdSettings.setTestFill(true);
        serve(ADS, "{" + PROMO + "}");
        StartActivity activity = start();
        runUntil(() -> AppData.appPromos != null);
        activity.findViewById(R.id.layoutStart).performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(FirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoImageOpensThePromoDialogAndBackTheExitDialog() throws Exception {
        serve(ADS, "{" + PROMO + "}");
        StartActivity activity = start();
        runUntil(() -> AppData.appPromos != null);

        activity.findViewById(R.id.imgAd).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        // The served description is "Many frames. Easy", but the dialog is expected to show only
        // "Many frames".
        assertEquals("Many frames", ((TextView) promo.findViewById(R.id.txtDescription)).getText().toString());
        promo.findViewById(R.id.btnInstall).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo", viewed(activity));
        // The install tap both opens the store page and dismisses the dialog.
        assertFalse(promo.isShowing());

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // With a promo loaded, the exit dialog shows that app's name.
        assertEquals("Promo App", ((TextView) exit.findViewById(R.id.txtAppName)).getText().toString());
        exit.findViewById(R.id.txtCancel).performClick();
        assertFalse(exit.isShowing());
        // Cancel only closes the dialog. A second back press shows a new one, whose exit button
        // finishes the activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtExit).performClick();
        assertTrue(activity.isFinishing());
    }
}
