package com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The raw ad config last fetched, kept in the app's own storage for offline starts.
 */
public class CacheFileHelper {

    public static File getCacheFile(Context context) {
        return new File(context.getFilesDir(), "ad_config.json");
    }

    public static void writeToFile(File file, String text) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(text);
        }
    }
}
