/*
 * Builds its screen in code. It lists the album folder's .jpg, .jpeg and .png files, sorts them by
 * last-modified time, and shows them in a three-column GridView through GalleryAdapter. A text
 * view serves as the grid's empty view. A tap passes the image path and the folder path to
 * SaveImageActivity as extras.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.gallerylib.GalleryAdapter;
import com.draronor.hd.gallerylib.GalleryItem;
import com.draronor.hd.imagesavelib.SaveImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My album: the images saved in the app's folder, newest first; a tap opens the share screen.
 */
public class ViewAlbumActivity extends BaseActivity {

    /** The app's image folder in the shared storage, named by R.string.directory. */
    public static File getAlbumFolder(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.directory));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final File folder = getAlbumFolder(this);
        // The name is lowercased before matching, so PHOTO.JPG counts too; listFiles returns null
        // when the folder is missing or unreadable, and the next line handles that.
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"));
        final List<File> images = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        // Compares b with a, so larger timestamps come first.
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        List<GalleryItem> items = new ArrayList<>();
        for (File image : images) {
            // An empty name and zero counts make each cell a plain photo cell.
            items.add(new GalleryItem("", image.getPath(), 0, 0));
        }
        FrameLayout root = new FrameLayout(this);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new GalleryAdapter(this, items, gridView));
        // images and items are in the same order, so a grid position indexes the file list
        // directly.
        gridView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, SaveImageActivity.class)
                        .putExtra("imagePath", images.get(position).getPath())
                        .putExtra("folder", folder.getPath())));
        TextView empty = new TextView(this);
        empty.setText(R.string.album_empty);
        root.addView(gridView);
        root.addView(empty);
        // The GridView shows this view in its own place while the adapter has no items.
        gridView.setEmptyView(empty);
        setContentView(root);
    }
}
