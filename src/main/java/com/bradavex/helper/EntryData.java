/*
 * Holds the app-wide constants for the advertising and analytics setup: a package name, a Flurry
 * key, app and unit identifiers for AdMob, Chartboost and MoPub, and a table of native ad
 * initializers. InterstitialHelper and MusicAppClass read these fields directly.
 */
package com.bradavex.helper;

import com.bridenor.NativeAdInitializer;

public class EntryData {

    public static String packagenameId = "com.bestclassicalcompositions.classicalmusic";

    public static final String FLURRY = "YOUR_FLURRY_API_KEY";

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String ADMOB_CUSTOM_FULLSCREEN_NATIVE_INTERSTITIAL = "YOUR_ADMOB_FULLSCREEN_NATIVE_UNIT_ID";
    public static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    public static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
    public static final String MOPUB_INTERSTITIAL_ID = "YOUR_MOPUB_AD_UNIT_ID";
    /**
     * Each entry pairs an integer with a native ad unit id; the integers 2, 4 and 8 are passed to
     * the NativeAdInitializer constructor as they stand.
     */
    public static final NativeAdInitializer[] ADMOB_NATIVE_ADVANCED_ADS  = {
            new NativeAdInitializer(2, "YOUR_ADMOB_NATIVE_UNIT_ID_1")
            ,new NativeAdInitializer(4, "YOUR_ADMOB_NATIVE_UNIT_ID_2")
            ,new NativeAdInitializer(8, "YOUR_ADMOB_NATIVE_UNIT_ID_3")
            };
    public static final String ADMOB_NATIVE_FAVORITES_FRAGMENT = "YOUR_ADMOB_NATIVE_FAVORITES_UNIT_ID";


}
