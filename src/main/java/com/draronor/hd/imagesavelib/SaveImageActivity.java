/*
 * Shows the screen that follows an image save: it reads the saved file's path from the launching
 * intent and offers buttons that send that file to particular apps or to a general chooser, plus
 * toolbar actions to rate the app, recommend it or go back home. onCreate also fills a bottom row
 * of promoted apps. When the network is up it fetches an ad config, shows it and caches the raw
 * JSON; on any failure, or when offline, it falls back to readAdsFromFile. Both paths store the
 * parsed config in AppData.adConfig and go through showAds, which hands the bottom list to
 * AdsAdapter.
 */
package com.draronor.hd.imagesavelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.network.ConnectivityChecker;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.ApiService;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.RetrofitClient;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppNavigator;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AsyncUtils;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.CacheFileHelper;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.DatabaseHelper;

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
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SaveImageActivity extends AppCompatActivity {

    String imagePath;
    String twitterMessage;
    String folder;
    /**
     * Wall-clock milliseconds set in each onCreate; static, so every instance shares it.
     */
    public static long startTime;
    /**
     * Set to this in onCreate; the ad callbacks, the cache file lookups and AdsAdapter read it
     * instead of a local reference.
     */
    public static Activity currentActivity;
    public static boolean isCreated;
    /**
     * Request code for the share intent started for result; onActivityResult only forwards results
     * to the superclass.
     */
    int instagramRequestCode = 335;
    private DatabaseHelper appHelper;
    /**
     * hostActivity, context and appContext all refer to this same activity and are used by the
     * click handlers.
     */
    Activity hostActivity = this;
    private LinearLayout adsContainer;
    private RecyclerView adsRecycler;
    private DisplayImageOptions displayOptions;
    Context context = this;
    Context appContext = this;
    /**
     * Preference key whose int value onCreate reads, defaulting to 0 when it was never stored.
     */
    String pipPromoCountKey = "pip_promo_count";
    SharedPreferences prefs;
    boolean shouldAddPromo = false;

    /**
     * Copies a non-empty app list into AppData.appList, then fills the bottom row only when at
     * least one bottom ad exists. With no bottom ads it returns early and leaves the container's
     * visibility unchanged. It needs adsRecycler and adsContainer, so it only works after onCreate
     * has looked them up.
     */
    private void showAds() {
        if (AppData.adConfig.getAppList() != null && AppData.adConfig.getAppList().size() != 0) {
            AppData.appList = AppData.adConfig.getAppList();
        }
        if (AppData.adConfig.getBottomAds() == null || AppData.adConfig.getBottomAds().size() == 0) {
            return;
        }
        adsRecycler.setAdapter(new AdsAdapter(currentActivity, AppData.adConfig.getBottomAds()));
        adsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the raw JSON last cached by a successful fetch, rejoining its lines with newlines.
     * The ad row is filled from it as from a fetched config. A missing file, a read error or a
     * parse failure hides the ad container.
     */
    private void readAdsFromFile() {
        BufferedReader br = null;
        try {
            // Opening throws FileNotFoundException when no fetch has ever cached a config, for
            // example on a first run while offline.
            br = new BufferedReader(new FileReader(CacheFileHelper.getCacheFile(currentActivity)));
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                sb.append("\n");
                line = br.readLine();
            }
            // An empty file parses to null, which skips showAds without hiding the row.
            AppData.adConfig = new com.google.gson.Gson().fromJson(sb.toString(), AdConfigResponse.class);
            if (AppData.adConfig != null) {
                showAds();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                // Wrapped in its own try so that a failure while hiding the row cannot escape the
                // fallback.
                adsContainer.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                adsContainer.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                adsContainer.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        } finally {
            // Closed in finally so the reader is released on every path, parse errors included.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int currentapiVersion;
        // The window feature has to be requested before content is set, which is why this runs
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_image_save_screen);

        isCreated = true;

        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        // 3 means the support toolbar is installed and 2 means it is hidden; the check further
        // down can still lower this to 2.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            currentapiVersion = 3;
        else
            currentapiVersion = 2;

        adsContainer = (LinearLayout) this.findViewById(R.id.layoutAdBottom);
        adsRecycler = (RecyclerView) this.findViewById(R.id.recyclerViewAdBottom);
        // Three ad cells per row.
        adsRecycler.setLayoutManager(new GridLayoutManager(currentActivity, 3));

        currentActivity = this;
        // The setup below runs on every create, so after recreation from saved state (a rotation)
        // imagePath, appHelper and displayOptions are set again from the intent.
        {
            appHelper = new DatabaseHelper(this);
            // Options for ad icons: placeholder images for loading, empty and failed URIs, memory
            // and disk caching, and EXIF orientation honoured. AdsAdapter reads these, so they
            // must be built before any ad is bound.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.no_image)
                    .showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();

            AsyncUtils.runAsync(currentActivity, () -> {
            });
            // Any exception here is ignored so that the ad fetch and the rest of setup still run.
            try {
                new com.h.a.b.a_2().a(5);
                com.h.a.b.a_2 scrollListener = new com.h.a.b.a_2();
                scrollListener.a(5);
                adsRecycler.addOnScrollListener(scrollListener);
            } catch (Exception e) {
            }
            ApiService apiService = RetrofitClient.getRetrofit().create(ApiService.class);
            // Online, the config is requested asynchronously by package name; offline, the cache
            // is read at once.
            if (ConnectivityChecker.isConnected()) {
                apiService.fetchAdConfig(currentActivity.getPackageName()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // An empty body (an error status) falls back to the cache.
                            if (response.body() == null) {
                                readAdsFromFile();
                                return;
                            }
                            // The body is read into a string once so the same text can be both
                            // parsed and written to the cache.
                            String res = response.body().string();
                            AppData.adConfig = new com.google.gson.Gson().fromJson(res, AdConfigResponse.class);
                            // Only a config that parses to non-null is cached, so a body that Gson
                            // reads as null never overwrites the last good file. showAds runs
                            // before the write; if either throws, the catch falls back to the
                            // cached copy.
                            if (AppData.adConfig != null) {
                                showAds();
                                CacheFileHelper.writeToFile(CacheFileHelper.getCacheFile(currentActivity), res);
                            } else
                                readAdsFromFile();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            readAdsFromFile();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            t.printStackTrace();
                        } catch (Exception e) {
                        }
                        // A network failure shows the last cached config, if there is one.
                        readAdsFromFile();
                    }
                });
            } else {
                readAdsFromFile();
            }

            startTime = System.currentTimeMillis();


            // On these versions the toolbar path is still dropped if the support menu class cannot
            // be loaded.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                try {
                    Class.forName("android.support.v7.view.menu.MenuBuilder");
                } catch (ClassNotFoundException e) {
                    currentapiVersion = 2;
                }
            }

            if (currentapiVersion >= 3) {
                setSupportActionBar(mToolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            } else {
                // Toolbar is not supported, hide it.
                mToolbar.setVisibility(View.GONE);
            }

            shouldAddPromo = getResources().getBoolean(R.bool.shouldAddPromoPipCollage);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            int mirrorPromoCount = prefs.getInt(pipPromoCountKey, 0); //check for how many times this promo has been shown.

            // With no extras the screen stays open with imagePath null. With extras but no
            // imagePath it finishes at once, and the return also skips the action bar setup below.
            // With a null path the app-specific share buttons throw inside their try blocks (new
            // File(null) throws) and show their toasts, while the general share checks for null
            // and does nothing.
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                imagePath = extra.getString("imagePath");
                if (imagePath == null) {
                    finish();
                    return;
                }
                folder = extra.getString("folder");
                // Sent as extra text by the image share that starts for result, and passed to the
                // helper for the package named in resources.
                twitterMessage = extra.getString("twitter_message");
            }

            ActionBar ab = getSupportActionBar();
            // Sets the title only when an action bar exists; the log line records which case
            // occurred.
            if (ab != null) {
                ab.setDisplayShowTitleEnabled(true);
                ab.setTitle(R.string.save_image_menu_item_share);
                Log.e("ImageSaveActivity", "getSupportActionBar not null");
            } else
                Log.e("ImageSaveActivity", "getSupportActionBar null");

            List<Integer> list = new ArrayList<>();
            long seed = System.nanoTime();
            Collections.shuffle(list, new Random(seed));

            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save_image_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the item click here.
        int id = item.getItemId();
        if (id == R.id.action_rate) {
            openMarket();
            return true;
        }
        // Recommends the app as plain text, with the app label as subject and a store listing link
        // built from the lowercase package name. Any failure, such as no app able to take the
        // intent, is ignored.
        if (id == R.id.action_share) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String subject = this.getApplicationInfo().loadLabel(this.getPackageManager()).toString();
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        subject);
                intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.recommand_message)
                                + "https://play.google.com/store/apps/details?id="
                                + this.getPackageName().toLowerCase() + " \n\n");
                startActivity(Intent.createChooser(intent,
                        "choose one"));
            } catch (Exception e) {
            }
            return true;
        }

        // Restarts the launcher activity of this package, found by class name, with CLEAR_TOP, so
        // if it is already in the task the activities above it are closed. Unlike the two cases
        // above, this case does not return and falls through to the superclass call.
        if (id == R.id.action_save_home) {
            try {
                Class<?> collage_home = Class.forName(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName()); //get class from name
                if (collage_home != null) { // check if class is not null
                    Log.d("ImageSaveActivity", "collage_home class " + collage_home.getSimpleName());
                    Intent collage_homeIntent = new Intent(getApplicationContext(), collage_home);
                    collage_homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(collage_homeIntent);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a market-scheme view intent for this package name, lowercased, and starts it
     * directly.
     */
    void openMarket() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id="
                + getPackageName().toLowerCase()));
        startActivity(marketIntent);

    }

    /**
     * Dispatches by view id. Each app-specific share sends an image through ACTION_SEND limited to
     * one package. From API 24 (N) the file goes out as a content URI from this app's FileProvider
     * with a read grant, because file URIs passed to other apps are rejected there; below that a
     * plain file URI is used. Inside each try, any exception, including the target package not
     * being installed, shows that button's toast.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        Toast toast;
        if (id == R.id.mirror_promo_text) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A view intent without data has no app to handle it: the tap then does nothing.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(intent);
        } else if (id == R.id.saved_message) {
            // Resource format with one string slot, filled with the directory name from resources.
            String toastMessage = String.format(getString(R.string.save_image_lib_image_saved_message), getString(R.string.directory));
            toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG);
            // Centre gravity is applied with the toast's own default offsets halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        } else if (id == R.id.share_image_whatsapp) {
            try {
                Intent whatsappIntent = new Intent();
                File imageFileToShare = new File(imagePath);
                whatsappIntent.setType("image/*");
                whatsappIntent.setAction(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    whatsappIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".provider", so it must match the
                    // provider this app declares.
                    Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    Uri uri = Uri.fromFile(imageFileToShare);
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }

                // The extra text is empty, so only the image is shared.
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, "");
                whatsappIntent.setPackage("com.whatsapp");
                startActivity(whatsappIntent);
            } catch (Exception e) {
                Log.e("ImageSaveActivity", e.toString());
                e.printStackTrace();
                toast = Toast.makeText(appContext, getString(R.string.no_whatsapp_app), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }

        } else if (id == R.id.share_image_instagram) {
            try {
                String package_name = "com.instagram.android";
                Intent instagram = new Intent(Intent.ACTION_SEND);
                instagram.setType("image/*");
                File imageFileToShare = new File(imagePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    instagram.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    instagram.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    Uri uri = Uri.fromFile(imageFileToShare);
                    instagram.putExtra(Intent.EXTRA_STREAM, uri);
                }
                instagram.putExtra(Intent.EXTRA_TEXT, twitterMessage);
                instagram.setPackage(package_name);
                // Started for result with instagramRequestCode, although the result is only
                // forwarded to the superclass.
                startActivityForResult(instagram, instagramRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
                toast = Toast.makeText(appContext, getString(R.string.no_instagram_app), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        } else if (id == R.id.share_image_facebook) {
            try {
                String package_name = "com.facebook.katana";
                Intent facebook = new Intent(Intent.ACTION_SEND);
                facebook.setType("image/*");
                File imageFileToShare = new File(imagePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    facebook.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    facebook.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    Uri uri = Uri.fromFile(imageFileToShare);
                    facebook.putExtra(Intent.EXTRA_STREAM, uri);
                }
                facebook.setPackage(package_name);
                startActivity(facebook);
            } catch (Exception e) {
                e.printStackTrace();

                toast = Toast.makeText(context, getString(R.string.no_face_app), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        } else if (id == R.id.share_image_more) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/jpeg");
                // With no path nothing is sent and no toast appears.
                if (imagePath != null) {
                    File imageFileToShare = new File(imagePath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    } else {
                        Uri uri = Uri.fromFile(imageFileToShare);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toast = Toast.makeText(appContext, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        } else if (id == R.id.share_image_twitter) {
            // Checks that the package named by a string resource is installed before delegating to
            // ShareUtils; when it is missing, a toast is shown instead.
            boolean isTwitterExists = ShareUtils.isAppInstalled(
                    getString(R.string.twitter_package),
                    hostActivity);
            if (isTwitterExists) {
                ShareUtils.shareOnTwitter(context, twitterMessage, imagePath);
            } else {
                toast = Toast.makeText(context,
                        context.getString(R.string.save_image_no_twitter_app),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }


    /**
     * These lifecycle overrides only call the superclass; no work is tied to start, stop or
     * resume.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Binds each promo item to a cell with its icon, its name and a click that opens its link. It
     * extends the raw RecyclerView.Adapter, so onBindViewHolder casts to AdViewHolder; the cast
     * holds because createAdHolder is the only place holders are made.
     */
    private class AdsAdapter extends RecyclerView.Adapter {

        private final Context context;
        private final ArrayList<AdConfigResponse.PromoItem> ads;

        /**
         * Keeps the list it is given; getItemCount reads that list's size on every call.
         */
        AdsAdapter(Context context, ArrayList<AdConfigResponse.PromoItem> ads) {
            this.context = context;
            this.ads = ads;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createAdHolder(viewGroup, i);
        }


        public AdViewHolder createAdHolder(ViewGroup viewGroup, int i) {

            // Inflated against the parent with attachToRoot false, so the item's layout params
            // apply while RecyclerView adds it itself.
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.start_bottom_ads_adapter_item, viewGroup, false);
            return new AdViewHolder(itemView);

        }

        void bindAdHolder(final AdViewHolder holder, int pos) {
            // The icon URL is a fixed host prefix joined to the item's icon path.
            String fullpath = "http://media.example/"
                    + ads.get(pos).getIconPath();
            try {
                // The loader shows the placeholders from displayOptions; on success the listener
                // sets the bitmap again as a drawable. Errors, including OutOfMemoryError, are
                // swallowed so that a bad icon still leaves the name and click bound.
                ImageLoader.getInstance().displayImage(fullpath, holder.appIcon,
                        displayOptions, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    try {
                                        holder.appIcon.setImageDrawable(new BitmapDrawable(currentActivity.getResources(), loadedImage));
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
            } catch (OutOfMemoryError ex) {

            } catch (Exception e) {

            }
            holder.appName.setText(ads.get(pos).getName());
            // A click anywhere on the item layout opens the link for the position captured at bind
            // time, through AppNavigator.
            holder.adLayout.setOnClickListener(v -> openAdLink(pos, v));
        }

        private void openAdLink(int pos, View v) {
            AppNavigator.openLink(currentActivity, ads.get(pos).getLink());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindAdHolder((AdViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        /**
         * Looks up the icon, name and clickable container once for each inflated item.
         */
        private class AdViewHolder extends RecyclerView.ViewHolder {

            private final ImageView appIcon;
            private final TextView appName;
            private final RelativeLayout adLayout;

            AdViewHolder(View itemView) {
                super(itemView);
                appIcon = (ImageView) itemView.findViewById(R.id.imageAppIcon);
                appName = (TextView) itemView.findViewById(R.id.txtAppName);
                adLayout = (RelativeLayout) itemView.findViewById(R.id.layoutAd);
            }

        }
    }



}
