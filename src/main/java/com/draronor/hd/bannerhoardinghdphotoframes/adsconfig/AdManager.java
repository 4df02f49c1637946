/*
 * Wraps two ad SDKs behind one helper: Facebook Audience Network for native, native-banner,
 * interstitial, banner and rectangle ads, and StartApp for setup, banners, full-screen ads and the
 * splash screen. getInstance lazily creates one shared instance, registers a test device and
 * starts loading one static interstitial. Each load method builds its own ad object and an adapter
 * listener that forwards SDK callbacks to the caller's listener. The native variants also inflate
 * a layout into the given container and bind the ad's text, icon and media before reporting
 * success. Banner and rectangle views are returned for the caller to place, while StartApp
 * full-screen ads are loaded and shown in one call.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.adsconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * interstitialAd is a static field holding an SDK object built from an Activity, which is what the
 * suppressed lint check flags; callers also reach the AdConfig strings through this class.
 */
@SuppressLint("StaticFieldLeak")
public class AdManager extends AdConfig {
    /**
     * Created by the first getInstance call and reused after that; the constructor takes no
     * arguments, so the instance itself holds no activity.
     */
    private static AdManager instance = null;

    public static int nativeAdSlot;
    public static int nativeBannerAdSlot;
    public static int interstitialAdSlot;
    public static int bannerAdSlot;
    public static int rectangleAdSlot;
    public static int startAppSlot;
    public static int splashSlot;
    public static int offerWallSlot;
    public static int adIndex;

