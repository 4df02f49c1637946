/*
 * Shows the shared config's grid items in a four-column RecyclerView that is built in code, with
 * no layout file. The span lookup and the adapter both read each item's view type. A type 2 item
 * fills a whole row and becomes an empty FrameLayout, which AdManager fills with a native banner.
 * Any other type takes one column and is inflated as an app cell with an icon and a name; tapping
 * it goes through AppNavigator.openLink. With no config or no grid items the grid stays empty.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.adsconfig.AdManager;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppData;
import com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils.AppNavigator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps hub: the config's grid items, four apps (view type 1) to a row and a native banner ad
 * slot (view type 2) between the rows, as StartActivity inserted them.
 */
public class AppsHubActivity extends BaseActivity {

    /**
     * Columns in the grid; a type 2 item spans exactly this many, so it takes a whole row.
     */
    private static final int SPAN = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty list when the config or its grid items are missing, so neither
        // the span lookup nor the adapter sees null; one list object backs both.
        final List<AdConfigResponse.PromoItem> items = AppData.adConfig != null && AppData.adConfig.getGridItems() != null
                ? AppData.adConfig.getGridItems() : new ArrayList<>();
        RecyclerView recyclerView = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes the same list as the adapter, so positions agree. For example, four apps
                // and then an ad: positions 0 to 3 span 1 each and fill a row, and position 4
                // spans 4.
                return items.get(position).getViewType() == 2 ? SPAN : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new HubAdapter(items));
        setContentView(recyclerView);
    }

    private class HubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<AdConfigResponse.PromoItem> items;

        HubAdapter(List<AdConfigResponse.PromoItem> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // The item's own view type; onCreateViewHolder makes an ad slot for 2 and an app cell
            // for every other value.
            return items.get(position).getViewType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An ad slot needs no layout: a bare FrameLayout is the container the native banner is
            // added into.
            View view = viewType == 2 ? new FrameLayout(parent.getContext())
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.start_bottom_ads_adapter_item, parent, false);
            // An anonymous subclass because RecyclerView.ViewHolder is abstract; the child views
            // are looked up again on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AdConfigResponse.PromoItem item = items.get(position);
            if (item.getViewType() == 2) {
                final ViewGroup slot = (ViewGroup) holder.itemView;
                // Holders are recycled, so any banner from an earlier bind is removed before a new
                // ad loads into the same slot.
                slot.removeAllViews();
                AdManager.getInstance(AppsHubActivity.this).loadNativeBannerAd(AppsHubActivity.this, slot, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A slot whose ad fails to load is hidden instead of staying as an empty
                        // row.
                        slot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }
                });
                return;
            }
            // The icon path is relative and is joined onto the media host prefix before the loader
            // puts the image into the cell's icon view.
            ImageLoader.getInstance().displayImage("http://media.example/" + item.getIconPath(),
                    (ImageView) holder.itemView.findViewById(R.id.imageAppIcon));
            ((TextView) holder.itemView.findViewById(R.id.txtAppName)).setText(item.getName());
            // The item is captured as final, so the listener opens the link of the item bound at
            // this position.
            holder.itemView.setOnClickListener(v -> AppNavigator.openLink(AppsHubActivity.this, item.getLink()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
