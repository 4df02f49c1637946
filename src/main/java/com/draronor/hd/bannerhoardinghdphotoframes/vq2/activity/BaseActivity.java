package com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's own screens.
 */
public class BaseActivity extends AppCompatActivity {
}
