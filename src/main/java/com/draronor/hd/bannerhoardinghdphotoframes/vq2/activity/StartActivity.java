/*
 * Runs the launch screen: it shows a splash and a pulsing promo image, fetches an ad configuration
 * and a version record over Retrofit, and fills the top, bottom and promo areas from that
 * configuration, or from a cached copy when there is no connection or the fetch fails. The parsed
 * configuration lives in the shared AppData statics and the promo rotation indices live in
 * AdManager statics, so that state outlives this activity. Tapping the start area runs a chain of
 * ad fallbacks, and the completion callback of each branch opens FirstActivity with the update
 * flag. A back press shows a full-screen promo dialog, and its exit option finishes the activity.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AdManager;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.network.ConnectivityChecker;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.ApiService;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.RetrofitClient;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AppState;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppNavigator;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AsyncUtils;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.CacheFileHelper;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.DatabaseHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One OnClickListener serves the start area, the pulsing promo image and every clickable view in
 * the promo dialog, and onClick tells them apart by view id.
 */
@SuppressLint("StaticFieldLeak")
public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built anew on each back press by showFullScreenAd, and its click handlers close over this
     * field.
     */
    private Dialog fullScreenDialog;
    private Dialog promoDialog;
    /**
     * Promo shown in the back-press dialog; it stays null until AppData.appPromos is set, and it
     * keeps its previous pick when the list is null.
     */
    private AdConfigResponse.AppPromo fullScreenAd = null;
    /**
     * Opened in onResume and closed in onPause, so it is open only while the activity is in the
     * foreground.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Promo picked by the latest loadAdImage call; showPromoDialog and the dialog branches of
     * onClick read it.
     */
    private AdConfigResponse.AppPromo promoAd;
    private LinearLayout adBottomLayout, adTopLayout;
    private RecyclerView recyclerViewBottom, recyclerViewTop;
    private ImageView adImage;
    private RelativeLayout adLayout;
    private DisplayImageOptions imageOptions;
    /**
     * Set to this at the start of onCreate and used as the context by network callbacks, image
     * listeners and both inner adapters.
     */
    public Activity currentActivity;
    /**
     * Reloaded in every onStart and shown by showAd when the start area is tapped.
     */
    private InterstitialAd interstitialAd;
    private com.google.gson.Gson gson;
    private ProgressBar progressBar;
    /**
     * Set to true only by the version callback, so it stays false when offline or when the tap
     * comes before the response.
     */
    private boolean isUpdateAvailable;
    /**
     * Local build number compared with the server's; onCreate overwrites this initial 1 before the
     * version request is sent.
     */
    private int versionCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // permitAll turns off StrictMode thread checks, so disk and network work on the main
        // thread, such as reading the cache file in loadOfflineData, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // An empty VmPolicy builder sets no VM-level checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        currentActivity = this;
        // The ad SDK is initialised before the splash is requested from the same AdManager
        // instance.
        AdManager.getInstance(this).initStartApp(currentActivity);
        AdManager.getInstance(this).showSplash(currentActivity, savedInstanceState);

        // Set up on every create, also when recreated from a saved state (after a rotation).
        {

            // Created here because onResume, which runs after onCreate, opens the database through
            // it.
            dbHelper = new DatabaseHelper(this);

            // Shared by this activity's image loads and by both adapters: a loading placeholder, a
            // fallback image for an empty URI or a failed load, memory and disk caching, and EXIF
            // orientation applied.
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();

            AsyncUtils.runAsync(currentActivity, StartActivity::doNothing);

            final Animation zoomOutAnimation = AnimationUtils.loadAnimation(
                    this, R.anim.zoom_out_img_animation);
            final Animation zoomInAnimation = AnimationUtils.loadAnimation(
                    this, R.anim.zoom_in_img_animation);

            adLayout = (RelativeLayout) findViewById(R.id.llAdView);
            adImage = (ImageView) findViewById(R.id.imgAd);
            adImage.setOnClickListener(this);

            adLayout.startAnimation(zoomInAnimation);

            // The two animations restart each other to keep the ad view pulsing
            zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adLayout.startAnimation(zoomOutAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adLayout.startAnimation(zoomInAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Must be bound before checkNetworkAndVersion below, because fetchVersion makes it
            // visible at once.
            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            // An update is flagged only when the server's number is strictly larger; for example,
            // a server value of 9 against 8 sets the flag, and 8 does not.
            versionCode = 8;

            gson = new com.google.gson.Gson();

            // The version request and the ad-config request below run independently, and their
            // callbacks may arrive in either order.
            checkNetworkAndVersion();

            findViewById(R.id.layoutStart).setOnClickListener(this);

            adBottomLayout = (LinearLayout) findViewById(R.id.layoutAdBottom);
            adTopLayout = (LinearLayout) findViewById(R.id.layoutAdTop);

            recyclerViewTop = (RecyclerView) findViewById(R.id.recyclerViewAdTop);
            // The top ads scroll horizontally in a single row.
            recyclerViewTop.setLayoutManager(new LinearLayoutManager(currentActivity,
                    LinearLayoutManager.HORIZONTAL, false));

            recyclerViewBottom = (RecyclerView) findViewById(R.id.recyclerViewAdBottom);
            // The bottom ads are laid out in a three-column grid.
            recyclerViewBottom.setLayoutManager(new GridLayoutManager(currentActivity, 3));

            // Each list gets its own listener instance configured with a(5); any exception while
            // attaching them is swallowed and setup continues.
            try {
                com.h.a.b.a_2 onScrollListener = new com.h.a.b.a_2();
                onScrollListener.a(5);
                recyclerViewTop.addOnScrollListener(onScrollListener);

                onScrollListener = new com.h.a.b.a_2();
                onScrollListener.a(5);

                recyclerViewBottom.addOnScrollListener(onScrollListener);
            } catch (Exception e) {
            }

            // Both lists stay hidden until setupAdsFromConfig finds a non-empty top or bottom
            // list.
            adTopLayout.setVisibility(View.GONE);
            adBottomLayout.setVisibility(View.GONE);

            final ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);

            // Without a connection the request is skipped and the cached configuration is used at
            // once.
            if (ConnectivityChecker.isConnected()) {

                Call<ResponseBody> call = api.fetchAdConfig(currentActivity.getPackageName());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Retrofit gives a null body for unsuccessful HTTP responses, and
                            // those also fall back to the cache.
                            if (response.body() != null) {
                                String responseString = response.body().string();
                                AppData.adConfig = new com.google.gson.Gson().fromJson(responseString, AdConfigResponse.class);
                                if (AppData.adConfig != null) {
                                    // The config is applied before caching, so the file receives
                                    // the raw response string, not the grid list that
                                    // setupAdsFromConfig expands.
                                    setupAdsFromConfig();

                                    File cacheFile = CacheFileHelper.getCacheFile(currentActivity);
                                    CacheFileHelper.writeToFile(cacheFile, responseString);

                                    // Runs after setupAdsFromConfig so that AppData.appPromos
                                    // already reflects this response when the response's promo
                                    // list is non-empty.
                                    loadAdImage();
                                } else {
                                    loadOfflineData();
                                }
                            } else {
                                loadOfflineData();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any exception while reading, parsing, applying or caching the
                            // response falls back to the cached copy.
                            loadOfflineData();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                        // A network failure also falls back to the cache; the inner try guards
                        // only the stack-trace print.
                        loadOfflineData();
                    }
                });
            } else {
                loadOfflineData();
            }
        }
    }

    // Empty task handed to AsyncUtils.runAsync
    private static void doNothing() {
    }

    /**
     * Offline, the version check is skipped entirely and isUpdateAvailable stays false.
     */
    private void checkNetworkAndVersion() {
        if (ConnectivityChecker.isConnected()) {
            fetchVersion();
        }
    }

    /**
     * Requests the version record by a full URL built from the package name and sets
     * isUpdateAvailable when the first listed version code exceeds versionCode. The progress bar
     * is hidden on the failure path and after the success handler, including when parsing throws.
     */
    private void fetchVersion() {
        progressBar.setVisibility(View.VISIBLE);
        final ApiService api = RetrofitClient.getRetrofit().create(ApiService.class);

        Call<ResponseBody> responseBodyCall = api.fetchVersionInfo("http://ads.example/api/public/" + getPackageName() + "/Version");
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String responseString = response.body().string();
                        AppState appState = gson.fromJson(responseString, AppState.class);
                        // Only the first entry of the list is compared; later entries are ignored.
                        ArrayList<AppState.AppVersion> appVersions = appState.getVersions();

                        if (appVersions != null && appVersions.size() != 0) {
                            int serverVersionCode = appVersions.get(0).getVersionCode();
                            if (serverVersionCode > versionCode) {
                                isUpdateAvailable = true;
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // Placed outside the try so the bar is hidden even after a parse exception.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Picks the next promo in round-robin order through the shared AdManager.offerWallSlot and
     * loads its icon as the background of adImage. The pulsing ad view is hidden when there is no
     * promo list, when the picked entry is null or when the image fails to load.
     */
    private void loadAdImage() {

        if (AppData.appPromos != null) {
            // The slot is read first and then advanced: with 3 promos, successive calls pick 0, 1
            // and 2, and after 2 the slot reaches 3, which equals the size and wraps to 0.
            promoAd = AppData.appPromos.get(AdManager.offerWallSlot);
            AdManager.offerWallSlot++;
            if (AdManager.offerWallSlot == AppData.appPromos.size()) {
                AdManager.offerWallSlot = 0;
            }

            if (promoAd != null) {
                // An empty icon path loads nothing and leaves adLayout visible as it is.
                if (!promoAd.getIconPath().isEmpty()) {
                    String imagePath = "http://ads.example/" + promoAd.getIconPath();
                    try {
                        ImageLoader.getInstance().loadImage(imagePath, imageOptions, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        try {
                                            // setBackground exists only from API 16 (Jelly Bean),
                                            // so older devices use setBackgroundDrawable.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                adImage.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                                            } else {
                                                adImage.setBackground(new BitmapDrawable(getResources(), loadedImage));
                                            }
                                        } catch (Exception e) {
                                            adLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        adLayout.setVisibility(View.GONE);
                                    }
                                }
                        );
                    } catch (OutOfMemoryError | Exception ex) {
                        adLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The start tap calls showAd(true, false), which shows the interstitial: dismissing it opens
     * FirstActivity, and an error retries as showAd(false, true). That step starts
     * FullScreenAdActivity when promos exist, and its result opens FirstActivity in
     * onActivityResult; with no promos it falls through to showAd(false, false), the StartApp ad,
     * whose hidden and not-displayed callbacks open FirstActivity. Without a connection, no ad is
     * tried.
     */
    private void showAd(boolean isInterstitialEnabled, boolean isRectangleEnabled) {

        if (ConnectivityChecker.isConnected()) {
            if (isInterstitialEnabled) {
                InterstitialAdListener listener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        openFirstActivity();
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        showAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                // Relies on interstitialAd having been loaded in onStart.
                AdManager.getInstance(currentActivity).setInterstitialListener(interstitialAd, listener).show();
            } else if (isRectangleEnabled) {
                if (AppData.appPromos != null) {
                    // Request code 100 is the one onActivityResult matches, and the resultCode
                    // extra carries the same value.
                    Intent intent = new Intent(StartActivity.this, FullScreenAdActivity.class).putExtra("resultCode", 100);
                    startActivityForResult(intent, 100);
                } else {
                    // With no promo list, the full-screen promo is skipped in favour of the
                    // StartApp ad.
                    showAd(false, false);
                }
            } else {
                AdDisplayListener listener = new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        openFirstActivity();
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        openFirstActivity();
                    }
                };
                AdManager.getInstance(currentActivity).showStartAppAd(currentActivity, StartAppAd.AdMode.AUTOMATIC, listener);
            }
        } else {
            openFirstActivity();
        }
    }

    /**
     * Passes the update flag as it stands at call time, and does not finish this activity.
     */
    private void openFirstActivity() {
        startActivity(new Intent(currentActivity, FirstActivity.class).putExtra("isUpdateAvailable", isUpdateAvailable));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any resultCode counts, so returning from the full-screen promo under request 100 always
        // moves on to FirstActivity.
        if (requestCode == 100) {
            openFirstActivity();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every start, so a fresh interstitial is requested each time the screen
        // becomes visible again.
        interstitialAd = AdManager.getInstance(currentActivity).loadInterstitialAd(currentActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A failure to open is ignored, and database keeps its previous value, which onPause
            // checks before closing.
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded because the open in onResume may have failed or left a closed instance.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }


    /**
     * Reads the cache file written after a successful fetch, parses it like a live response and
     * applies it the same way. When the file is missing, unreadable or fails to parse, all three
     * ad areas are hidden; when parsing yields null, only the pulsing ad view is hidden. It runs
     * on whatever thread calls it, including the main thread from the network callbacks.
     */
    private void loadOfflineData() {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(CacheFileHelper.getCacheFile(currentActivity)));
            StringBuilder stringBuilder = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null) {
                // Lines are rejoined with newlines so the text keeps its original line structure
                // before Gson parses it.
                stringBuilder.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            AppData.adConfig = new com.google.gson.Gson().fromJson(stringBuilder.toString(), AdConfigResponse.class);

            if (AppData.adConfig != null) {
                setupAdsFromConfig();
                loadAdImage();
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                adTopLayout.setVisibility(View.GONE);

                adBottomLayout.setVisibility(View.GONE);

                adLayout.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                adTopLayout.setVisibility(View.GONE);

                adBottomLayout.setVisibility(View.GONE);

                adLayout.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                adTopLayout.setVisibility(View.GONE);

                adBottomLayout.setVisibility(View.GONE);

                adLayout.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        } finally {
            // The reader is closed in finally, so the file is released on both the success and the
            // error paths.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects AppData.adConfig to be non-null, which both callers check first. Only a non-empty
     * promo list replaces AppData.appPromos, so an empty or missing list keeps the earlier one.
     * The top and bottom sections become visible only when their lists have entries.
     */
    private void setupAdsFromConfig() {
        if (AppData.adConfig.getAppPromos() != null && AppData.adConfig.getAppPromos().size() != 0) {
            AppData.appPromos = AppData.adConfig.getAppPromos();
        }

        if (AppData.adConfig.getTopAds() != null && AppData.adConfig.getTopAds().size() != 0) {
            TopAdsAdapter adapter = new TopAdsAdapter(currentActivity, AppData.adConfig.getTopAds());
            recyclerViewTop.setAdapter(adapter);
            adTopLayout.setVisibility(View.VISIBLE);
        }

        if (AppData.adConfig.getBottomAds() != null && AppData.adConfig.getBottomAds().size() != 0) {
            BottomAdsAdapter adapter = new BottomAdsAdapter(currentActivity, AppData.adConfig.getBottomAds());
            recyclerViewBottom.setAdapter(adapter);
            adBottomLayout.setVisibility(View.VISIBLE);
        }

        if (AppData.adConfig.getGridItems() != null && AppData.adConfig.getGridItems().size() != 0) {
            int spanCount = 0;
            ArrayList<AdConfigResponse.PromoItem> promoItems = new ArrayList<>();

            // Insert an extra item of type 2 after every four regular items (type 1)
            AdConfigResponse.PromoItem item;
            for (int i = 0; i < AppData.adConfig.getGridItems().size(); i++) {

                // A marker is added only when another item follows, so 10 items become 12 entries
                // (4 regular, marker, 4 regular, marker, 2 regular), and exactly 4 items get no
                // trailing marker.
                if (spanCount == 4) {
                    item = new AdConfigResponse.PromoItem();
                    item.setViewType(2);
                    promoItems.add(item);
                    spanCount = 0;
                }

                item = AppData.adConfig.getGridItems().get(i);
                // Items from the config are changed in place to view type 1.
                item.setViewType(1);
                promoItems.add(item);
                spanCount++;
            }

            AppData.adConfig.setGridItems(promoItems);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutStart:
                showAd(true, false);
                break;
            case R.id.llDialog:
            case R.id.btnInstall:
            case R.id.imgAppBanner:
            case R.id.txtDescription:
            case R.id.txtAppName:
            case R.id.imgAppIcon:
                // When promoAd has no link, the tap does nothing and the dialog stays open.
                if (promoAd != null) {
                    if (promoAd.getLink() != null) {
                        AppNavigator.openLink(currentActivity, promoAd.getLink());
                        if (promoDialog != null) {
                            if (promoDialog.isShowing()) {
                                promoDialog.dismiss();
                            }
                        }
                    }
                }
                break;
            case R.id.imgClose:
                if (promoDialog != null) {
                    if (promoDialog.isShowing()) {
                        promoDialog.dismiss();
                    }
                }
                break;
            case R.id.imgAd:
                showPromoDialog();
                break;
        }
    }

    /**
     * Builds a fresh full-screen dialog on each tap of imgAd, routes all of its clickable views
     * back to onClick and fills them from promoAd. With promoAd null it shows the bare layout.
     * Because it is not cancelable, back does not close it; only imgClose or a link tap does.
     */
    private void showPromoDialog() {

        promoDialog = new Dialog(currentActivity, android.R.style.Theme_Light);
        promoDialog.setCancelable(false);
        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promoDialog.setContentView(R.layout.promo_dialog_layout);

        if (promoDialog.getWindow() != null) {
            promoDialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
            promoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        promoDialog.findViewById(R.id.llDialog).setOnClickListener(this);
        final ImageView bannerImage = (ImageView) promoDialog.findViewById(R.id.imgAppBanner);
        bannerImage.setOnClickListener(this);

        final ImageView iconView = (ImageView) promoDialog.findViewById(R.id.imgAppIcon);
        iconView.setOnClickListener(this);

        promoDialog.findViewById(R.id.imgClose).setOnClickListener(this);

        final TextView txtName = (TextView) promoDialog.findViewById(R.id.txtAppName);
        txtName.setOnClickListener(this);

        TextView txtDescription = (TextView) promoDialog.findViewById(R.id.txtDescription);
        txtDescription.setOnClickListener(this);

        promoDialog.findViewById(R.id.btnInstall).setOnClickListener(this);

        if (promoAd != null) {

            if (!promoAd.getIconPath().isEmpty()) {
                String imagePath = "http://ads.example/" + promoAd.getIconPath();
                try {
                    ImageLoader.getInstance().loadImage(imagePath, imageOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    try {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            iconView.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                                        } else {
                                            iconView.setBackground(new BitmapDrawable(getResources(), loadedImage));
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }
                            }
                    );
                } catch (OutOfMemoryError | Exception ignored) {
                }
            }

            if (!promoAd.getName().isEmpty()) {
                txtName.setText(promoAd.getName());
            }

            if (!promoAd.getBannerPath().isEmpty()) {
                String imagePath = "http://ads.example/" + promoAd.getBannerPath();
                try {
                    ImageLoader.getInstance().loadImage(imagePath, imageOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    try {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            bannerImage.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
                                        } else {
                                            bannerImage.setBackground(new BitmapDrawable(getResources(), loadedImage));
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }
                            }
                    );
                } catch (OutOfMemoryError | Exception ignored) {
                }
            }

            if (!promoAd.getDescription().isEmpty()) {
                // Only the text before the first period is shown: "Fast editor. Many frames"
                // displays "Fast editor".
                String[] lines = promoAd.getDescription().split("\\.");
                // A description that starts with a period gives an empty first piece, which leaves
                // the layout's own text in place.
                if (!lines[0].isEmpty()) {
                    txtDescription.setText(lines[0]);
                }
            }
        }

        promoDialog.show();

    }

    /**
     * Binds the bottom grid items: each item's banner image, its name, and a click that opens that
     * item's link.
     */
    private class BottomAdsAdapter extends RecyclerView.Adapter {
        private final ArrayList<AdConfigResponse.PromoItem> ads;
        private final Context context;

        BottomAdsAdapter(Context context, ArrayList<AdConfigResponse.PromoItem> ads) {
            this.context = context;
            this.ads = ads;
        }

        @Override
        public BottomAdViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.start_bottom_ads_adapter_item, parent, false);
            return new BottomAdViewHolder(itemView);
        }

        void bindAdView(final BottomAdViewHolder holder, final int position) {
            String bannerPath = "http://ads.example/" + ads.get(position).getBannerPath();

            try {
                // displayImage fills holder.icon, and the completion listener sets the same bitmap
                // again as a drawable when it is non-null.
                ImageLoader.getInstance().displayImage(bannerPath, holder.icon, imageOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                if (loadedImage != null) {
                                    try {
                                        holder.icon.setImageDrawable(new BitmapDrawable(
                                                currentActivity.getResources(), loadedImage));
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        });
            } catch (OutOfMemoryError | Exception ex) {

            }
            holder.name.setText(ads.get(position).getName());

            // The position captured at bind time picks the link to open.
            holder.layout.setOnClickListener(v -> onAdClicked(position, v));
        }

        private void onAdClicked(int position, View view) {
            AppNavigator.openLink(currentActivity, ads.get(position).getLink());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAdView((BottomAdViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        private class BottomAdViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView name;
            private final RelativeLayout layout;

            BottomAdViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.imageAppIcon);
                name = (TextView) itemView.findViewById(R.id.txtAppName);
                layout = (RelativeLayout) itemView.findViewById(R.id.layoutAd);
            }
        }
    }

    /**
     * Works like BottomAdsAdapter but uses each item's icon path and the layout for the horizontal
     * top list.
     */
    private class TopAdsAdapter extends RecyclerView.Adapter {
        private final ArrayList<AdConfigResponse.PromoItem> ads;
        private final Context context;

        TopAdsAdapter(Context context, ArrayList<AdConfigResponse.PromoItem> ads) {
            this.context = context;
            this.ads = ads;
        }

        @Override
        public TopAdViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.home_top_ads_adapter_item, parent, false);
            return new TopAdViewHolder(itemView);
        }

        void bindAdView(final TopAdViewHolder holder, final int position) {
            String bannerPath = "http://ads.example/" + ads.get(position).getIconPath();

            try {
                ImageLoader.getInstance().displayImage(bannerPath, holder.icon, imageOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                if (loadedImage != null) {
                                    try {
                                        holder.icon.setImageDrawable(new BitmapDrawable(
                                                currentActivity.getResources(), loadedImage));
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        });
            } catch (OutOfMemoryError | Exception ex) {

            }
            holder.name.setText(ads.get(position).getName());

            holder.layout.setOnClickListener(v -> onAdClicked(position, v));
        }

        private void onAdClicked(int position, View view) {
            AppNavigator.openLink(currentActivity, ads.get(position).getLink());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAdView((TopAdViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        private class TopAdViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView name;
            private final RelativeLayout layout;

            TopAdViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.imageAppIcon);
                name = (TextView) itemView.findViewById(R.id.txtAppName);
                layout = (RelativeLayout) itemView.findViewById(R.id.layoutAd);
            }
        }
    }


    /**
     * Builds a full-screen, non-cancelable promo dialog for the back key and picks the next promo
     * round-robin through AdManager.rectangleAdSlot, which rotates separately from the slot
     * loadAdImage uses; images load with Glide. Icon, name, banner and install open the link and
     * close the dialog; cancel only closes it, and exit closes it and finishes the activity.
     */
    private void showFullScreenAd() {
        fullScreenDialog = new Dialog(this, android.R.style.Theme_Light);
        fullScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fullScreenDialog.setCancelable(false);
        fullScreenDialog.setContentView(R.layout.full_screen_dialog_ad);

        if (fullScreenDialog.getWindow() != null) {
            fullScreenDialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
            fullScreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (AppData.appPromos != null) {
            fullScreenAd = AppData.appPromos.get(AdManager.rectangleAdSlot);

            AdManager.rectangleAdSlot++;
            // A slot greater than size minus 1 is the same as a slot equal to size: with 2 promos
            // the picks go 0, 1, 0.
            if (AdManager.rectangleAdSlot > AppData.appPromos.size() - 1) {
                AdManager.rectangleAdSlot = 0;
            }
        }

        ImageView iconImage = (ImageView) fullScreenDialog.findViewById(R.id.imgAppIcon);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenAd != null) {
                    if (fullScreenAd.getLink() != null) {
                        AppNavigator.openLink(currentActivity, fullScreenAd.getLink());
                        fullScreenDialog.dismiss();
                    }
                }
            }
        });

        TextView name = (TextView) fullScreenDialog.findViewById(R.id.txtAppName);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenAd != null) {
                    if (fullScreenAd.getLink() != null) {
                        AppNavigator.openLink(currentActivity, fullScreenAd.getLink());
                        fullScreenDialog.dismiss();
                    }
                }
            }
        });

        TextView description = (TextView) fullScreenDialog.findViewById(R.id.txtDescription1);
        // Description clicks go to this activity's onClick, which has no case for this id.
        description.setOnClickListener(this);

        ImageView bannerImage = (ImageView) fullScreenDialog.findViewById(R.id.imgAppBanner);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenAd != null) {
                    if (fullScreenAd.getLink() != null) {
                        AppNavigator.openLink(currentActivity, fullScreenAd.getLink());
                        fullScreenDialog.dismiss();
                    }
                }
            }
        });

        TextView install = (TextView) fullScreenDialog.findViewById(R.id.txtInstall);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenAd != null) {
                    if (fullScreenAd.getLink() != null) {
                        AppNavigator.openLink(currentActivity, fullScreenAd.getLink());
                        fullScreenDialog.dismiss();
                    }
                }
            }
        });

        TextView cancel = (TextView) fullScreenDialog.findViewById(R.id.txtCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenDialog.dismiss();
            }
        });

        TextView exit = (TextView) fullScreenDialog.findViewById(R.id.txtExit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenDialog.dismiss();
                StartActivity.this.finish();
            }
        });

        // While fullScreenAd is still null, the dialog shows the layout's default content.
        if (fullScreenAd != null) {

            if (!fullScreenAd.getIconPath().isEmpty()) {
                String imagePath = "http://ads.example/" + fullScreenAd.getIconPath();
                com.bumptech.glide.Glide.with(this).load(imagePath).into(iconImage);
            }

            if (!fullScreenAd.getName().isEmpty()) {
                name.setText(fullScreenAd.getName());
            }

            if (!fullScreenAd.getBannerPath().isEmpty()) {
                String imagePath = "http://ads.example/" + fullScreenAd.getBannerPath();
                com.bumptech.glide.Glide.with(this).load(imagePath).into(bannerImage);
            }

            if (!fullScreenAd.getDescription().isEmpty()) {
                description.setText(fullScreenAd.getDescription());
            }
        }

        fullScreenDialog.show();
    }

    /**
     * super is not called, so back never closes the screen directly; leaving goes through the
     * dialog's exit option.
     */
    @Override
    public void onBackPressed() {
        showFullScreenAd();
    }
}
