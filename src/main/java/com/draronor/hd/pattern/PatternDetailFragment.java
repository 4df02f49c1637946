/*
 * Shows one online pattern category and, when tapped, downloads and unpacks its zip off the main
 * thread, then hands the first unpacked file to a listener. setPattern fills the arguments that
 * onCreateView reads to build the name, a sideways-scrolling row of icons and the download button.
 * The button runs download, which calls unpack on a new thread and posts onDownloaded back to the
 * main looper. onDownloaded shows a failure toast or calls the listener, then pops the back stack
 * if the fragment is still attached.
 */
package com.draronor.hd.pattern;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One online pattern category: its name, its icons and a download button. The download unpacks
 * the category's zip into a folder of the app's storage named after the zip, then reports
 * onAdded with the path of a file in that folder.
 */
public class PatternDetailFragment extends Fragment {

    /**
     * Held in a field, not in the arguments; onDownloaded calls it only after an unpack that
     * produced a file.
     */
    private PatternOnlineFragment.PatternChangeListener listener;

    /** The folder of a downloaded category. */
    static File getFolder(Context context, String folderName) {
        return new File(context.getFilesDir(), folderName);
    }

    /**
     * onCreateView reads these three keys, so this must run before the view is created.
     */
    public void setPattern(PatternItem item, PatternOnlineFragment.PatternChangeListener listener) {
        Bundle args = new Bundle();
        args.putString("name", item.name);
        args.putString("zipUrl", item.zipUrl);
        args.putStringArray("iconUrls", item.iconUrls);
        setArguments(args);
        this.listener = listener;
    }

    public void setListener(PatternOnlineFragment.PatternChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.color_screen);
        // A clickable root takes touches on its blank areas, so they do not reach views behind it
        // in the same container.
        root.setClickable(true);

        TextView name = new TextView(context);
        name.setText(getArguments().getString("name"));
        root.addView(name);

        LinearLayout icons = new LinearLayout(context);
        // 64 dp in pixels: at density 2.0 each icon is 128 by 128.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (String iconUrl : getArguments().getStringArray("iconUrls")) {
            ImageView icon = new ImageView(context);
            icons.addView(icon, size, size);
            Picasso.with(context).load(iconUrl).placeholder(R.drawable.pattern_place_holder).into(icon);
        }
        HorizontalScrollView iconScroll = new HorizontalScrollView(context);
        iconScroll.addView(icons);
        root.addView(iconScroll);

        final Button download = new Button(context);
        download.setText(R.string.download);
        download.setOnClickListener(v -> {
            // Disabled before the thread starts, so a second tap cannot start a second download;
            // it is never enabled again because the fragment pops itself when done.
            download.setEnabled(false);
            // The application context outlives the fragment, so the worker thread and the posted
            // callback can still use it after the fragment is detached.
            download(getContext().getApplicationContext(), getArguments().getString("zipUrl"));
        });
        root.addView(download);
        return root;
    }

    private void download(final Context context, final String zipUrl) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String file = null;
            try {
                file = unpack(context, zipUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final String added = file;
            main.post(() -> onDownloaded(context, added));
        }).start();
    }

    private void onDownloaded(Context context, String file) {
        // Null covers both an IOException and a zip with no files, so both cases show the toast.
        if (file == null) {
            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show();
        } else {
            listener.onAdded(file);
        }
        // The listener has already been told by this point; the pop happens only while attached,
        // since a detached fragment has no manager to pop.
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

    /** Returns the path of the first file unpacked, or null when the zip held none. */
    static String unpack(Context context, String zipUrl) throws IOException {
        // Example: a URL ending in /sets/flowers.zip gives zipName flowers.zip and the folder
        // flowers. The last path segment must contain a dot.
        String zipName = zipUrl.substring(zipUrl.lastIndexOf('/') + 1);
        File folder = getFolder(context, zipName.substring(0, zipName.lastIndexOf('.')));
        HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
        String first = null;
        try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
            // Created only once the response stream is open, so a connection that fails creates no
            // folder.
            folder.mkdirs();
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the entry's base name is kept, so icons/a.png becomes folder/a.png, and
                // entries that share a base name overwrite one another.
                File out = new File(folder, new File(entry.getName()).getName());
                try (OutputStream stream = new FileOutputStream(out)) {
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                        stream.write(buffer, 0, n);
                    }
                }
                if (first == null) {
                    first = out.getPath();
                }
            }
        } finally {
            // Runs after the zip stream has closed, whether unpacking finished or threw.
            connection.disconnect();
        }
        return first;
    }
}
