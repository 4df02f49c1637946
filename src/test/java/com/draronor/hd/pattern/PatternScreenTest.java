/*
 * Drives the online patterns screen through PatternExampleActivity. serve supplies a root folder
 * for the pattern zips, and downloadDenim taps the first category and its download button. The
 * tests then check the host's report line, the static SelectionStore.folderNames list and how many
 * categories the list still offers. Downloaded categories drop out of the list and return when
 * deleted, and the list survives recreation through saved state.
 */
package com.draronor.hd.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.AppTestSupport;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PatternScreenTest extends AppTestSupport {

    private PatternExampleActivity activity;

    private PatternExampleActivity open() {
        activity = Robolectric.buildActivity(PatternExampleActivity.class).setup().get();
        return activity;
    }

    private int listed() {
        // Counts adapter items rather than bound child views, so rows off screen still count.
        return ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount();
    }

    /** Taps the first category (Denim) and its download button. */
    private void downloadDenim() throws Exception {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        settle();
        list.getChildAt(0).performClick();
        settle();
        // The detail view is read by child position: first the title, then a container whose first
        // child holds the previews, then the download button.
        ViewGroup detail = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("PatternDetailFragment").getView();
        assertEquals("Denim", ((TextView) detail.getChildAt(0)).getText().toString());
        assertEquals(9, ((ViewGroup) ((ViewGroup) detail.getChildAt(1)).getChildAt(0)).getChildCount());
        detail.getChildAt(2).performClick();
        // Both the successful and the failing download expect the detail fragment to be gone at
        // the end, so the wait covers either case.
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PatternDetailFragment") == null);
    }

    @Test
    public void downloadHidesTheCategoryAndDeleteListsItAgain() throws Exception {
        File root = serve();
        // The zip goes at the path under the served root that the Denim download is expected to
        // fetch, and holds one entry inside a pattern_denim folder.
        File zip = new File(root, "beautycollage/patterns/pattern_denim.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pattern_denim/pattern_143.jpg"));
            out.write(new byte[]{1, 2, 3});
        }
        open();
        // Six categories at first, five once Denim is downloaded, and six again after the delete.
        assertEquals(6, listed());
        downloadDenim();

        File folder = new File(activity.getFilesDir(), "pattern_denim");
        // The listener reports the full path of the extracted file under the app's files folder.
        assertEquals("Added: " + new File(folder, "pattern_143.jpg").getPath(), activity.report.getText().toString());
        assertEquals(Collections.singletonList("pattern_denim"), SelectionStore.folderNames);
        assertEquals(5, listed());

        activity.findViewById(R.id.button_pattern_delete).performClick();
        settle();
        ViewGroup rows = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("PatternDeleteFragment").getView();
        // Each delete row holds the folder name followed by its delete button.
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals("pattern_denim", ((TextView) row.getChildAt(0)).getText().toString());
        ((Button) row.getChildAt(1)).performClick();
        assertEquals("Removed: " + folder.getPath(), activity.report.getText().toString());
        // Deleting removes the folder from disk and from folderNames, and its row disappears.
        assertFalse(folder.exists());
        assertTrue(SelectionStore.folderNames.isEmpty());
        assertEquals(0, rows.getChildCount());
        assertEquals(6, listed());
    }

    @Test
    public void failedDownloadSaysSoAndRecordsNothing() throws Exception {
        serve();
        open();
        downloadDenim();
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(SelectionStore.folderNames.isEmpty());
        // No file was added, so the listener never wrote to the report line.
        assertEquals("", activity.report.getText().toString());
        assertEquals(6, listed());
    }

    @Test
    public void downloadedListIsKeptAcrossRecreation() {
        SelectionStore.folderNames = new ArrayList<>(Arrays.asList("pattern_wood"));
        ActivityController<PatternExampleActivity> controller = Robolectric.buildActivity(PatternExampleActivity.class).setup();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Cleared after saving, so the restored value can come only from the bundle.
        SelectionStore.folderNames = new ArrayList<>();

        activity = Robolectric.buildActivity(PatternExampleActivity.class).setup(state).get();
        assertEquals(Collections.singletonList("pattern_wood"), SelectionStore.folderNames);
        // pattern_wood counts as downloaded, so one category fewer is listed.
        assertEquals(5, listed());
    }

    @Test
    public void addUniqueFolderKeepsEachParentFolderNameOnce() {
        ArrayList<String> names = new ArrayList<>();
        PatternOnlineFragment.addUniqueFolder(names, "/data/files/pattern_fur/a.jpg");
        PatternOnlineFragment.addUniqueFolder(names, "pattern_fur/b.jpg");
        PatternOnlineFragment.addUniqueFolder(names, "/data/files/Pattern_Fur/a.jpg");
        // Worked case: the first two paths share the parent pattern_fur and give one entry.
        // Pattern_Fur differs only in case yet is kept, so the match is case-sensitive, and
        // relative and absolute paths yield the same parent name.
        assertEquals(Arrays.asList("pattern_fur", "Pattern_Fur"), names);
    }
}
