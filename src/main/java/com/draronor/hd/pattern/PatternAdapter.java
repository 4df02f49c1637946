/*
 * Shows a list of pattern categories in a RecyclerView, one row per PatternItem, with each row's
 * preview image fetched by Picasso. RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which pass the work to the public createHolder and bindHolder. Each holder reports a row tap, as
 * the row's adapter position, to the ItemClickListener set through setClickListener. setItems
 * swaps in a whole new list and redraws every row.
 */
package com.draronor.hd.pattern;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;

import java.util.Collections;
import java.util.List;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder>{
    /**
     * Starts as an empty list so getItemCount always has a list to size; the constructor and
     * setItems replace it with the caller's list, which is kept by reference, not copied.
     */
    List<PatternItem> items = Collections.emptyList();
    private LayoutInflater inflater;
    ItemClickListener clickListener;
    // Constructor
    public PatternAdapter(Context context, List<PatternItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<PatternItem> items) {
        this.items = items;
        // Signals a full data change, so every visible row is rebound; no finer change information
        // is worked out.
        this.notifyDataSetChanged();
    }

    // inflate the row layout from xml when needed
    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PatternViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params come from it.
        View view = inflater.inflate(R.layout.collage_pattern_online_row_layout, parent, false);
        return new PatternViewHolder(view);
    }

    // Bind data to the incoming view from "ViewHolder"
    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(PatternViewHolder holder, int position) {
        Context context = holder.imageView.getContext();
        // The placeholder drawable shows until the preview URL has loaded, and Picasso cancels any
        // earlier request into the same ImageView, so a recycled row does not end up showing the
        // previous item's image.
        Picasso.with(context)
                .load(Uri.parse(items.get(position).previewUrl))
                .placeholder(R.drawable.pattern_place_holder)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Inner, non-static class so it can reach the adapter's clickListener; that listener must be
     * set before any row is tapped, because onClick calls it without a null check.
     */
    class PatternViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        public PatternViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pattern_online_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index in items, which the click listener
            // uses to look up the tapped PatternItem.
            clickListener.onItemClick(getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
