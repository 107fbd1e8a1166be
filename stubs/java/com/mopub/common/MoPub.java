// Stand-in for the MoPub SDK: starting does nothing visible; no network.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        // Calls back at once on the caller's thread, whereas MoPub calls back only after its
        // initialization finishes.
        if (listener != null) listener.onInitializationFinished();
    }
}
