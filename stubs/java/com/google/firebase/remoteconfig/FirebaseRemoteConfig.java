// Stand-in for Firebase Remote Config: no network; a fetch completes successfully on the main looper with
// nothing fetched, so the defaults stay in force.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * The settings are ignored, so a minimum fetch interval has no effect here.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {}

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    // Nothing is ever fetched, so there is nothing to activate.
    public boolean activateFetched() { return false; }

    public boolean getBoolean(String key) { return Boolean.parseBoolean(String.valueOf(defaults.get(key))); }
}
