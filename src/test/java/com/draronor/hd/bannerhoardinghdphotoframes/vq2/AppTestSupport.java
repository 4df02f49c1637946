package com.draronor.hd.bannerhoardinghdphotoframes.vq2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AdManager;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AppState;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.pattern.SelectionStore;
import com.facebook.ads.AdSettings;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StaticFileServer;

/**
 * Robolectric keeps class statics between the tests of one SDK but gives each test a new
 * Application: the base of every test resets the libraries' singletons and the app's shared state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Runs what is due on the main looper, with its frames: the frame that a shown window schedules
     * holds back the messages queued after it.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, waiting for background work (HTTP, image loads), until done is true. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private StaticFileServer server;

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? manager.getActiveNetworkInfo() : null);
    }

    /**
     * Serves the given files (path, text, ...) from the folder it returns, on 127.0.0.1:80, where
     * stubs/hosts sends the app's servers.
     */
    protected File serve(String... pathsAndTexts) throws IOException {
        File root = Files.createTempDirectory("server").toFile();
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            File file = new File(root, pathsAndTexts[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pathsAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        server = new StaticFileServer(root, 80);
        return root;
    }

    /** The start and home screens pulse forever: frames run only as the clock is advanced. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void resetStatics() throws Exception {
        if (server != null) {
            server.stop();
        }
        Field cache = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field picasso = Class.forName("com.squareup.picasso.Picasso").getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Method glideTearDown = Class.forName("com.bumptech.glide.Glide").getDeclaredMethod("tearDown");
        glideTearDown.setAccessible(true);
        glideTearDown.invoke(null);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        Field adManager = AdManager.class.getDeclaredField("instance");
        adManager.setAccessible(true);
        adManager.set(null, null);
        AdManager.adIndex = AdManager.offerWallSlot = AdManager.rectangleAdSlot = 0;
        AdSettings.setTestFill(false);
        StartAppAd.setTestFill(false);
        AppData.adConfig = null;
        AppData.appPromos = null;
        AppData.appList = null;
        AppState.updateDialogShown = false;
        SelectionStore.folderNames = new ArrayList<>();
    }
}
