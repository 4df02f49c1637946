/*
 * Application subclass that sets up process-wide services at startup and keeps an in-memory index
 * of device images. onCreate publishes the instance for getInstance, builds appName, and
 * initializes gallery data, the image loader, notification handlers and ad settings. loadImages
 * scans the media store and groups non-GIF image paths by bucket ID into imagesByBucket, recording
 * the first row's bucket as bucketId. refreshImages drops that index and the picked-image list,
 * then scans again. addImage records picks in a separate list that the bucket index never touches.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.adsconfig;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.facebook.ads.AdSettings;
import com.onesignal.aa;
import com.onesignal.ac;
import com.onesignal.aj;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data.GalleryData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends MultiDexApplication so the app's code can span more than one dex file; attachBaseContext
 * also installs MultiDex explicitly.
 */
public class AppController  extends android.support.multidex.MultiDexApplication {



    /**
     * Static, empty until onCreate builds it from string resources.
     */
    public static String appName = "";


    /**
     * Bucket ID of the first row of the most recent scan; a scan that finds no rows leaves the
     * previous value unchanged.
     */
    private String bucketId = "";
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static AppController instance;

    /**
     * Null until loadImages first runs; maps each bucket ID to that bucket's non-GIF images in
     * cursor order.
     */
    private HashMap<String, ArrayList<ImageItem>> imagesByBucket;

    /**
     * Images picked through addImage; kept apart from the bucket index and cleared only by
     * refreshImages.
     */
    private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();

    private class NotificationReceiveHandler implements aj.k {
        @Override
        public void a(aa notification) {

        }
    }

    private class NotificationOpenHandler implements aj.j{
        @Override
        public void a(ac result) {
            aj.p();
        }
    }

    // Initialize ImageLoader
    private static void initImageLoader(Context context) {

        File cacheDir = StorageUtils.getCacheDirectory(context);

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY 5 minus 2 gives priority 3, keeping image-loading threads below normal
        // priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in memory, dropping other sizes of the same
        // image.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir));
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // Cache files are named by the MD5 hash of the image URI, so each URI maps to a
        // fixed-length file name.
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // LIFO runs the newest request first, so recently requested images load ahead of older
        // queued ones.
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Returns the application instance.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup so code that runs during it can already use
        // getInstance.
        instance = this;

        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        appName = getResources().getString(R.string.app_name);
        // For example, an app_name of Frames and a dev_code of 12 give Frames_12.
        appName += "_" + getString(R.string.dev_code);

        GalleryData.init();
        initImageLoader(getApplicationContext());

        aj.a(aj.i.VERBOSE, aj.i.WARN);
        // OneSignal Initialization
        aj.b(this)
                .a(new NotificationReceiveHandler())
                .a(new NotificationOpenHandler())
                .a(aj.l.Notification)
                .a();

        //Facebook ads Initialization
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        // The later call is the one left in effect, so callback mode wins over the crash-in-debug
        // mode set just above.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, once the base context it needs is in place.
        android.support.multidex.MultiDex.install(this);
    }

    public  HashMap<String,ArrayList<ImageItem>> getImagesByBucket() {
        return imagesByBucket;
    }

    private ArrayList<ImageItem> getImageList()
    {
        return images;
    }

    public ArrayList<ImageItem> getImagesInBucket(String bucketId)
    {
        // Returns the bucket's live list, not a copy, or a new empty list for an unknown ID;
        // loadImages must have run first, because the map is null before then.
        ArrayList<ImageItem> tempImages = getImagesByBucket().get(bucketId);
        if(tempImages == null)
            return new ArrayList<>();
        return tempImages;
    }

    public void addImage(ImageItem img)
    {
        // Adding the same item twice lists it twice and raises its selectionCount to 2.
        images.add(img);
        img.selectionCount++;
    }


    /**
     * Rebuilds the bucket index from the external media store, with rows ordered by bucket display
     * name, descending. Any exception ends the scan quietly and keeps whatever was indexed so far.
     * The cursor is closed either way.
     */
    public void loadImages()
    {
        Cursor cursor = null;
        try
        {
            ArrayList<String> folderList = new ArrayList<String>();
            // The new map is assigned before the query, so after this point the index is non-null
            // even if the scan below fails.
            imagesByBucket = new HashMap<String, ArrayList<ImageItem>>();

            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.Media.DATE_TAKEN};

            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME+" DESC");
            assert cursor != null;
            if (cursor.moveToFirst())
            {
                int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                // Only the first row sets bucketId; with rows in descending display-name order,
                // that row belongs to the bucket whose name sorts highest.
                setBucketId(cursor.getString(bucketIdColumn));
                do
                {
                    ImageItem image = new ImageItem();
                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    image.setPath(cursor.getString(dataColumnIndex));
                    //Skip GIF files
                    if(! image.getPath().endsWith(".gif")) {
                        String bucketName = cursor.getString(bucketNameColumn);
                        String imageBucketId = cursor.getString(bucketIdColumn);

                        if (!folderList.contains(imageBucketId)) {
                            folderList.add(imageBucketId);
                        }
                        // Gets or creates the bucket's list, then puts it back: a bucket's first
                        // image starts a new list, later ones are appended, and cursor order is
                        // kept within each bucket.
                        ArrayList<ImageItem> bucketImages = getImagesByBucket().get(imageBucketId);
                        if (bucketImages == null)
                            bucketImages = new ArrayList<ImageItem>();
                        image.setBucketName(bucketName);
                        bucketImages.add(image);
                        getImagesByBucket().put(imageBucketId, bucketImages);
                    }
                }
                while (cursor.moveToNext());

            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    public void refreshImages()
    {
        // loadImages assigns a fresh map before it queries, so once this method returns the index
        // is non-null, though it may be partial if the scan failed.
        imagesByBucket = null;
        // Also empties the picked-image list, so selections do not survive a refresh.
        getImageList().clear();
        // Only asks the runtime to reclaim the dropped lists before the rescan allocates new ones.
        System.gc();
        loadImages();
    }
    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }
}
