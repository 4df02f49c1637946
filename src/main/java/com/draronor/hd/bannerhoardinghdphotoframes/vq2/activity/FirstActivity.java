/*
 * Runs the app's start screen. onCreate wires the tap targets to onClick, starts an endless zoom
 * loop on the ad icon, and fills the promo button from AppData.adConfig. The lifecycle methods
 * share state: onStart loads an ad into nativeAdContainer and onStop empties it, while onResume
 * shows the next app promo and starts promoRotator on the handler, which onPause stops. The three
 * editing entries wait for storage permission, then record an EditMode in the static selectedMode
 * before opening PicsSelectActivity. Ad loading steps down from a native ad to a banner to a plain
 * banner, driven by the error callbacks.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAdListener;
import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AdManager;
import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AppController;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.network.ConnectivityChecker;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AppState;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppNavigator;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AsyncUtils;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.views.CircleImageView;
import com.draronor.hd.collagelib.LayoutUtils;
import com.draronor.hd.photoactivity.BasePhotoActivity;

/**
 * Lint's static-field leak check is suppressed. nativeAdContainer and currentActivity are instance
 * fields, so they do not keep a destroyed screen alive.
 */
@SuppressLint({"StaticFieldLeak"})
public class FirstActivity extends BasePhotoActivity implements View.OnClickListener {

