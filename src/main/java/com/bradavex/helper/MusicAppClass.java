/*
 * Application subclass that, at process start, installs MultiDex, puts the user in one of two
 * persistent setup groups, keeps the application context in a static field, starts Flurry and
 * registers a connectivity receiver. The static fields are set only once onCreate has run.
 */
package com.bradavex.helper;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dorrorix.music.NetworkReceiver;
import com.flurry.android.FlurryAgent;

import java.util.Random;

public class MusicAppClass extends MultiDexApplication {


    public static final String FLURRY_ANALYTICS_TAG = "flurry_analytics_tag";

    public enum AppSetup{
        AppSetUp_A,
        AppSetUp_B
    };

    public static AppSetup appSetup;

    public static Context appContext;

    AppCompatActivity actForAdvertisingId = null;

    String gPlayServicesUserId = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SetAppSetUp();
        appContext = getApplicationContext();
        InitFlurry();
        // Android 7 and later deliver CONNECTIVITY_ACTION only to receivers registered at run time.
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    private void InitFlurry(){
        // Flurry logs verbosely, captures uncaught exceptions and treats a return within 10,000 ms
        // as the same session.
        new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).withContinueSessionMillis(10000).withLogLevel(Log.VERBOSE)
                .build(MusicAppClass.this, EntryData.FLURRY);
    }

    private void SetAppSetUp(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A random value from 0 to 999 is drawn once and stored, so a user keeps the same group
        // across launches. Values above 500 (499 of them) give AppSetUp_A and 0 to 500 (501) give
        // AppSetUp_B; for example, 742 gives A.
        if(!sp.contains("app_setup")){
            Random rn = new Random();
            int sel = rn.nextInt(1000);
            sp.edit().putInt("app_setup", sel).apply();
        }
        if(sp.getInt("app_setup", 0) > 500){
            appSetup = AppSetup.AppSetUp_A;
        }else{
            appSetup = AppSetup.AppSetUp_B;
        }

    }


}