    /**
     * Set only in the first getInstance call and bound to that call's activity; loadInterstitialAd
     * builds separate ads and never touches this field.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Later calls return the existing instance and ignore their activity argument, so the
     * test-device registration and the static interstitial load happen only once.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager();
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

            interstitialAd = new InterstitialAd(activity, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.loadAd();
        }
        return instance;
    }

    /**
     * Each call creates a fresh NativeAd request, and the container is filled later, when the SDK
     * calls onAdLoaded. listener must be non-null. Its calls sit inside try blocks, so a null
     * listener or any binding failure is dropped silently and never reaches the caller.
     */
    public void loadNativeAd(final Context context, final ViewGroup container, final NativeAdListener listener) {
        // Create a native ad request
        final NativeAd nativeAd = new NativeAd(context, "YOUR_FB_NATIVE_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Errors only reach the caller; the container is neither shown nor cleared.
                try {
                    listener.onError(ad, error);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // The caller is told early only when the callback's ad is a different object
                    // from this request; when it is the same object, the only notification is the
                    // one after binding below.
                    if (nativeAd != ad) {
                        listener.onAdLoaded(ad);
                    }
                    // Unregister last ad
                    nativeAd.unregisterView();

                    // Add the Ad view into the ad container.
                    LayoutInflater inflater = LayoutInflater.from(context);
                // Inflate the Ad view.
                    View adView = inflater.inflate(R.layout.native_ad_unit, container, false);
                    // Inflating with attachToRoot false returns the unit itself, so it must be
                    // added by hand; existing children stay, so a second load into the same
                    // container adds a second unit.
                    container.addView(adView);
                    // Visibility changes only here, so a load that errors out leaves the
                    // container's visibility as it was.
                    container.setVisibility(View.VISIBLE);

                // Add the AdChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                    // Index 0 places the AdChoices view ahead of any child the layout already put
                    // in that container.
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                    TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

                    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdCallToAction);

                // Register the clickable views.
                    nativeAd.registerViewForInteraction(container, nativeAdMedia, nativeAdIcon, clickableViews);
                    // Reached only if every step above succeeded, so it tells the caller the unit
                    // is bound and visible.
                    listener.onAdLoaded(ad);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeAd.setAdListener(nativeAdListener);

        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    /**
     * Follows the same flow as loadNativeAd with the smaller native_banner_ad_unit layout: there
     * is no body text or media view, and the icon goes in native_icon_view. The same rules apply:
     * the listener must be non-null, failures are swallowed, and each unit is added beside
     * existing children.
     */
    public void loadNativeBannerAd(final Context context, final ViewGroup container, final NativeAdListener listener) {
        // Create a native ad request
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                try {
                    listener.onError(ad, error);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // Same early-notification rule as loadNativeAd: only an ad object other than
                    // this request triggers it.
                    if (nativeBannerAd != ad) {
                        listener.onAdLoaded(ad);
                    }
                    // Unregister last ad
                    nativeBannerAd.unregisterView();

                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Add the Ad view into the ad container.

                    View nativeAdBannerLayout = inflater.inflate(
                            R.layout.native_banner_ad_unit, container, false);
                    container.addView(nativeAdBannerLayout);
                    container.setVisibility(View.VISIBLE);

                    // Create native UI using the ad metadata.
                    RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdBannerLayout.findViewById(R.id.ad_choices_container);
                    // Add the AdChoices icon
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    TextView nativeAdTitle = (TextView) nativeAdBannerLayout.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = (TextView) nativeAdBannerLayout.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = (TextView) nativeAdBannerLayout.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView nativeAdIconView = (AdIconView) nativeAdBannerLayout.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = (Button) nativeAdBannerLayout.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                    nativeAdCallToAction.setVisibility(
                            nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    // Unlike the native unit, the inflated banner layout is registered as the ad's
                    // view, not the container.
                    nativeBannerAd.registerViewForInteraction(nativeAdBannerLayout, nativeAdIconView, clickableViews);
                    listener.onAdLoaded(ad);
                } catch (Exception e) {
                }
            }
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Set a listener to get notified on changes or when the user interact with the ad.
        nativeBannerAd.setAdListener(nativeAdListener);

        // Initiate a request to load an ad.
        nativeBannerAd.loadAd();
    }

    /**
     * Builds a new interstitial on every call, separate from the static one made by getInstance,
     * and returns right away, before the ad arrives. No listener is attached here, so pair the
     * result with setInterstitialListener.
     */
    public InterstitialAd loadInterstitialAd(Activity activity) {
        // Create the interstitial unit with a placement ID.
        InterstitialAd interstitialAd = new InterstitialAd(activity, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
        return interstitialAd;
    }

    /**
     * Replaces the ad's listener with one that forwards every callback to listener, which must be
     * non-null, and returns the same ad so calls can be chained.
     */
    public InterstitialAd setInterstitialListener(final InterstitialAd interstitialAd, final InterstitialAdListener listener) {
        // Set a listener to get notified when the interstitial is loaded, dismissed or has an error.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                listener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback: load the next ad
                interstitialAd.loadAd();
                listener.onInterstitialDismissed(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                listener.onLoggingImpression(ad);
            }
        });
        return interstitialAd;
    }


    /**
     * Returns a 50-dp-high banner whose load has already started; the caller adds it to a layout,
     * and listener, which must be non-null, receives each callback unchanged.
     */
    public AdView loadBannerAd(Context context, final AdListener listener) {
        AdView adView = new AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        AdListener adListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();

        return adView;
    }

    /**
     * Same as loadBannerAd but with the 250-dp-high rectangle size.
     */
    public AdView loadRectangleAd(Context context, final AdListener listener) {
        AdView adView = new AdView(context, "YOUR_FB_RECTANGLE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        AdListener adListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();

        return adView;
    }

    /**
     * Sets up the StartApp SDK with its account and app IDs; call it before the StartApp methods
     * below.
     */
    public void initStartApp(Activity act) {
        StartAppSDK.init(act, "YOUR_STARTAPP_ACCOUNT_ID", "YOUR_STARTAPP_APP_ID", true);
    }

    /**
     * Returns a StartApp banner tied to the activity, with a listener whose callbacks are empty,
     * so load results and clicks are not reported; the caller adds the view to a layout.
     */
    public Banner createBanner(Activity activity) {
        return new Banner(activity, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
            }

            @Override
            public void onFailedToReceiveAd(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Loads a StartApp ad in the given mode and shows it once loaded, forwarding display events
     * to the listener, which must not be null.
     */
    public void showStartAppAd(Activity context, StartAppAd.AdMode mode, final AdDisplayListener listener) {
        // A new StartAppAd is built on each call, so each request is loaded once, shown at most
        // once, and shares no state with other calls.
        final StartAppAd startAppAd = new StartAppAd(context);
        // Wraps the caller's listener so that a real display event and a failed load both reach it
        // through one object.
        final AdDisplayListener displayListener = new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                listener.adHidden(ad);
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                listener.adDisplayed(ad);
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                listener.adNotDisplayed(ad);
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                listener.adClicked(ad);
            }
        };

        // The load is asynchronous: the ad is shown once it has arrived, and a failed load is
        // reported as not displayed.
        AdEventListener loadListener = new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd(displayListener);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                displayListener.adNotDisplayed(ad);
            }
        };

        // VIDEO, OFFERWALL and AUTOMATIC pass through as they are, while any other value, FULLPAGE
        // included, falls to default and loads a full-page ad. A null mode throws
        // NullPointerException here, before any load starts.
        switch (mode) {
            default:
                startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, loadListener);
                break;

            case VIDEO:
                startAppAd.loadAd(StartAppAd.AdMode.VIDEO, loadListener);
                break;

            case OFFERWALL:
                startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, loadListener);
                break;

            case AUTOMATIC:
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, loadListener);
                break;
        }
    }

    /**
     * Shows StartApp's splash with the user-defined theme and activity_splash as its screen,
     * passing savedInstanceState to the SDK unchanged.
     */
    public void showSplash(Activity context, Bundle savedInstanceState) {
        StartAppAd.showSplash(context, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.USER_DEFINED).setCustomScreen(R.layout.activity_splash));
    }
}
