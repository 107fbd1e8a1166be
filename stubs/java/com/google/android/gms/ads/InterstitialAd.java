// Stand-in for the AdMob SDK's InterstitialAd: no network; a load answers on the main looper with a
// placeholder ad, and a shown ad opens and then closes on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public boolean isLoading() { return loading; }

    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike AdMob, nothing is shown and a load never fails, so opened and closed are
                // reported together.
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
