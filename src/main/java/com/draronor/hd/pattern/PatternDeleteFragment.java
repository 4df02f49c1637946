/*
 * Draws one row for each name in SelectionStore.folderNames, each with a label and a delete
 * button, and redraws every row after each deletion. A delete removes the files directly inside
 * the folder, then the folder itself, then its name. It then redraws the list and finally calls
 * the listener, so setListener must be called before any delete can happen.
 */
package com.draronor.hd.pattern;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;

import java.io.File;

/**
 * The downloaded pattern categories, each with a delete button that removes its folder and its
 * name from SelectionStore, then reports onRemoved with the folder's path.
 */
public class PatternDeleteFragment extends Fragment {

    private PatternOnlineFragment.PatternChangeListener listener;
    private LinearLayout list;

    public void setListener(PatternOnlineFragment.PatternChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.color_screen);
        // Clickable, so taps on empty parts of the list are consumed here and not passed to views
        // beneath it.
        list.setClickable(true);
        showFolders();
        return list;
    }

    private void showFolders() {
        Context context = list.getContext();
        // Cleared first, so the redraw after a delete doesn't duplicate rows.
        list.removeAllViews();
        for (final String folderName : SelectionStore.folderNames) {
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(folderName);
            row.addView(name);
            Button delete = new Button(context);
            delete.setText(R.string.delete);
            // Each button captures its own folder name.
            delete.setOnClickListener(v -> delete(folderName));
            row.addView(delete);
            list.addView(row);
        }
    }

    private void delete(String folderName) {
        File folder = PatternDetailFragment.getFolder(getContext(), folderName);
        // Null when the folder is missing or unreadable; then only the folder delete and the name
        // removal run.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // File.delete removes a directory only when it is empty, so this succeeds only once the
        // loop above has emptied it.
        folder.delete();
        SelectionStore.folderNames.remove(folderName);
        showFolders();
        listener.onRemoved(folder.getPath());
    }
}
