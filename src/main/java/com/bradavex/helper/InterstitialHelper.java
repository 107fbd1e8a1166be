/*
 * Decides when, and from which network, a full-screen ad is shown for one activity, which must be
 * a MainActivity. The constructor starts MoPub, Chartboost, an AdMob interstitial and an AdMob
 * native full-screen view. Each ad's callbacks flip the shared interstitialShown flag and record
 * the close time in the default SharedPreferences. CallInterstitial reads that flag and timestamp:
 * the entry location tries the two AdMob formats in the order set by
 * SetProperAdFormatFromFirebaseRemoteConfig, and the six-click location, allowed only after an
 * entry call and a 30-second gap, tries Chartboost first. A failed show attempt reloads that
 * network, an AdMob ad loaded 59 minutes ago counts as stale, and the host activity must forward
 * its lifecycle and back-press events.
 */
package com.bradavex.helper;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.bridenor.AdMobNativeFullScreenInterstitial;

public class InterstitialHelper {
    /**
     * Location keys accepted by CallInterstitial; any other string passes the checks but shows
     * nothing.
     */
    public static final String INTERSTITIAL_ON_ENTRY = "INTERSTITIAL_ON_ENTRY";
    public static final String INTERSTITIAL_ON_SIX_CLICK = "INTERSTITIAL_ON_SIX_CLICK";
    private InterstitialAd ad_mob_interstitialAd;

    private SharedPreferences sp;
    private final String LOG_TAG = "interstitial_helper_log";
    private boolean logEnabled = false;
    /**
     * SharedPreferences key for the millisecond time of the last ad close, which CallInterstitial
     * compares against MIN_TIME_BETWEEN_ADS.
     */
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";
    /**
     * Cooldown of 30,000 ms, enforced only for the six-click location.
     */
    private final long MIN_TIME_BETWEEN_ADS =  30 * 1000;
    /**
     * 1000 * 59 * 60 = 3,540,000 ms after a load, a cached AdMob interstitial is no longer shown
     * and is requested again.
     */
    long timeForAdmobInvalidation = 1000 * 59 * 60;
    AdMobNativeFullScreenInterstitial adMobNativeFullScreenInterstitial;

    /**
     * Set by the invalidation runnable. While it is true, StandardInterstitialReadyAndPlayed
     * refuses the cached ad, and loadGoogleAdmobInterstitial requests a new one even if an ad is
     * loaded, then clears the flag.
     */
    boolean admobTimedOut = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this helper.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable()
    {
        @Override
        public void run()
        {
            admobTimedOut = true;
        }
    };


    /**
     * True while an ad is on screen, from the show callback until the delayed reset;
     * CallInterstitial refuses to run while it is set.
     */
    private boolean interstitialShown = false;
    /**
     * Becomes true on the first INTERSTITIAL_ON_ENTRY call and gates every six-click ad.
     */
    private boolean interstitialOnEntryCalled = false;
    public AppCompatActivity activityInstance = null;

    private boolean chartboostInitialized = false;
    /**
     * When true, both locations try the native full-screen format before the standard AdMob
     * interstitial.
     */
    private boolean native_fullscreen_first = false;

