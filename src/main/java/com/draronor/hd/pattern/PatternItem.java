/*
 * Holds one pattern category: its preview image URL, zip download URL, display name and icon image
 * URLs, stored exactly as passed in.
 */
package com.draronor.hd.pattern;

public class PatternItem {
    String previewUrl;
    String zipUrl;
    String[] iconUrls;
    String name;

    public PatternItem(String previewUrl, String zipUrl, String name, String[] iconUrls){
        this.previewUrl = previewUrl;
        this.zipUrl = zipUrl;
        this.iconUrls = iconUrls;
        this.name = name;
    }
}
