// Stand-in for the AdMob SDK's VideoOptions: the placeholder ads have no video, so it keeps nothing.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) { return this; }
        public VideoOptions build() { return new VideoOptions(); }
    }
}