    public InterstitialHelper(AppCompatActivity activityInstace, boolean _logEnabled)
    {
        // Assigned first so that the log line just below already follows the flag.
        logEnabled = _logEnabled;
        LogToConsole("----> Interstitial helper initialized");
        this.activityInstance = activityInstace;
        interstitialShown = false;
        long now = System.currentTimeMillis();
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstace);
        // Backdates the stored time by the cooldown plus 100 ms so the gap already exceeds 30,000
        // ms: now = 100,000 stores 69,900, which gives an elapsed time of 30,100. This overwrites
        // any value left by an earlier activity.
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, now - MIN_TIME_BETWEEN_ADS - 100).apply();

        // Starts every network at once so ads can be cached before the first CallInterstitial.
        loadInterstitialsOnStart();
    }

    private void StartInvalidationHandler(){
        // Removes any pending runnable first, so at most one invalidation timer is queued and each
        // new load restarts the 59-minute count.
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation );
    }

    private void StopInvalidationHandler() {
        try{
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception ex){

        }
    }

    private void setInterstitialShown(boolean _interstitialShown){
        interstitialShown = _interstitialShown;
        // The cast requires the activity to be a MainActivity. Hiding an ad stamps the close time
        // from which the six-click cooldown is measured.
        if(interstitialShown) ((MainActivity)activityInstance).setujDefaultStanje();
        else{
            long now = System.currentTimeMillis();
            sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, now).apply();
        }
    }

    private void loadInterstitialsOnStart() {

        InitMoPub();
        loadChartBoost();
        loadGoogleAdmobInterstitial();
        loadNativeFullScreenInterstitial();

    }

    private void InitMoPub(){
        // MoPub is only initialized here, using the interstitial unit id; this class requests and
        // shows no MoPub ad.
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(EntryData.MOPUB_INTERSTITIAL_ID).build();
        MoPub.initializeSdk(activityInstance, sdkConfiguration, null);
    }

    private void loadChartBoost(){
        Log.d("CHARTBOOST", "Ucitaj chartboost");
        // The first call starts the SDK, installs the delegate and forwards onCreate. Later calls
        // only cache the "Default" location, the one ChartBoostInterstitialReadyAndPlayed shows.
        if(!chartboostInitialized) {
            Chartboost.startWithAppId(activityInstance, EntryData.CHARTBOOST_APP_ID,  EntryData.CHARTBOOST_APP_SIGNATURE);
            setListenersForChartBoost();
            Chartboost.onCreate(activityInstance);
            chartboostInitialized = true;
        } else {
            final String INTERSTITIAL_LOCATION_DEFAULT = "Default";
            Chartboost.cacheInterstitial(INTERSTITIAL_LOCATION_DEFAULT);
        }
    }

    private void setListenersForChartBoost(){
        // The delegate approves every request and display, and ties interstitial display and
        // dismissal to interstitialShown. Rewarded-video and more-apps callbacks do nothing,
        // except the rewarded dismiss, which re-caches the "Default" interstitial.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public boolean shouldRequestInterstitial(final String location) {
                return true;
            }

            @Override
            public boolean shouldDisplayInterstitial(final String location) {
                return true;
            }

            @Override
            public void didCacheInterstitial(String location) {
                LogToConsole("chartboost --> didCacheInterstitial with location " + location);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                LogToConsole("chartboost --> didFailToLoadInterstitial with location " + location + " and error " + error.toString());
            }

            @Override
            public void didDismissInterstitial(String location) {
                LogToConsole("chartboost --> didDismissInterstitial with location " + location);
                    // The reset is delayed 500 ms, so interstitialShown stays true briefly after
                    // dismissal and a CallInterstitial in that window is refused. The same delay
                    // follows a click and an AdMob close.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            setInterstitialShown(false);
                        }
                    }, 500);

                // Re-caches the dismissed location so that a later six-click call can find an ad.
                Chartboost.cacheInterstitial(location);
            }

            @Override
            public void didCloseInterstitial(String location) {
                LogToConsole("chartboost --> didCloseInterstitial with location " + location);
            }

            @Override
            public void didClickInterstitial(String location) {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);

                LogToConsole("chartboost --> didClickInterstitial with location " + location);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                setInterstitialShown(true);
                LogToConsole("chartboost --> didDisplayInterstitial with location " + location);
            }


            @Override
            public void didCacheRewardedVideo(String location) {

            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {

            }

            @Override
            public void didDismissRewardedVideo(String location) {
                Chartboost.cacheInterstitial("Default");
            }

            @Override
            public void didCloseRewardedVideo(String location) {

            }

            @Override
            public void didClickRewardedVideo(String location) {

            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {

            }

            @Override
            public void didCacheMoreApps(String s) {

            }

            @Override
            public void didDisplayRewardedVideo(String s) {

            }

            @Override
            public void didDismissMoreApps(String s) {

            }

            @Override
            public void didDisplayMoreApps(String s) {

            }

            @Override
            public void didFailToLoadMoreApps(String s, CBError.CBImpressionError cbImpressionError) {

            }

            @Override
            public boolean shouldDisplayRewardedVideo(String s) {
                return true;
            }

            @Override
            public boolean shouldRequestMoreApps(String s) {
                return true;
            }

            @Override
            public boolean shouldDisplayMoreApps(String s) {
                return true;
            }

            @Override
            public void didFailToRecordClick(String s, CBError.CBClickError cbClickError) {

            }

            @Override
            public void didCloseMoreApps(String s) {

            }

            @Override
            public void didClickMoreApps(String s) {

            }
        });
    }

    private void loadNativeFullScreenInterstitial(){
        // The view and its listener are set up once, and every call then requests a new native ad.
        // The view must already be in the activity's layout when the helper is built, because the
        // lookup result is used without a null check.
        if(adMobNativeFullScreenInterstitial == null){
            adMobNativeFullScreenInterstitial = (AdMobNativeFullScreenInterstitial) activityInstance.findViewById(R.id.native_fullscreen_interstitial);
            adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface() {
                @Override
                public void OnNativeOpened() {

                }

                @Override
                public void onInterstitalShown() {
                    setInterstitialShown(true);
                }

                @Override
                public void onInterstitialLoaded() {

                }

                @Override
                public void onInterstitialClosed() {
                    // Clears the flag and loads the next native ad, so the view is refilled after
                    // each display.
                    setInterstitialShown(false);
                    loadNativeFullScreenInterstitial();
                }
                @Override
                public void onInterstitialFailedToLoad() {
                    LogToConsole("---> adMobNativeFullScreenInterstitial failed to load");
                }

            });
        }
        adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance, EntryData.ADMOB_CUSTOM_FULLSCREEN_NATIVE_INTERSTITIAL);
    }

    private void loadGoogleAdmobInterstitial(){
        LogToConsole("----> AdMOb loading....");
        // The first call initializes MobileAds and creates the single InterstitialAd with its
        // listener; later calls reuse it.
        if(ad_mob_interstitialAd == null){
            MobileAds.initialize(activityInstance, EntryData.ADMOB_APP_ID);
            ad_mob_interstitialAd = new InterstitialAd(activityInstance);

            ad_mob_interstitialAd.setAdUnitId(EntryData.ADMOB_INTERSTITIAL);

            setListenersForAdMobInterstitial();
        }

        // A request goes out only when the ad is stale or is neither loading nor loaded, so
        // repeated misses don't stack requests.
        if(admobTimedOut || (!ad_mob_interstitialAd.isLoading() && !ad_mob_interstitialAd.isLoaded())){
            AdRequest adRequest = new AdRequest.Builder().build();
            ad_mob_interstitialAd.loadAd(adRequest);
            admobTimedOut = false;
        }

    }

    private void setListenersForAdMobInterstitial(){
        // Create ad listener
        ad_mob_interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                LogToConsole("----> Ad mob loaded");
                // Each successful load restarts the 59-minute staleness timer.
                StartInvalidationHandler();
            }
            public void onAdFailedToLoad(int errorCode) {
                LogToConsole("----> Ad mob failed to load");
            }

            @Override
            public void onAdOpened() {
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            public void onAdClosed() {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);

                LogToConsole("----> Ad mob closed");
                // Requests the next AdMob interstitial as soon as the current one closes.
                loadGoogleAdmobInterstitial();
            }
        });
    }

    public void CallInterstitial(AppCompatActivity activity, String where){
        LogToConsole("----> Interstitial helper CallInterstitial called for location " + where);
        // Refuses while an ad is showing, after onDestroy has cleared activityInstance, or when no
        // activity is passed.
        if(interstitialShown || activityInstance == null || activity == null){
            LogToConsole("----> Interstitial helper can't show interstitial");
            if(interstitialShown) LogToConsole("----> Interstitial is allready shown");
            else
            if(activityInstance == null) LogToConsole("----> Activity instance for interstitial helper is null");
            else if(activity == null) LogToConsole("----> Activity for presenting interstitial helper is null");
            return;
        }


        long now = System.currentTimeMillis();
        // The default matches the constructor's backdated value, so a missing key still passes the
        // cooldown.
        long last_time_when_ad_showed = sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, now - MIN_TIME_BETWEEN_ADS - 100);
        long timeElapsedFromLastAd = now - last_time_when_ad_showed;

        //first interstitial show after app start
        if(where.equals(INTERSTITIAL_ON_ENTRY)){
            interstitialOnEntryCalled = true;
            if(native_fullscreen_first) {
                if(CustomNativeInterstitialReadyAnPlayed()) LogToConsole("----> CustomNativeInterstitialReadyAnPlayed Admob is is ready ");
                else if (StandardInterstitialReadyAndPlayed()) LogToConsole("----> StandardInterstitial Admob is is ready ");
            }
            else{
                if(StandardInterstitialReadyAndPlayed()) LogToConsole("----> StandardInterstitial Admob is is ready ");
                else if(CustomNativeInterstitialReadyAnPlayed()) LogToConsole("----> CustomNativeInterstitialReadyAnPlayed Admob is is ready ");
            }
        } else //afterward logic
            if(where.equals(INTERSTITIAL_ON_SIX_CLICK)){
            // The comparison is strict, so with exactly 30,000 ms since the last close nothing is
            // shown.
            if(!(timeElapsedFromLastAd > MIN_TIME_BETWEEN_ADS))return;
            // Nothing is shown on six clicks until an entry call has happened; after that,
            // Chartboost is tried first and the two AdMob formats follow in the configured order.
            if(interstitialOnEntryCalled){
                if(ChartBoostInterstitialReadyAndPlayed()) LogToConsole("----> ChartBoost Admob is is ready ");
                else if(native_fullscreen_first) {
                    if(CustomNativeInterstitialReadyAnPlayed()) LogToConsole("----> CustomNativeInterstitialReadyAnPlayed Admob is is ready ");
                    else if (StandardInterstitialReadyAndPlayed()) LogToConsole("----> StandardInterstitial Admob is is ready ");
                }
                else{
                    if(StandardInterstitialReadyAndPlayed()) LogToConsole("----> StandardInterstitial Admob is is ready ");
                    else if(CustomNativeInterstitialReadyAnPlayed()) LogToConsole("----> CustomNativeInterstitialReadyAnPlayed Admob is is ready ");
                }
            }

        }
    }

    private boolean CustomNativeInterstitialReadyAnPlayed(){
        // Shows the native view when its ad is loaded; otherwise requests a new one and returns
        // false so the caller tries the next format.
        if(adMobNativeFullScreenInterstitial != null && adMobNativeFullScreenInterstitial.isNativeAdLoaded()){
            adMobNativeFullScreenInterstitial.ShowInterstitial();
            return true;
        }
        else
            loadNativeFullScreenInterstitial();
        return false;
    }

    private boolean StandardInterstitialReadyAndPlayed(){
        // Show interstitial if it's loaded and not stale, otherwise reload it
        if (ad_mob_interstitialAd != null && ad_mob_interstitialAd.isLoaded() && !admobTimedOut) {
            // Cancels the timer so it can't fire while the ad is displayed; the next onAdLoaded
            // starts it again.
            StopInvalidationHandler();
            ad_mob_interstitialAd.show();
            //interstitial setShown = true is called from the AdListener fired by Admob
            return true;
        } else {
            loadGoogleAdmobInterstitial();
        }
        return false;
    }

    /**
     * Changes only the order of formats, and applies to CallInterstitial calls made after it,
     * including the entry call.
     */
    public void SetProperAdFormatFromFirebaseRemoteConfig(boolean _native_fullscreen_first){
        native_fullscreen_first = _native_fullscreen_first;
    }

    private boolean ChartBoostInterstitialReadyAndPlayed(){
        // Show interstitial if it's loaded, otherwise reload it
        final String INTERSTITIAL_LOCATION_DEFAULT = "Default";
        // Only the "Default" location is checked. A miss calls loadChartBoost, which caches that
        // location once the SDK is started.
        if (Chartboost.hasInterstitial(INTERSTITIAL_LOCATION_DEFAULT)) {
            Chartboost.showInterstitial(INTERSTITIAL_LOCATION_DEFAULT);
            setInterstitialShown(false);
            return true;
        }else{
            loadChartBoost();
        }
        return false;
    }

    private void LogToConsole(final String message){
        if(!logEnabled)return;
        Log.w(LOG_TAG, message);
    }

    /**
     * The host activity must call each of these forwarders from its matching callback so that
     * Chartboost follows the activity's lifecycle.
     */
    public void onPause(){
        Chartboost.onPause(activityInstance);
    }

    public void onResume(){
        Chartboost.onResume(activityInstance);
    }

    public void onStart(){
        Chartboost.onStart(activityInstance);
        // Every start also asks Chartboost to cache the "Default" interstitial.
        Chartboost.cacheInterstitial("Default");
    }

    public void onStop(){
        Chartboost.onStop(activityInstance);
    }

    public void onDestroy(){
        // Stops the timer so the runnable can't fire after teardown; clearing activityInstance
        // makes later CallInterstitial calls return early.
        StopInvalidationHandler();
        LogToConsole("----> Interstitial helper onDestroy called");
        Chartboost.onDestroy(activityInstance);
        adMobNativeFullScreenInterstitial.onDestroy();
        activityInstance = null;
    }

    public boolean onBackPressed() {
        // Returns Chartboost's result so the activity can decide whether to carry on with its own
        // back handling.
        return Chartboost.onBackPressed();
    }
}
