package com.draronor.hd.gallerylib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One cell of the gallery: a folder (path = its name, count = its photos) or a photo (empty path,
 * selectedCount = how often it was picked), with the image file its thumbnail comes from.
 */
public class GalleryItem {

    private static final int THUMBNAIL_SIZE = 160;

    final String path;
    final String imagePath;
    public int count;
    public int selectedCount;

    public GalleryItem(String path, String imagePath, int count, int selectedCount) {
        this.path = path;
        this.imagePath = imagePath;
        this.count = count;
        this.selectedCount = selectedCount;
    }

    public String getPath() {
        return path;
    }

    /** Decodes a small copy of the image; called off the UI thread. Null when it can't be read. */
    public Bitmap getThumbnail() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }
}
