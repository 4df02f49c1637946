package com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data;

/**
 * One photo of the media-store index, and how many times it has been picked.
 */
public class ImageItem {
    public int selectionCount;
    private String path;
    private String bucketName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
