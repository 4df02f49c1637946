/*
 * Keeps one list of cells and rebuilds it in show() for whichever level GalleryData.openBucketId
 * selects. The adapter reads that list, while bucketIds and photos line up with it by position, so
 * a tapped position maps back to a folder or a photo. Picks are counted against the maxSelection
 * argument and handed to AppController.addImage, and the photo's selectionCount is then copied
 * into its cell. openBucketId is static, so it outlives the fragment and the host resets it.
 */
package com.draronor.hd.gallerylib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AppController;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data.GalleryData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.gallery.data.ImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photo picker: the folders of AppController's media-store index, then the photos of the
 * folder tapped (GalleryData.openBucketId); a tap on a photo picks it. Back returns to the folders.
 */
public class GalleryFragment extends Fragment {

    /** Argument: how many photos may be picked. */
    public static final String ARG_MAX_SELECTION = "maxSelection";

    /**
     * The adapter's backing list; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private final List<GalleryItem> items = new ArrayList<>();
    /**
     * Bucket id of each folder cell, in the same order as items; empty while photos are shown.
     */
    private final List<String> bucketIds = new ArrayList<>();
    /**
     * Photos of the open folder in cell order; set only by show() when a folder is open.
     */
    private List<ImageItem> photos;
    private GalleryAdapter adapter;
    /**
     * Picks made through this fragment instance; moving between folders does not reset it.
     */
    private int selected;

    public static GalleryFragment newInstance(int maxSelection) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MAX_SELECTION, maxSelection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(3);
        gridView.setBackgroundResource(R.color.color_screen);
        adapter = new GalleryAdapter(inflater.getContext(), items, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        // The adapter must exist before show() notifies it.
        show();
        return gridView;
    }

    private void onItemClick(int position) {
        // At folder level a tap opens that folder. At photo level it picks the photo while under
        // the limit, so with a limit of 2 the third tap does nothing.
        if (GalleryData.openBucketId == null) {
            GalleryData.openBucketId = bucketIds.get(position);
            show();
        } else if (selected < getArguments().getInt(ARG_MAX_SELECTION)) {
            ImageItem photo = photos.get(position);
            AppController.getInstance().addImage(photo);
            selected++;
            // Read after addImage, so the cell shows the photo's count including this pick.
            items.get(position).selectedCount = photo.selectionCount;
            adapter.notifyDataSetChanged();
        }
    }

    /** Returns to the folders; false when they are shown already. */
    public boolean back() {
        if (GalleryData.openBucketId == null) {
            return false;
        }
        GalleryData.openBucketId = null;
        show();
        return true;
    }

    private void show() {
        items.clear();
        bucketIds.clear();
        AppController app = AppController.getInstance();
        if (GalleryData.openBucketId == null) {
            // Each folder cell uses its first photo as the thumbnail and its size as the count,
            // which needs every bucket list to hold at least one photo; cells follow the map's
            // iteration order.
            for (Map.Entry<String, ArrayList<ImageItem>> bucket : app.getImagesByBucket().entrySet()) {
                ImageItem first = bucket.getValue().get(0);
                bucketIds.add(bucket.getKey());
                items.add(new GalleryItem(first.getBucketName(), first.getPath(), bucket.getValue().size(), 0));
            }
        } else {
            photos = app.getImagesInBucket(GalleryData.openBucketId);
            for (ImageItem photo : photos) {
                items.add(new GalleryItem("", photo.getPath(), 0, photo.selectionCount));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
