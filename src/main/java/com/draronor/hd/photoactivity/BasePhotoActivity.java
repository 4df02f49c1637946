package com.draronor.hd.photoactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AppController;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data.GalleryData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AsyncUtils;
import com.draronor.hd.gallerylib.GalleryFragment;

/**
 * A screen with a toolbar, an ad banner slot and the beauty editor's photo gallery, which opens
 * in getFragmentContainerId().
 */
public abstract class BasePhotoActivity extends AppCompatActivity {

    private static final String GALLERY_TAG = "BeautyGallery";

    /** The screen's ad banner slot. */
    protected View bannerView;

    public abstract void myClickHandler(View v);

    protected abstract int getFragmentContainerId();

    protected abstract int getLayoutId();

    protected abstract int getToolbarId();

    /** Sizes bannerView once the layout is in place. */
    protected abstract void applyBannerSize();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(getToolbarId()));
        bannerView = findViewById(R.id.nativeView);
        applyBannerSize();
    }

    /**
     * Opens the gallery for the beauty editor once the photos may be read: a shape takes one photo
     * (singleImage), a collage several.
     */
    public void openBeautyEditor(boolean isShape, boolean isScrapBook, boolean singleImage) {
        AsyncUtils.requestStoragePermission(this, findViewById(R.id.relSnackBar),
                getString(R.string.permission_read_external_storage_rationale), () -> {
                    GalleryData.init();
                    AppController.getInstance().loadImages();
                    getSupportFragmentManager().beginTransaction()
                            .replace(getFragmentContainerId(),
                                    GalleryFragment.newInstance(singleImage ? 1 : Integer.MAX_VALUE), GALLERY_TAG)
                            .commit();
                });
    }

    @Override
    public void onBackPressed() {
        Fragment gallery = getSupportFragmentManager().findFragmentByTag(GALLERY_TAG);
        if (gallery == null) {
            super.onBackPressed();
        } else if (!((GalleryFragment) gallery).back()) {
            getSupportFragmentManager().beginTransaction().remove(gallery).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AsyncUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
