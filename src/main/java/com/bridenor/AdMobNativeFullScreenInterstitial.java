/*
 * Full-screen overlay that loads one AdMob unified native ad into its own inflated layout and
 * stays hidden until shown. LoadNativeAd discards any previous ad and starts a request with muted
 * video. When an ad arrives, populateNativeUnifiedAdView binds its assets to the views, sets
 * nativeAdLoaded, tells the AdMobNativeFullScreenInterface, and starts a 59-minute timer that
 * clears the flag again. Callers check isNativeAdLoaded and then call ShowInterstitial;
 * CloseInterstititial, the tap-to-continue label or the ad's own close event hides the overlay and
 * clears the flag. The interface must be set before loading, because the load callbacks call it
 * directly.
 */
package com.bridenor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.bradavex.helper.MusicAppClass;
import com.dorrorix.music.R;

public class AdMobNativeFullScreenInterstitial extends RelativeLayout {

    View dialog_x;

    Context context;

    AdLoader adLoader;

    AdLoader.Builder builder;
    ImageView ad_icon;
    MediaView mediaView;
    TextView ad_headline, ad_body, ad_call_to_action;
    ImageView continueButtonBg;

    // 59 minutes
    long timeForAdmobInvalidation  = 59 * 60 * 1000;
    /**
     * Created when the view is constructed, so it posts to that thread's looper, normally the main
     * thread, and the expiry runnable runs there.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    // Marks a loaded ad as stale once the invalidation period has passed
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {

            // Only the flag is cleared; the ad object stays bound to the views until destroyAds or
            // the next load replaces it.
            nativeAdLoaded = false;

        }
    };

    private View main_view_wrapper;

    /**
     * Removing first keeps at most one expiry pending, so each call restarts the full 59-minute
     * period rather than adding a second timer.
     */
    private void StartInvalidationHandler(){
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler(){
        try {
            // Removing a runnable that was never posted has no effect, so this is harmless before
            // the first ad.
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }catch (Exception ex){

        }
    }



    private UnifiedNativeAdView UnifiedNativeAdLayoutView;
    private UnifiedNativeAd unifiedNativeAd;

    AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface){
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }

    private AppCompatActivity activity;
    public void LoadNativeAd(final AppCompatActivity activity, String nativeAdID){


        // The old ad is destroyed before the null check, so a call with a null activity still
        // discards the current ad and leaves nativeAdLoaded false.
        destroyAds();

        if(activity == null){
            return;
        }

        this.activity = activity;
        this.nativeAdID = nativeAdID;

        builder = new AdLoader.Builder(this.activity, this.nativeAdID);

        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedNativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // The ad is stored before binding because populateNativeUnifiedAdView reads it
                // from the field rather than taking a parameter.
                AdMobNativeFullScreenInterstitial.this.unifiedNativeAd = unifiedNativeAd;

                try {
                    // If binding throws before the flag is set, nativeAdLoaded stays false and
                    // onInterstitialLoaded is never sent, so the overlay reports no ad.
                    populateNativeUnifiedAdView();
                }catch (Exception ex){

                }
            }
        };

        builder.forUnifiedNativeAd(unifiedNativeAdLoadedListener);

        // Video assets start muted, so a video ad makes no sound until the user unmutes it.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                LogToConsole("AdLoader onAdFailedToLoad " + i);
                adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                LogToConsole("AdLoader onAdClosed");
                super.onAdClosed();

                // Closing the ad's own content also hides this overlay and clears the loaded flag,
                // the same path as tapping the continue label.
                CloseInterstititial();
            }

            @Override
            public void onAdLeftApplication() {
                LogToConsole("AdLoader onAdLeftApplication");

                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                LogToConsole("AdLoader onAdOpened");

                super.onAdOpened();

                // Forwarded so the host can react when the ad opens content on top of the app, for
                // example after a click.
                adMobNativeFullScreenInterface.OnNativeOpened();

            }

            @Override
            public void onAdLoaded() {
                LogToConsole("AdLoader onAdLoaded");
                super.onAdLoaded();
            }
        }).build();




        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        adLoader.loadAd(adRequest);

        LogToConsole("Loading unified Native ad");

        // Cancels any expiry still pending from the previous ad; a new timer starts only once the
        // new ad has been bound.
        StopInvalidationHandler();

    }

    private String nativeAdID;

    public AdMobNativeFullScreenInterstitial(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public static long interstitialBlockTime = 2 * 1000;

    private void init(){

        // Inflating with this view as root attaches the layout as children, so later findViewById
        // calls on either view or this reach the same views.
        View view = View.inflate(context, R.layout.native_fullscreen_interstitial, this);

        main_view_wrapper = view.findViewById(R.id.main_view_wrapper);

        // Swallow all touches so nothing beneath the overlay receives them
        main_view_wrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        UnifiedNativeAdLayoutView = (UnifiedNativeAdView) view.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = (TextView) view.findViewById(R.id.ad_headline);
        // Selecting the headline and body lets marquee scrolling run on them if the layout enables
        // it, since a marquee only moves on a selected or focused TextView.
        ad_headline.setSelected(true);
        ad_body = (TextView) view.findViewById(R.id.ad_body);
        ad_body.setSelected(true);

        ad_call_to_action = (TextView) view.findViewById(R.id.ad_call_to_action);

        continueButtonBg = (ImageView) view.findViewById(R.id.continueButtonBg);
        // mutate gives this ImageView its own drawable state, so the theme-colour tint does not
        // spread to other views using the same drawable resource.
        Drawable buttonBgDrawable = continueButtonBg.getDrawable().mutate();
        buttonBgDrawable.setColorFilter(ContextCompat.getColor(MusicAppClass.appContext, R.color.themeMainColor), PorterDuff.Mode.MULTIPLY);

        ad_icon = (ImageView) view.findViewById(R.id.ad_icon);
        mediaView = (MediaView)view.findViewById(R.id.media_view);

        dialog_x = findViewById(R.id.tap_to_continue_label);

        dialog_x.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseInterstititial();
            }
        });

        // The overlay starts gone; only ShowInterstitial makes it visible.
        setVisibility(GONE);

    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }

    private void destroyAds() {

        try {
            // unifiedNativeAd is null before the first load; the resulting exception is caught, so
            // this is safe to call at any time.
            unifiedNativeAd.destroy();
        }catch (Exception ex){

        }
        nativeAdLoaded = false;
    }

    /**
     * Precondition: unifiedNativeAd has been set by the load listener; the asset views are
     * registered with the ad view before the ad is attached.
     */
    public void populateNativeUnifiedAdView(){

        VideoController vc = unifiedNativeAd.getVideoController();

        // The VideoController calls methods on this object when events occur in the video
        // lifecycle.

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        UnifiedNativeAdLayoutView.setHeadlineView(ad_headline);
        UnifiedNativeAdLayoutView.setBodyView(ad_body);
        // The tinted background image, not the text label, is registered as the call-to-action
        // view, so taps on the image count as ad clicks.
        UnifiedNativeAdLayoutView.setCallToActionView(continueButtonBg);
        UnifiedNativeAdLayoutView.setIconView(ad_icon);
        UnifiedNativeAdLayoutView.setMediaView(mediaView);

        ad_headline.setText(unifiedNativeAd.getHeadline());
        ad_body.setText(unifiedNativeAd.getBody());

        ad_call_to_action.setText(unifiedNativeAd.getCallToAction());

        NativeAd.Image icon = unifiedNativeAd.getIcon();

        // The icon is an optional asset; without one the icon view is removed from the layout
        // rather than showing an empty image.
        if (icon == null) {
            ad_icon.setVisibility(View.GONE);
        } else {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(View.VISIBLE);
        }

        if (vc.hasVideoContent()) {
            LogToConsole("Native has video content");

        } else {
            LogToConsole("Native hasn't got video content");
        }

        // Attaching the ad after every asset view is registered lets the SDK track impressions and
        // clicks on those views.
        UnifiedNativeAdLayoutView.setNativeAd(unifiedNativeAd);

        nativeAdLoaded = true;
        adMobNativeFullScreenInterface.onInterstitialLoaded();

        LogToConsole("Unified Native ad fully loaded");

        // From here the ad counts as valid for 59 minutes unless it is shown or reloaded first.
        StartInvalidationHandler();
    }

    public boolean isNativeAdLoaded() {
        LogToConsole("isNativeAdLoaded called returning--> " + nativeAdLoaded);
        return nativeAdLoaded;
    }

    boolean nativeAdLoaded = false;



    /**
     * The listener is called before hiding; if it throws, the exception is swallowed and the
     * overlay stays visible with the flag unchanged.
     */
    public void CloseInterstititial() {
        LogToConsole("CloseInterstititial fired");
        try {
            adMobNativeFullScreenInterface.onInterstitialClosed();
            setVisibility(View.GONE);
            nativeAdLoaded = false;

        } catch (Exception e) {

        }
    }

    /**
     * Does not check nativeAdLoaded; callers are expected to call isNativeAdLoaded first. Stopping
     * the timer keeps an ad on screen from being marked stale, and the flag stays true until the
     * overlay is closed.
     */
    public void ShowInterstitial(){
        LogToConsole("ShowInterstitial fired");

        StopInvalidationHandler();

        dialog_x.setVisibility(VISIBLE);

        adMobNativeFullScreenInterface.onInterstitalShown();
        setVisibility(VISIBLE);


    }

    public boolean isVisible(){
        return (getVisibility() == VISIBLE);
    }





    /**
     * Callbacks the host supplies; LoadNativeAd, populateNativeUnifiedAdView, ShowInterstitial and
     * CloseInterstititial call them without null checks.
     */
    public interface AdMobNativeFullScreenInterface {
        public void OnNativeOpened();
        public void onInterstitialLoaded();
        public void onInterstitialFailedToLoad();
        public void onInterstitialClosed();
        public void onInterstitalShown();
    }

    private void LogToConsole(String message){
    }
}
