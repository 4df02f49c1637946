/*
 * Hosts the picker fragment in the content container and sends the back key to it first, so back
 * leaves an open folder before it closes the screen.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity;

import android.os.Bundle;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data.GalleryData;
import com.draronor.hd.gallerylib.GalleryFragment;

/**
 * Picks photos for FirstActivity.selectedMode from the index that AppController.loadImages built.
 */
public class PicsSelectActivity extends BaseActivity {

    private GalleryFragment gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the shared open-folder state is reset and a new picker is added; after
        // a recreation the fragment manager has restored the picker, which is found again by its
        // container id.
        if (savedInstanceState == null) {
            GalleryData.init();
            // Integer.MAX_VALUE leaves the number of picks practically unlimited.
            gallery = GalleryFragment.newInstance(Integer.MAX_VALUE);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, gallery).commit();
        } else {
            gallery = (GalleryFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        // back() returns false only when the folder list is already showing, and only then does
        // the activity close.
        if (!gallery.back()) {
            super.onBackPressed();
        }
    }
}
