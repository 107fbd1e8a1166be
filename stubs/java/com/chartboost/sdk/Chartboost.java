// Stand-in for the Chartboost SDK: no network; caching a location answers on the main looper with a
// placeholder interstitial, and a shown one displays and then closes on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {}

    public static void setDelegate(ChartboostDelegate chartboostDelegate) { delegate = chartboostDelegate; }

    public static void cacheInterstitial(final String location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the real SDK, nothing is downloaded and didFailToLoadInterstitial is
                // never called, so every allowed request caches.
                if (!delegate.shouldRequestInterstitial(location)) return;
                cached.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) { return cached.contains(location); }

    public static void showInterstitial(final String location) {
        if (!cached.remove(location)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!delegate.shouldDisplayInterstitial(location)) return;
                // Nothing is drawn here, unlike the real SDK, so display, close and dismiss are
                // reported back to back.
                delegate.didDisplayInterstitial(location);
                delegate.didCloseInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }

    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}

    // Nothing stays on screen, so there is never an impression for Back to close.
    public static boolean onBackPressed() { return false; }
}
