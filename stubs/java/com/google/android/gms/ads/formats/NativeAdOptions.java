// Stand-in for the AdMob SDK's NativeAdOptions: the placeholder ads have no video, so it keeps nothing.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
