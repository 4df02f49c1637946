package com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data;

/**
 * The gallery's shared state: the folder (bucket id) whose photos the picker shows, null while it
 * shows the folders.
 */
public class GalleryData {
    public static String openBucketId;

    public static void init() {
        openBucketId = null;
    }
}
