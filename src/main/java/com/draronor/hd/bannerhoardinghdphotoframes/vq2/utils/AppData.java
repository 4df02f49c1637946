package com.draronor.hd.bannerhoardinghdphotoframes.vq2.utils;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.api.model.AdConfigResponse;

import java.util.ArrayList;

/**
 * The ad config last read from the server or the cache, shared by the screens.
 */
public class AppData {
    public static AdConfigResponse adConfig;
    public static ArrayList<AdConfigResponse.AppPromo> appPromos;
    public static ArrayList<AdConfigResponse.PromoItem> appList;
}
