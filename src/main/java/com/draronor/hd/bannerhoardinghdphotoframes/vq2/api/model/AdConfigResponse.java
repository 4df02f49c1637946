/*
 * Plain data filled by Gson from the server's JSON. Field names must match the JSON keys, and any
 * list absent from the JSON stays null, so callers check it before use. Besides the getters, only
 * gridItems and a PromoItem's viewType have setters, so code can replace the grid list and mark
 * view types after parsing.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model;

import java.util.ArrayList;

/**
 * The promo server's ad config, read with Gson. Image paths are relative to the media host.
 */
public class AdConfigResponse {

    private ArrayList<AppPromo> appPromos;
    private ArrayList<PromoItem> topAds;
    private ArrayList<PromoItem> bottomAds;
    /**
     * The apps hub grid: AppsHubActivity spans a viewType 2 entry across a whole row and shows
     * every other entry as a single app cell.
     */
    private ArrayList<PromoItem> gridItems;
    private ArrayList<PromoItem> promoItems;
    private ArrayList<PromoItem> appList;
    private ArrayList<PrivacyLink> privacyLinks;

    public ArrayList<AppPromo> getAppPromos() {
        return appPromos;
    }

    public ArrayList<PromoItem> getTopAds() {
        return topAds;
    }

    public ArrayList<PromoItem> getBottomAds() {
        return bottomAds;
    }

    public ArrayList<PromoItem> getGridItems() {
        return gridItems;
    }

    public void setGridItems(ArrayList<PromoItem> gridItems) {
        this.gridItems = gridItems;
    }

    public ArrayList<PromoItem> getPromoItems() {
        return promoItems;
    }

    public ArrayList<PromoItem> getAppList() {
        return appList;
    }

    public ArrayList<PrivacyLink> getPrivacyLinks() {
        return privacyLinks;
    }

    /** One promoted app or image: link is a web address or a package name. */
    public static class PromoItem {
        private String name;
        private String link;
        private String iconPath;
        private String bannerPath;
        private String imagePath;
        private String title;
        /**
         * 0 when the JSON leaves it out; AppsHubActivity treats 2 as an ad slot.
         */
        private int viewType;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getBannerPath() {
            return bannerPath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getTitle() {
            return title;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }

    /** A promoted app with a description, for the promo dialogs. */
    public static class AppPromo extends PromoItem {
        /**
         * Name, link and image paths come from PromoItem, so an AppPromo also works wherever a
         * PromoItem is expected.
         */
        private String description;

        public String getDescription() {
            return description;
        }
    }

    public static class PrivacyLink {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