    // Set by startPhotoEdit, startBlur3D and startBlurShape just before PicsSelectActivity starts.
    // Because it is static, other screens can read the chosen mode without it travelling in the
    // intent.
    public static FirstActivity.EditMode selectedMode;
    // Looked up in onStart rather than onCreate, so it stays null until the first onStart. loadAd
    // and onStop both depend on it.
    private RelativeLayout nativeAdContainer;
    private Activity currentActivity;
    // Built with no Looper argument while the activity is constructed, so it posts to the main
    // thread. This means promoRotator can touch views directly.
    private final Handler handler = new Handler();
    private RelativeLayout snackBarLayout;
    // Built in onCreate and passed to the asynchronous loadImage calls in rotatePromoBanner and
    // showPromoDialog. The synchronous loads of the promo button do not use it.
    private DisplayImageOptions displayOptions;
    // Cycles through the promo items every 4 seconds while running.
    private final Runnable promoRotator = new Runnable() {
        // promoRunning is checked first so that a tick arriving after onPause cleared the flag
        // does nothing and does not post itself again, which ends the chain.
        public void run() {
            if (FirstActivity.this.promoRunning) {
                // The index advances before the image is swapped and wraps at the list size. With
                // 3 items, index 2 becomes 3, matches size() and resets to 0. With a null or empty
                // list it is held at 0.
                ++FirstActivity.this.promoIndex;
                if (AppData.adConfig.getPromoItems() != null && AppData.adConfig.getPromoItems().size() != 0) {
                    if (FirstActivity.this.promoIndex == AppData.adConfig.getPromoItems().size()) {
                        FirstActivity.this.promoIndex = 0;
                    }
                } else {
                    FirstActivity.this.promoIndex = 0;
                }

                if (AppData.adConfig.getPromoItems() != null && AppData.adConfig.getPromoItems().size() != 0) {
                    try {
                        // The bitmap is fetched synchronously, and setImageDrawable then moves the
                        // ImageSwitcher to its other child using the in and out animations set in
                        // onCreate. Any failure, OutOfMemoryError included, is only printed, so
                        // the next post below still happens.
                        String url = "http://media.example/" + AppData.adConfig.getPromoItems().get(FirstActivity.this.promoIndex).getImagePath();
                        FirstActivity.this.promoImageSwitcher.setImageDrawable(new BitmapDrawable(FirstActivity.this.currentActivity.getResources(), ImageLoader.getInstance().loadImageSync(url)));
                        String text = AppData.adConfig.getPromoItems().get(FirstActivity.this.promoIndex).getTitle();
                        FirstActivity.this.promoButtonText.setText(text);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Re-posting from inside the promoRunning branch keeps a single self-rescheduling
                // chain at a 4000 ms interval.
                FirstActivity.this.handler.postDelayed(this, 4000L);
            }

        }
    };
    private ImageSwitcher promoImageSwitcher;
    private TextView promoButtonText;
    // Shared by promoRotator, onCreate and the promo branch of onClick, so a tap opens the link of
    // the item currently on screen.
    private int promoIndex = 0;
    // Set true only in onResume and false only in onPause. It stops onResume from starting a
    // second chain.
    private boolean promoRunning = false;
    // Created fresh on each showPromoDialog call. onClick dismisses it from the close and link
    // targets.
    private Dialog promoDialog;
    // Set by rotatePromoBanner on each resume. The promo dialog and its link taps read it, so they
    // always refer to the promo whose icon was last chosen.
    private AdConfigResponse.AppPromo promoAppInfo;
    private ImageView adImage;
    private RelativeLayout adLayout;
    private android.support.v7.app.AlertDialog updateDialog;

    protected void onStart() {
        super.onStart();

        try {
            // The container is shown optimistically and hidden again
            // when there is no connection, because no ad is requested then.
            nativeAdContainer = (RelativeLayout)this.findViewById(R.id.nativeView);
            nativeAdContainer.setVisibility(View.VISIBLE);
            if (ConnectivityChecker.isConnected()) {
                // The flags (true, false) start the ad chain at the native-ad stage.
                this.loadAd(true, false);
            } else {
                nativeAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    protected void onStop() {
        super.onStop();

        try {
            // Empties the container so the next onStart adds fresh ad views instead of stacking
            // them. The catch covers a container that was never found.
            nativeAdContainer.removeAllViews();
        } catch (Exception e) {
        }

    }

    // Most cases pair a button with its surrounding layout, so a tap on either one does the same
    // thing.
    public void onClick(View v) {
        Intent intent;
        Uri uri;
        switch(v.getId()) {
            case R.id.btnAppHub:
            case R.id.linearAppHub:
                if (ConnectivityChecker.isConnected()) {
                    // Started for a result with request code 600. Without a connection only a
                    // toast appears.
                    this.startActivityForResult(new Intent(this.currentActivity, AppsHubActivity.class), 600);
                } else {
                    Toast.makeText(this.currentActivity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnBWShape:
            case R.id.linearBWShape:
                // The edit starts only after AsyncUtils grants storage permission, with
                // snackBarLayout given for the rationale. As coded, the BW-shape targets lead to
                // BLUR_SHAPE and the blur-shape targets lead to BLUR_3D.
                AsyncUtils.requestStoragePermission(this.currentActivity, this.snackBarLayout, getString(R.string.permission_read_external_storage_rationale), () -> {
                    this.startBlurShape();
                });
                break;
            case R.id.btnBlurShape:
            case R.id.linearBlurShape:
                AsyncUtils.requestStoragePermission(this.currentActivity, this.snackBarLayout, this.getString(R.string.permission_read_external_storage_rationale), () -> {
                    this.startBlur3D();
                });
                break;
            case R.id.btnInstall:
            case R.id.imgAppBanner:
            case R.id.imgAppIcon:
            case R.id.llDialog:
            case R.id.txtAppName:
            case R.id.txtDescription:
                // Every view in the promo dialog shares this branch. If promoAppInfo or its link
                // is null, nothing happens and the dialog stays open.
                if (this.promoAppInfo != null && this.promoAppInfo.getLink() != null) {
                    AppNavigator.openUrl(currentActivity, promoAppInfo.getLink());
                    if (this.promoDialog != null && this.promoDialog.isShowing()) {
                        this.promoDialog.dismiss();
                    }
                }
                break;
            case R.id.btnMoreApps:
            case R.id.layoutPromo:
            case R.id.llMoreApps:
            case R.id.llPromo:
                if (ConnectivityChecker.isConnected()) {
                    // With no config or no promo items, the generic more-apps page opens instead.
                    // The return leaves onClick, which has the same effect as break because
                    // nothing follows the switch.
                    if (AppData.adConfig == null || AppData.adConfig.getPromoItems() == null || AppData.adConfig.getPromoItems().size() == 0) {
                        AppNavigator.openMoreApps(this.currentActivity);
                        return;
                    }

                    // Uses promoIndex, so the link matches the image and title that promoRotator
                    // last put on the button.
                    AppNavigator.openUrl(this.currentActivity, AppData.adConfig.getPromoItems().get(this.promoIndex).getLink());
                } else {
                    Toast.makeText(this.currentActivity, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnMyAlbum:
            case R.id.linearMyAlbum:
                startActivity(new Intent(this.currentActivity, ViewAlbumActivity.class));
                break;
            case R.id.btnPhotoEditor:
            case R.id.linearStart:
                AsyncUtils.requestStoragePermission(this.currentActivity, this.snackBarLayout, this.getString(R.string.permission_read_external_storage_rationale), () -> {
                    this.startPhotoEdit();
                });
                break;
            case R.id.imgAd:
                // The pulsing ad icon opens the full-screen dialog for promoAppInfo.
                this.showPromoDialog();
                break;
            case R.id.imgClose:
                if (this.promoDialog != null && this.promoDialog.isShowing()) {
                    this.promoDialog.dismiss();
                }
                break;
            case R.id.imgShare:
                // imgShare passes this app's own package name to AppNavigator.openAppPage.
                AppNavigator.openAppPage(this.currentActivity, this.getPackageName());
                break;
            case R.id.text_privacy:
                if (ConnectivityChecker.isConnected()) {
                    // Only the first privacy link is used, and only when its URL is non-empty. In
                    // every other case a toast appears.
                    if (AppData.adConfig != null && AppData.adConfig.getPrivacyLinks() != null && AppData.adConfig.getPrivacyLinks().size() != 0 && !TextUtils.isEmpty(AppData.adConfig.getPrivacyLinks().get(0).getUrl())) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        uri = Uri.parse(AppData.adConfig.getPrivacyLinks().get(0).getUrl());
                        intent.setData(uri);
                        this.startActivity(intent);
                    } else {
                        Toast.makeText(this, "Privacy Policy Not Available Right Now", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;

        }

    }

    // The three start methods differ only in the mode they store. Each one calls
    // AppController.loadImages before the picker opens.
    private void startPhotoEdit() {
        selectedMode = EditMode.PHOTO_EDIT;
        AppController.getInstance().loadImages();
        this.startActivity(new Intent(this.currentActivity, PicsSelectActivity.class));
    }

    private void startBlur3D() {
        selectedMode = EditMode.BLUR_3D;
        AppController.getInstance().loadImages();
        this.startActivity(new Intent(this.currentActivity, PicsSelectActivity.class));
    }

    private void startBlurShape() {
        selectedMode = EditMode.BLUR_SHAPE;
        AppController.getInstance().loadImages();
        this.startActivity(new Intent(this.currentActivity, PicsSelectActivity.class));
    }

    // Required by BasePhotoActivity. The switch has only a default branch, so every view is
    // ignored here.
    @Override
    public void myClickHandler(View v) {

        switch(v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void applyBannerSize() {
        // bannerView is inherited from BasePhotoActivity. Its height is set through
        // LayoutUtils.setHeightRatio with the arguments shown.
        LayoutUtils.setHeightRatio(this.bannerView, 1, 950.0F);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout that getLayoutId returns.
        this.setContentView(R.layout.activity_first);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Bundle bundle = this.getIntent().getExtras();
            // The update prompt appears only when the launching intent carries
            // isUpdateAvailable=true and AppState.updateDialogShown is still false.
            // showUpdateDialogNow sets that static flag, so later creations skip the prompt.
            if (bundle != null && bundle.getBoolean("isUpdateAvailable", false) && !AppState.updateDialogShown) {
                this.showUpdateDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This must be set before the promo setup below, because createCircleImageView and the
        // image loads go through this field.
        this.currentActivity = this;
        // The loading, empty and failure drawables, memory and disk caching, EXIF orientation and
        // ARGB_8888 decoding apply to every loadImage call that passes these options.
        this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading_full).showImageForEmptyUri(R.drawable.no_image_full).showImageOnFail(R.drawable.no_image_full).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // This pair becomes the out and in animations of the promo ImageSwitcher below.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.promo_scale_down);
        final Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.promo_scale_up);
        this.findViewById(R.id.text_privacy).setOnClickListener(this);
        this.snackBarLayout = (RelativeLayout)this.findViewById(R.id.relSnackBar);
        final Animation zoomoutImageAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImageAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);
        this.findViewById(R.id.beauty_collage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // openBeautyEditor is inherited. The two beauty entries differ only in the three
                // flags they pass.
                FirstActivity.this.openBeautyEditor(false, false, false);
            }
        });
        this.findViewById(R.id.beauty_shape).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FirstActivity.this.openBeautyEditor(true, false, true);
            }
        });
        this.findViewById(R.id.linerrate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the Play Store details page built from this package's name.
                FirstActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + FirstActivity.this.getPackageName())));
            }
        });
        this.adLayout = (RelativeLayout)this.findViewById(R.id.llAdView);
        this.adImage = (ImageView)this.findViewById(R.id.imgAd);
        this.adImage.setOnClickListener(this);
        // The zoom-in starts before its listener is attached. This still works because the
        // animation only runs, and reports its end, once the view is drawn after onCreate returns.
        this.adLayout.startAnimation(zoomInImageAnimation);
        zoomoutImageAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                // Each listener starts the other animation when its own one ends, so adLayout
                // zooms in and out without stopping.
                FirstActivity.this.adLayout.startAnimation(zoomInImageAnimation);
            }
        });
        zoomInImageAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                FirstActivity.this.adLayout.startAnimation(zoomoutImageAnimation);
            }
        });
        this.findViewById(R.id.imgShare).setOnClickListener(this);
        this.findViewById(R.id.linearStart).setOnClickListener(this);
        this.findViewById(R.id.linearBlurShape).setOnClickListener(this);
        this.findViewById(R.id.linearAppHub).setOnClickListener(this);
        this.findViewById(R.id.linearMyAlbum).setOnClickListener(this);
        this.findViewById(R.id.linearBWShape).setOnClickListener(this);
        this.findViewById(R.id.btnPhotoEditor).setOnClickListener(this);
        this.findViewById(R.id.btnBlurShape).setOnClickListener(this);
        this.findViewById(R.id.btnBWShape).setOnClickListener(this);
        this.findViewById(R.id.btnAppHub).setOnClickListener(this);
        this.findViewById(R.id.btnMoreApps).setOnClickListener(this);
        this.findViewById(R.id.btnMyAlbum).setOnClickListener(this);
        this.findViewById(R.id.layoutPromo).setOnClickListener(this);
        final LinearLayout moreAppsButton = (LinearLayout)this.findViewById(R.id.llMoreApps);
        moreAppsButton.setOnClickListener(this);
        final RelativeLayout promoButton = (RelativeLayout)this.findViewById(R.id.llPromo);
        promoButton.setOnClickListener(this);
        this.promoButtonText = (TextView)this.findViewById(R.id.promo_button_text);
        this.promoImageSwitcher = (ImageSwitcher)this.findViewById(R.id.promo_button_image);
        final ImageView imgPromoAd = (ImageView)this.findViewById(R.id.imgPromoAd);
        // With promo items, the button shows the first item. Without them, the promo views are
        // hidden and the more-apps button is shown instead.
        if (AppData.adConfig != null && AppData.adConfig.getPromoItems() != null && AppData.adConfig.getPromoItems().size() != 0) {
            // The factory must be set before setImageDrawable, because ImageSwitcher builds its
            // two child views through it and setImageDrawable fills the next one.
            this.promoImageSwitcher.setFactory(() -> {
                return createCircleImageView();
            });
            // promoIndex still holds its initial 0 here, so the button starts on the first item.
            String url = "http://media.example/" + AppData.adConfig.getPromoItems().get(this.promoIndex).getImagePath();

            try {
                this.promoImageSwitcher.setImageDrawable(new BitmapDrawable(currentActivity.getResources(), ImageLoader.getInstance().loadImageSync(url)));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.promoImageSwitcher.setOutAnimation(animation);
            this.promoImageSwitcher.setInAnimation(inAnimation);
            String text = AppData.adConfig.getPromoItems().get(this.promoIndex).getTitle();
            this.promoButtonText.setText(text);
        } else {
            promoButton.setVisibility(View.GONE);
            this.promoButtonText.setText(this.getString(R.string.more_apps));
            moreAppsButton.setVisibility(View.VISIBLE);
            imgPromoAd.setVisibility(View.GONE);
        }

    }

    // This reads currentActivity, so it must not run before onCreate assigns it. The
    // view is not clickable, so taps reach the llPromo parent, which handles the promo click.
    private View createCircleImageView() {
        CircleImageView view = new CircleImageView(new android.support.v7.view.ContextThemeWrapper(currentActivity, null), null, 0);
        view.setClickable(false);
        // ImageSwitcher is a FrameLayout, so its children take FrameLayout params that fill it.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    // Shows the next app promo on the ad icon each time it runs, from onResume. A missing promo
    // list hides the ad area.
    private void rotatePromoBanner() {
        if (AppData.appPromos != null) {
            // AdManager.adIndex is static and shared, so the order continues across screens. With
            // 3 promos and adIndex 2, item 2 is shown and adIndex goes to 3, then wraps to 0.
            this.promoAppInfo = AppData.appPromos.get(AdManager.adIndex);
            AdManager.adIndex++;
            if (AdManager.adIndex == AppData.appPromos.size()) {
                AdManager.adIndex = 0;
            }

            if (this.promoAppInfo != null) {
                String url;
                // An empty icon path loads nothing and leaves adLayout as it is. A failed or
                // throwing load hides adLayout.
                if (!this.promoAppInfo.getIconPath().isEmpty()) {
                    url = "http://media.example/" + this.promoAppInfo.getIconPath();

                    try {
                        ImageLoader.getInstance().loadImage(url, this.displayOptions, new SimpleImageLoadingListener() {
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                try {
                                    // setBackground exists only from API 16 (Jelly Bean), so older
                                    // devices use the deprecated setBackgroundDrawable.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        FirstActivity.this.adImage.setBackgroundDrawable(new BitmapDrawable(FirstActivity.this.getResources(), loadedImage));
                                    } else {
                                        FirstActivity.this.adImage.setBackground(new BitmapDrawable(FirstActivity.this.getResources(), loadedImage));
                                    }
                                } catch (Exception e) {
                                    FirstActivity.this.adLayout.setVisibility(View.GONE);
                                }

                            }

                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                FirstActivity.this.adLayout.setVisibility(View.GONE);
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        this.adLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        this.adLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                this.adLayout.setVisibility(View.GONE);
            }
        } else {
            this.adLayout.setVisibility(View.GONE);
        }

    }

    private void showPromoDialog() {
        // A new light-themed Dialog is built each time. Because it is not cancelable, the back key
        // does not close it, so only imgClose or a link tap dismisses it.
        this.promoDialog = new Dialog(this.currentActivity, android.R.style.Theme_Light);
        this.promoDialog.setCancelable(false);
        // Window features must be requested before
        // setContentView.
        this.promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.promoDialog.setContentView(R.layout.promo_dialog_layout);
        if (this.promoDialog.getWindow() != null) {
            this.promoDialog.getWindow().setBackgroundDrawableResource(R.color.color_promo_background);
            this.promoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Every view in the dialog routes to this activity's onClick, which handles the install
        // and close actions.
        this.promoDialog.findViewById(R.id.llDialog).setOnClickListener(this);
        final ImageView appBanner = (ImageView)this.promoDialog.findViewById(R.id.imgAppBanner);
        appBanner.setOnClickListener(this);
        final ImageView appIcon = (ImageView)this.promoDialog.findViewById(R.id.imgAppIcon);
        appIcon.setOnClickListener(this);
        this.promoDialog.findViewById(R.id.imgClose).setOnClickListener(this);
        TextView appName = (TextView)this.promoDialog.findViewById(R.id.txtAppName);
        appName.setOnClickListener(this);
        final TextView description = (TextView)this.promoDialog.findViewById(R.id.txtDescription);
        description.setOnClickListener(this);
        this.promoDialog.findViewById(R.id.btnInstall).setOnClickListener(this);
        // With a null promoAppInfo, the dialog shows its layout defaults. Empty fields also keep
        // their layout defaults.
        if (this.promoAppInfo != null) {
            String url;
            if (!this.promoAppInfo.getIconPath().isEmpty()) {
                // url is reused below for the banner. Both images load asynchronously into view
                // backgrounds, and failures are ignored, leaving the defaults.
                url = "http://media.example/" + this.promoAppInfo.getIconPath();

                try {
                    ImageLoader.getInstance().loadImage(url, this.displayOptions, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    appIcon.setBackgroundDrawable(new BitmapDrawable(FirstActivity.this.getResources(), loadedImage));
                                } else {
                                    appIcon.setBackground(new BitmapDrawable(FirstActivity.this.getResources(), loadedImage));
                                }
                            } catch (Exception e) {
                            }

                        }

                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                    });
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
            }

            if (!this.promoAppInfo.getName().isEmpty()) {
                appName.setText(this.promoAppInfo.getName());
            }

            if (!this.promoAppInfo.getBannerPath().isEmpty()) {
                url = "http://media.example/" + this.promoAppInfo.getBannerPath();

                try {
                    ImageLoader.getInstance().loadImage(url, this.displayOptions, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    appBanner.setBackgroundDrawable(new BitmapDrawable(FirstActivity.this.getResources(), loadedImage));
                                } else {
                                    appBanner.setBackground(new BitmapDrawable(FirstActivity.this.getResources(), loadedImage));
                                }
                            } catch (Exception e) {
                            }

                        }

                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                    });
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
            }

            if (!this.promoAppInfo.getDescription().isEmpty()) {
                // split takes a regex, so the dot is escaped. Only the first sentence is shown, so
                // "Fast editor. Free frames." shows "Fast editor".
                String[] feature = this.promoAppInfo.getDescription().split("\\.");
                if (!feature[0].isEmpty()) {
                    description.setText(feature[0]);
                }
            }
        }

        this.promoDialog.show();
    }

    public void onResume() {
        super.onResume();

        try {
            if (AppData.adConfig != null) {
                // Runs on every resume, so the ad icon moves to the next promo each time the
                // screen returns.
                this.rotatePromoBanner();
                // The rotator starts when there are promo items to cycle through. onPause stops it
                // under the same promo-items condition.
                if (!this.promoRunning && AppData.adConfig.getPromoItems() != null && AppData.adConfig.getPromoItems().size() != 0) {
                    // All pending posts on the handler are cleared before the single chain starts,
                    // and its first tick comes 4000 ms later. Exceptions anywhere in onResume are
                    // swallowed.
                    this.handler.removeCallbacks(this.promoRotator);
                    this.handler.removeCallbacksAndMessages(null);
                    this.promoRunning = true;
                    this.handler.postDelayed(this.promoRotator, 4000L);
                }
            } else {
                // Without an ad config, neither the promo nor the ad icon can be filled, so the ad
                // area is hidden.
                this.adLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    public void onPause() {
        super.onPause();
        // This mirrors the start condition in onResume. promoRunning is only set true when promo
        // items exist, so resetting it here under that test covers every started cycle.
        if (AppData.adConfig != null && AppData.adConfig.getPromoItems() != null && AppData.adConfig.getPromoItems().size() != 0) {
            this.handler.removeCallbacks(this.promoRotator);
            // Called with null, this clears every callback and message on the handler.
            // removeCallbacks above is already covered by this call.
            this.handler.removeCallbacksAndMessages(null);
            this.promoRunning = false;
        }

    }

    private void showUpdateDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(this.getResources().getString(R.string.getUpdateData));
        // Each button is routed to a method that dismisses updateDialog itself.
        builder.setPositiveButton("Update", (dialog, which) -> {
            this.onUpdateClicked(dialog, which);
        });
        builder.setNegativeButton("No Thanks", (dialog, which) -> {
            this.onLaterClicked(dialog, which);
        });

        try {
            this.updateDialog = builder.create();
            // showUpdateDialog is called from onCreate on the UI thread, and there runOnUiThread
            // runs the action at once.
            this.runOnUiThread(() -> {
                this.showUpdateDialogNow();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onUpdateClicked(DialogInterface dialog, int which) {
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }

        // The package name is passed to AppNavigator.openUrl after the dialog is dismissed.
        AppNavigator.openUrl(this.currentActivity, this.getPackageName());
    }

    private void onLaterClicked(DialogInterface dialog, int which) {
        // Only dismisses the dialog. updateDialogShown is already true, so the prompt does not
        // come back on a later creation.
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
        }

    }

    private void showUpdateDialogNow() {
        if (this.updateDialog != null) {
            this.updateDialog.show();
            // The flag is set only after show, so a dialog that failed to build leaves later
            // launches free to prompt again.
            AppState.updateDialogShown = true;
        }

    }

    // The flags choose the stage: (true, false) loads a native ad into the container, (false,
    // true) adds a banner, and (false, false) adds the view from createBanner. Each error callback
    // calls the next stage, and any exception hides the container.
    private void loadAd(boolean isNativeAd, boolean isBannerAd) {
        try {
            if (isNativeAd) {
                AdManager.getInstance(currentActivity).loadNativeAd(currentActivity, nativeAdContainer, new NativeAdListener() {

                    public void onError(Ad ad, AdError adError) {
                        FirstActivity.this.loadAd(false, true);
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onMediaDownloaded(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else if (isBannerAd) {
                // The banner view is added at once, before it loads. If it fails, its error
                // callback moves on to the createBanner stage.
                nativeAdContainer.addView(AdManager.getInstance(currentActivity).loadBannerAd(currentActivity, new AdListener() {

                    public void onError(Ad ad, AdError adError) {
                        FirstActivity.this.loadAd(false, false);
                    }

                    public void onAdLoaded(Ad ad) {
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                }));
            } else {
                // This is the last stage, so the container is made visible again in case an
                // earlier path hid it.
                nativeAdContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.addView(AdManager.getInstance(currentActivity).createBanner(currentActivity));
            }
        } catch (Exception e) {
            nativeAdContainer.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getFragmentContainerId() {
        // These ids are supplied to BasePhotoActivity through the overridden getters.
        return R.id.beauty_gallery_fragment_container;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first;
    }

    @Override
    protected int getToolbarId() {
        return R.id.my_awesome_toolbar;
    }

    // Only PHOTO_EDIT, BLUR_3D and BLUR_SHAPE are assigned in this class.
    public enum EditMode {
        PHOTO_EDIT,
        BLUR_3D,
        BLUR_SHAPE,
        PENCIL_SKETCH,
        MIRROR_EFFECTS,
        MOTION_EFFECTS;
    }
}
