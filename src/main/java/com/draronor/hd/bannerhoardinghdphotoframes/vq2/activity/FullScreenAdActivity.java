/*
 * Builds one promo screen per launch from AppData.appPromos. It takes the promo at AdManager's
 * shared rectangleAdSlot index, then advances that index so the next launch shows the next promo.
 * Glide loads the icon and banner from the ads host, and a rectangle ad from AdManager is appended
 * to the dialog layout. The install button leaves the screen open; any other registered click
 * finishes it.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AdManager;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppNavigator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

/**
 * A full-screen promo of the next app promo, with a rectangle ad below it. Install opens the
 * app's link; close finishes, which hands the result back to StartActivity.
 */
public class FullScreenAdActivity extends BaseActivity implements View.OnClickListener {

    private AdConfigResponse.AppPromo promo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_dialog_layout);
        getWindow().setBackgroundDrawableResource(R.color.color_promo_background);

        // Round robin over the promos: with 3 promos and the slot at 2, this shows promo 2 and
        // sets the slot to (2 + 1) % 3 = 0.
        promo = AppData.appPromos.get(AdManager.rectangleAdSlot);
        AdManager.rectangleAdSlot = (AdManager.rectangleAdSlot + 1) % AppData.appPromos.size();

        Glide.with(this).load("http://ads.example/" + promo.getIconPath()).into((ImageView) findViewById(R.id.imgAppIcon));
        Glide.with(this).load("http://ads.example/" + promo.getBannerPath()).into((ImageView) findViewById(R.id.imgAppBanner));
        ((TextView) findViewById(R.id.txtAppName)).setText(promo.getName());
        ((TextView) findViewById(R.id.txtDescription)).setText(promo.getDescription());
        findViewById(R.id.btnInstall).setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);

        // The AdView is returned straight away and added to the layout below; its listener hides
        // it when loading fails.
        final AdView rectangle = AdManager.getInstance(this).loadRectangleAd(this, new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                ((View) ad).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        ((LinearLayout) findViewById(R.id.llDialog)).addView(rectangle);
    }

    @Override
    public void onClick(View v) {
        // Only the install button and the close image are registered, so the else branch is the
        // close image.
        if (v.getId() == R.id.btnInstall) {
            AppNavigator.openLink(this, promo.getLink());
        } else {
            finish();
        }
    }
}
