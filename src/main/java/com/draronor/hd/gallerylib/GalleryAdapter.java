/*
 * Backs a grid of gallery entries in which each cell shows either a path with a formatted photo
 * count or, for entries with no path, only a selection badge, plus a thumbnail loaded off the main
 * thread. getView reuses cells through a ViewHolder kept as the view's tag, then calls loadImage.
 * loadImage puts an AsyncDrawable on the ImageView that weakly points at the ThumbnailTask filling
 * it. That drawable is the shared state: cancelPotentialWork and showBitmap both read it back
 * through getThumbnailTask, so a recycled cell cancels or ignores a task started for an earlier
 * position.
 */
package com.draronor.hd.gallerylib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private static final String TAG = "GalleryAdapter";
    /**
     * Read by position in getCount, getItem and getView; the adapter keeps the caller's list
     * rather than a copy.
     */
    List<GalleryItem> items;
    Context context;
    /**
     * Bitmap wrapped by each AsyncDrawable and shown while a thumbnail loads.
     */
    Bitmap placeholder;
    LayoutInflater inflater;
    GridView gridView;
    /**
     * Resource format with one integer slot for the photo count; getView falls back to "%d" if it
     * is null, so a count of 12 then reads "12".
     */
    String countFormat = null;

    public GalleryAdapter(Context context, List<GalleryItem> items, GridView gridView) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        this.context = context;
        countFormat = context.getString(R.string.gallery_photos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so the same id names a different item after the list changes.
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled cell: inflate one and cache its child lookups so
        // later reuse skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.collage_grid_item, null);
            holder = new ViewHolder();

            holder.path = (TextView) view.findViewById(R.id.textView_path);
            holder.count = (TextView) view.findViewById(R.id.textViewCount);
            holder.thumbnail = (ImageView) view.findViewById(R.id.imageView);
            holder.textContainer = view.findViewById(R.id.grid_item_text_container);
            holder.selectedCount = (TextView) view.findViewById(R.id.textViewSelectedItemCount);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        String path = items.get(i).getPath();
        // Both branches set the text block and the badge explicitly, because a recycled cell still
        // carries the previous item's visibility. Here a selectedCount of 3 shows "3", while 0
        // hides the badge with INVISIBLE so it keeps its space.
        if (path == null || path.length() == 0) {
            if (holder.textContainer.getVisibility() == View.VISIBLE)
                holder.textContainer.setVisibility(View.GONE);
            if (items.get(i).selectedCount > 0) {
                holder.selectedCount.setText("" + items.get(i).selectedCount);
                if (holder.selectedCount.getVisibility() == View.INVISIBLE)
                    holder.selectedCount.setVisibility(View.VISIBLE);
            } else if (holder.selectedCount.getVisibility() == View.VISIBLE) {
                holder.selectedCount.setVisibility(View.INVISIBLE);
            }
        } else {
            // Entries with a path always hide the badge, whatever their selectedCount.
            if (holder.textContainer.getVisibility() == View.GONE)
                holder.textContainer.setVisibility(View.VISIBLE);
            holder.path.setText(items.get(i).getPath());
            if (countFormat == null)
                countFormat = "%d";
            holder.count.setText(String.format(countFormat,
                    items.get(i).count));
            if (holder.selectedCount.getVisibility() == View.VISIBLE)
                holder.selectedCount.setVisibility(View.INVISIBLE);
        }
        // Runs on every bind, recycled or not; loadImage decides whether a task already attached
        // to this view can stay.
        loadImage(i, holder.thumbnail, items.get(i));
        return view;
    }

    /**
     * The position is used as imageId. The AsyncDrawable is set before execute so that a later
     * bind of the same view can find this task and cancel it.
     */
    public void loadImage(long imageId, ImageView imageView, GalleryItem item) {

        if (cancelPotentialWork(imageId, imageView)) {
            final ThumbnailTask task = new ThumbnailTask(imageView, item);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context
                    .getResources(), placeholder, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(imageId);
        }
    }

    /**
     * Loads the item's thumbnail in doInBackground and hands it to showBitmap on the main thread;
     * the weak ImageView reference keeps a pending task from holding a discarded cell.
     */
    class ThumbnailTask extends AsyncTask<Long, Void, Bitmap> {

        private long imageId = 0L;

        private final WeakReference<ImageView> imageViewReference;
        private GalleryItem item;

        public ThumbnailTask(ImageView imageView, GalleryItem item) {
            this.imageViewReference = new WeakReference<>(imageView);
            this.item = item;
        }

        protected Bitmap loadBitmap(Long... params) {
            // Set only here, on the background thread, so a task that has not yet run still reads
            // 0 and cancelPotentialWork treats it as replaceable.
            imageId = params[0];
            return item.getThumbnail();
        }

        protected void showBitmap(Bitmap bm) {
            if (isCancelled())
                bm = null;
            if (imageViewReference != null
                    && bm != null
                    && !bm.isRecycled()) {

                final ImageView imageView = imageViewReference.get();
                // The view may have been rebound since this task started. Only the task its
                // current AsyncDrawable points to may set the bitmap, so a late result for an
                // older position is dropped.
                final ThumbnailTask attachedTask = getThumbnailTask(imageView);
                if (this == attachedTask && imageView != null) {
                    imageView.setImageBitmap(bm);
                }
            }
        }

        @Override
        protected Bitmap doInBackground(Long... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }
    }

    /**
     * Holds the task weakly, so once the task is collected getTask returns null and the view
     * counts as having no work attached.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<ThumbnailTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bm, ThumbnailTask task) {
            super(res, bm);
            taskReference = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return taskReference.get();
        }

    }

    /**
     * Returns true when a new task should start. Example: a cell loading position 4 that is
     * rebound to 9 cancels the task for 4 with interruption and returns true; rebinding it to 4
     * while that task is running returns false.
     */
    public static boolean cancelPotentialWork(long imageId, ImageView imageView) {
        final ThumbnailTask thumbnailTask = getThumbnailTask(imageView);

        if (thumbnailTask != null) {
            final long bitmapData = thumbnailTask.imageId;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == 0L || bitmapData != imageId) {
                // Cancel previous task
                thumbnailTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Null for a null view, for a drawable that is not an AsyncDrawable (as after setImageBitmap
     * replaced it), or for a task already collected.
     */
    private static ThumbnailTask getThumbnailTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    static class ViewHolder {
        TextView path;
        TextView count;
        View textContainer;
        TextView selectedCount;
        ImageView thumbnail;
    }
}
