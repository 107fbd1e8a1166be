/*
 * Manages one AdMob unified native ad for a list, rendered into a ListItemNativeUnifiedAdView that
 * an adapter takes through returnViewForInflatingInAdapter. LoadNativeAd destroys the current
 * view, creates a new view and AdLoader, sends a request and schedules a check 10 seconds later
 * that waits while loading and reloads if no valid ad exists. An ad from the SDK is handed to the
 * view; once the view reports it is populated, the model marks itself loaded, notifies the
 * NativeAdsModelInterface and starts a 59-minute timer that forces a reload. Every change to the
 * loaded state is reported with the list position.
 */
package com.bridenor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.custom.view.ListItemNativeUnifiedAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdsFavoritesModel {

    public interface NativeAdsModelInterface{
        void NativeAdsLoaded(int adPositionInlist);
        void NativeAdFailedToLoad(int adPositionInlist);
        void NativeAdOpened(int adPositionInlist);
        void NativeAdDestroyed(int adPositionInlist);
    }

    boolean logEnabled = false;
    private NativeAdsModelInterface nativeAdsModelInterface;

    // 59 minutes
    long timeForAdmobInvalidation  = 59 * 60 * 1000;

    /**
     * Set by the expiry runnable and cleared again at the end of LoadAdMobNative, which that
     * runnable calls right away, so it is true only while that reload is being set up.
     */
    boolean admobTimedOut = false;

    Handler handlerForAdmobInvalidation = new Handler();

    // Marks the current ad as stale and loads a fresh one
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {

            // Flags the current ad as timed out, then reloads at once, replacing the view and ad.
            admobTimedOut = true;

            LoadNativeAd();

        }
    };

    /**
     * Removing first keeps a single expiry pending, so each successful load restarts the full 59
     * minutes.
     */
    private void StartInvalidationHandler(){
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler(){
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }catch (Exception ex){

        }
    }

    public ListItemNativeUnifiedAdView getListItemUnifedAdView() {
        return listItemUnifedAdView;
    }

    public void setListItemUnifedAdView(ListItemNativeUnifiedAdView listItemUnifedAdView) {
        this.listItemUnifedAdView = listItemUnifedAdView;
    }

    private ListItemNativeUnifiedAdView listItemUnifedAdView;

    /**
     * Every call notifies the interface, even when the value does not change, so one reload
     * reports NativeAdDestroyed twice, from destroyNativeAd and from the SDK callback, before
     * NativeAdsLoaded.
     */
    private void setNativeAdLoaded(boolean nativeAdLoaded) {
        this.nativeAdLoaded = nativeAdLoaded;

        if(nativeAdsModelInterface != null){
            if(this.nativeAdLoaded){
                nativeAdsModelInterface.NativeAdsLoaded(getPositionInList());

            }else{
                nativeAdsModelInterface.NativeAdDestroyed(getPositionInList());
            }
        }
    }
    /**
     * Set to 0 by the constructor and not changed anywhere in this class; every interface callback
     * passes it.
     */
    private int positionInList;

    private Handler refreshHandler = new Handler();
    // Retries loading while no valid ad is available; waits again while a load is in progress
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            LogToConsole("----Runnable okinut");

            // Checks every 10000 ms while a request is still in flight. Once it finishes, this
            // reloads only if there is no valid ad; otherwise nothing is rescheduled and the check
            // stops.
            if(adLoader != null && adLoader.isLoading()){

                refreshHandler.postDelayed(refreshRunnable, 10000);

            }else if(!isNativeAdLoaded() || admobTimedOut){
                LogToConsole("----LoadNativeAd called from runnable");
                LoadNativeAd();
            }
        }
    };

    private AppCompatActivity activity;
    AdLoader.Builder builder;
    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener;
     AdLoader adLoader;
    String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    AdListener adListener;

    public NativeAdsFavoritesModel(AppCompatActivity activity, boolean logEnabled) {
        this.activity = activity;
        this.logEnabled = logEnabled;
        positionInList = 0;
    }

    public void setNativeAdsModelInterface(NativeAdsModelInterface nativeAdsModelInterface) {
        this.nativeAdsModelInterface = nativeAdsModelInterface;
    }

    /**
     * Tests the raw flag, not isNativeAdLoaded, and returns null until the view has reported a
     * populated ad, so the adapter must handle null.
     */
    public View returnViewForInflatingInAdapter(){

        if(nativeAdLoaded){

            LogToConsole("----************---------------------> vraca da je ucitan unified ad");

            return listItemUnifedAdView;

        }else{

            return null;
        }

    }

    private boolean nativeAdLoaded = false;

    public boolean isNativeAdLoaded() {

        // Example: an ad that has loaded but has been flagged timed out gives true && false, so
        // this reports no ad.
        return nativeAdLoaded && !admobTimedOut;
    }

    public int getPositionInList() {
        return positionInList;
    }

    /**
     * Builds a new view, loader and listener on every call, so it relies on LoadNativeAd having
     * destroyed the previous view first.
     */
    private void LoadAdMobNative(){

        listItemUnifedAdView  = new ListItemNativeUnifiedAdView(activity);
        // The model counts as loaded only when the view reports it has finished populating, not
        // when the SDK delivers the ad.
        listItemUnifedAdView.setListItemNativeUnifiedInterface(new ListItemNativeUnifiedAdView.ListItemNativeUnifiedInterface() {
            @Override
            public void NativeAdLoaded() {
                setNativeAdLoaded(true);

                StartInvalidationHandler();

            }
        });

        builder = new AdLoader.Builder(activity, adUnitId);

        onUnifiedNativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Reports not-loaded before binding; the loaded state returns through the view's
                // NativeAdLoaded callback once populating finishes.
                setNativeAdLoaded(false);

                LogToConsole("----************---------------------> ucitan unified ad iz callback-a");

                if(listItemUnifedAdView != null){

                    listItemUnifedAdView.setUnifiedNativeAd(unifiedNativeAd);

                    listItemUnifedAdView.populateNativeUnifiedAdView();
                }

            }
        };

        builder.forUnifiedNativeAd(onUnifiedNativeAdLoadedListener);

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

                setNativeAdLoaded(false);

                // Called without a null check, so setNativeAdsModelInterface must be called before
                // any load.
                nativeAdsModelInterface.NativeAdFailedToLoad(positionInList);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {

                LogToConsole("AdLoader onAdLeftApplication for position--> " + getPositionInList());

                super.onAdLeftApplication();

                // Leaving the app for the ad's destination starts a fresh load, replacing the
                // clicked ad.
                LoadNativeAd();

            }

            @Override
            public void onAdOpened() {

                LogToConsole("AdLoader onAdOpened for position--> " + getPositionInList());

                super.onAdOpened();

                nativeAdsModelInterface.NativeAdOpened(positionInList);


            }

            @Override
            public void onAdLoaded() {
                LogToConsole("AdLoader onAdLoaded for position--> " + getPositionInList());
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                LogToConsole("AdLoader onAdClicked--> " + getPositionInList());
            }
        };

        adLoader = builder.withAdListener(adListener).build();


        AdRequest adRequest = new AdRequest.Builder()

                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("2CE74AECC443CCBC15FD1DC3FB2F4FE4")

                .build();

        adLoader.loadAd(adRequest);

        // Cleared after the request is sent, ending the timed-out state that triggered this
        // reload.
        admobTimedOut = false;

    }

    /**
     * Order matters: destroyNativeAd clears the flag and cancels any pending check, then a new
     * load starts, then a single new check is scheduled.
     */
    public void LoadNativeAd(){

        LogToConsole("----LoadNativeAd function -----> called");
        destroyNativeAd();

        LoadAdMobNative();

        LogToConsole("LoadNative ad called for position---> " + getPositionInList());

        // Because destroyNativeAd removed any earlier check, only one refresh check is ever queued
        // at a time.
        refreshHandler.postDelayed(refreshRunnable, 10000);


    }

    private void destroyNativeAd(){
        setNativeAdLoaded(false);

        refreshHandler.removeCallbacks(refreshRunnable);

        destroyAdmobNativeUnifiedAd();
    }

    private void destroyAdmobNativeUnifiedAd() {

        // The old view destroys its ad before the reference is dropped; LoadAdMobNative then
        // creates a new view.
        if(getListItemUnifedAdView() != null){
            getListItemUnifedAdView().destroy();
        }
        setListItemUnifedAdView(null);
    }

    /**
     * Cancels the expiry timer and, through destroyNativeAd, the refresh check, so neither fires a
     * reload after teardown; listeners still get a final NativeAdDestroyed.
     */
    public void onDestroy() {

        StopInvalidationHandler();

        destroyNativeAd();
    }

    /**
     * Returns true if any network whose type name is WIFI or MOBILE, ignoring case, is both
     * connected and available. For example, Wi-Fi off and mobile connected gives true; other
     * network types never count.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean connected = false;

        if(cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable())
                        connected = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        connected = true;
            }
        }
        return connected;
    }

    private void LogToConsole(String message){
    }

}
