// Stand-in for the AdMob SDK's UnifiedNativeAd: a placeholder ad with plain text assets and a plain
// colour icon; no video.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    private final VideoController videoController = new VideoController();

    public String getHeadline() { return "Test ad"; }

    public String getBody() { return "A placeholder ad."; }

    public String getCallToAction() { return "Open"; }

    public NativeAd.Image getIcon() { return new NativeAd.Image(new ColorDrawable(0xFF3F51B5)); }

    public VideoController getVideoController() { return videoController; }

    /**
     * Releases nothing, unlike AdMob's destroy.
     */
    public void destroy() {}
}
