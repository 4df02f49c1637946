/*
 * Checks the photo index kept by AppController and the two galleries built on it. A media store
 * seeded before each test holds four images in two buckets. loadImages indexes them by bucket id,
 * and both the picker screen and the beauty gallery show one cell per folder, then the photos of a
 * tapped folder, where taps change each photo's selectionCount. grid finds the GridView under a
 * root, and folderA finds folder A's position so the tests do not depend on folder order. A
 * separate content provider makes the scan hit a bad row.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AppController;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.FirstActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity.PicsSelectActivity;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data.ImageItem;
import com.draronor.hd.gallerylib.GalleryFragment;
import com.draronor.hd.gallerylib.GalleryItem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class PhotoPickerTest extends AppTestSupport {

    /**
     * The media store holds two photos and a GIF in folder A (bucket 1) and a photo in folder B
     * (bucket 2); its stand-in names every folder by its top directory, "Pictures".
     */
    @Before
    public void mediaStore() {
        // The insert order A, A (GIF), B, A puts a2.jpg second in bucket 1 once the GIF is
        // skipped.
        String[][] rows = {{"A", "a1.jpg", "image/jpeg", "1"}, {"A", "moving.gif", "image/gif", "1"},
                {"B", "b1.jpg", "image/jpeg", "2"}, {"A", "a2.jpg", "image/jpeg", "1"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + row[0] + "/");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, row[1]);
            values.put(MediaStore.Images.Media.MIME_TYPE, row[2]);
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, row[3]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private static GridView grid(View root) {
        // Follows first children down until it reaches a GridView.
        return root instanceof GridView ? (GridView) root : grid(((android.view.ViewGroup) root).getChildAt(0));
    }

    /** The position of folder A, the one with two photos. */
    private static int folderA(GridView grid) {
        // Folder A has two photos once the GIF is skipped and B has one, so the count tells them
        // apart.
        return ((GalleryItem) grid.getAdapter().getItem(0)).count == 2 ? 0 : 1;
    }

    /** A media store with a photo, then a row without a path, which ends the scan. */
    public static class BrokenRowProvider extends ContentProvider {
        /**
         * Static so the test can check, after the scan, that the cursor it was given was closed.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/photos/A/a.jpg", 1, "A", "1", 0});
            // The null in the second row's path column is what ends the scan early.
            cursor.addRow(new Object[]{null, 2, "A", "1", 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aScanThatFailsMidwayKeepsWhatItIndexedAndClosesItsCursor() {
        // Registers the provider under the media authority, so the scan queries it in place of the
        // seeded store.
        Robolectric.setupContentProvider(BrokenRowProvider.class, "media");
        AppController.getInstance().loadImages();
        // The photo read before the bad row stays indexed.
        assertEquals(1, AppController.getInstance().getImagesInBucket("1").size());
        assertTrue(BrokenRowProvider.cursor.isClosed());
    }

    @Test
    public void indexGroupsByBucketIdAndSkipsGifs() {
        AppController app = AppController.getInstance();
        app.loadImages();
        // Two buckets: bucket 1 with a1 and a2, the GIF left out, and bucket 2 with b1.
        assertEquals(2, app.getImagesByBucket().size());
        assertEquals(2, app.getImagesInBucket("1").size());
        assertTrue(app.getImagesInBucket("1").get(1).getPath().matches(".*/Pictures/A/a2.*\\.jpg"));
        // folders are told apart by bucket id, though both are named "Pictures"
        assertEquals(app.getImagesInBucket("1").get(0).getBucketName(), app.getImagesInBucket("2").get(0).getBucketName());
        // An unknown bucket gives an empty list.
        assertTrue(app.getImagesInBucket("3").isEmpty());
        assertEquals("1", app.getBucketId());

        ImageItem photo = app.getImagesInBucket("2").get(0);
        // Each addImage raises selectionCount by one, so adding the same photo twice counts 2;
        // refreshImages brings it back to 0.
        app.addImage(photo);
        app.addImage(photo);
        assertEquals(2, photo.selectionCount);
        app.refreshImages();
        assertEquals(0, app.getImagesInBucket("2").get(0).selectionCount);
    }

    /** Decodes the thumbnail as the app does under the README start, in native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoEditorPicksAPhotoFromAFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.btnPhotoEditor).performClick();
        // the first photo of folder A is a real image, which the folder's cell shows
        Path photo = Paths.get(AppController.getInstance().getImagesInBucket("1").get(0).getPath());
        // The index holds only a path, so its directory is created before the copy.
        Files.createDirectories(photo.getParent());
        Files.copy(Paths.get("stubs/sample/icons/banner1.png"), photo);
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(PicsSelectActivity.class.getName(), picker.getComponent().getClassName());

        PicsSelectActivity activity = Robolectric.buildActivity(PicsSelectActivity.class, picker).setup().get();
        settle();
        GridView grid = grid(activity.findViewById(android.R.id.content));
        assertEquals(2, grid.getAdapter().getCount());
        View folderA = grid.getChildAt(folderA(grid));
        assertEquals("2 photos", ((TextView) folderA.findViewById(R.id.textViewCount)).getText().toString());
        ImageView thumbnail = folderA.findViewById(R.id.imageView);
        runUntil(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);
        // The folder cell's thumbnail is decoded 96 px wide.
        assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Tapping folder A swaps the grid to its two photos.
        grid.performItemClick(folderA, folderA(grid), 0);
        settle();
        assertEquals(2, grid.getAdapter().getCount());
        // Selecting the second photo shows its badge with 1 and raises that photo's
        // selectionCount.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        TextView badge = grid.getChildAt(1).findViewById(R.id.textViewSelectedItemCount);
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
        assertEquals(1, AppController.getInstance().getImagesInBucket("1").get(1).selectionCount);

        // The first back returns to the folder list, whose first item is named Pictures, without
        // finishing; the second back finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Pictures", ((GalleryItem) grid.getAdapter().getItem(0)).getPath());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beautyShapeGalleryOpensInItsContainerAndPicksOnePhoto() {
        // The permission is already held, so the tap opens the gallery without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.beauty_shape).performClick();
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.beauty_gallery_fragment_container) instanceof GalleryFragment);
        GridView grid = grid(home.findViewById(R.id.beauty_gallery_fragment_container));
        // The beauty shape gallery takes one photo. After opening folder A and picking photo 0,
        // the tap on photo 1 leaves its selectionCount at 0.
        grid.performItemClick(null, folderA(grid), 0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals(1, AppController.getInstance().getImagesInBucket("1").get(0).selectionCount);
        assertEquals(0, AppController.getInstance().getImagesInBucket("1").get(1).selectionCount);

        // The first back returns to the folders. The second is refused by the gallery, so
        // BasePhotoActivity removes the fragment instead of closing the activity.
        home.onBackPressed();
        assertEquals(2, grid.getAdapter().getCount());
        home.onBackPressed();
        settle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.beauty_gallery_fragment_container));
        assertFalse(home.isFinishing());
    }
}
