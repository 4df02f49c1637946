/*
 * Holds two public static strings, a home-ads XML location and an app tag, inherited by
 * subclasses.
 */
package com.draronor.hd.bannerhoardinghdphotoframes.adsconfig;

public abstract class  AdConfig{

    public static String homeAdsUrl = "http://www.framestudio.example/frameapps/bannerhoardinghdphotoframes/homeads/homeads.xml";
    public static String appTag = "FrameStudioApps";

}
