// Stand-in for the Flurry analytics SDK: sessions and events go to Logcat (tag "FlurryAgent"); no network.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) { Log.i(TAG, "init " + apiKey); }

    public static void onStartSession(Context context) { Log.i(TAG, "session started"); }

    public static void onEndSession(Context context) { Log.i(TAG, "session ended"); }

    public static void logEvent(String eventId) { Log.i(TAG, "event " + eventId); }

    public static class Builder {
        /**
         * Unlike Flurry, these settings are ignored, and build only logs the key.
         */
        public Builder withLogEnabled(boolean logEnabled) { return this; }
        public Builder withCaptureUncaughtExceptions(boolean capture) { return this; }
        public Builder withContinueSessionMillis(long millis) { return this; }
        public Builder withLogLevel(int logLevel) { return this; }
        public void build(Context context, String apiKey) { Log.i(TAG, "build " + apiKey); }
    }
}
