// Stand-in for the AdMob SDK's UnifiedNativeAdView: a FrameLayout that stores the asset views and the
// ad set on it; no click or impression tracking.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, iconView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) { super(context); }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }

    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }

    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }

    public void setMediaView(MediaView view) { mediaView = view; }
    public MediaView getMediaView() { return mediaView; }

    /**
     * Only stores the ad, so calling order does not matter here, unlike AdMob, which registers the
     * asset views already set when this is called.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) { this.nativeAd = nativeAd; }
    public UnifiedNativeAd getNativeAd() { return nativeAd; }
}
