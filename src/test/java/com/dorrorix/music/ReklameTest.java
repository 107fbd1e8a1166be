/*
 * Checks the ad and analytics effects of the app by reading what the helpers log. zapisano scans
 * ShadowLog under a tag for an exact message, so assertions match log text character for
 * character. Tests start MainActivity through AppHost, tap the loader's continue button and the
 * overlay's tap-to-continue label, and idle the main looper so posted work runs. Remote-config
 * defaults, the stored last-ad time and the app_setup value in default SharedPreferences are set
 * directly to choose the path the code takes.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradavex.helper.InterstitialHelper;
import com.bradavex.helper.MusicAppClass;
import com.bridenor.AdMobNativeFullScreenInterstitial;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The entry loader and interstitials, the favorites ad slot, analytics events and the app setup A/B,
 * through the stand-ins of the ad and analytics SDKs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReklameTest {

    private static boolean zapisano(String tag, String poruka) {
        // Matching uses exact equals on each message, so partial text does not count.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
            if (l.msg.equals(poruka)) return true;
        }
        return false;
    }

    @Test
    public void ulazniLoaderBackContinueINativeReklama() throws Exception {
        MainActivity main = AppHost.pokreni();
        View loader = main.findViewById(R.id.loader_view);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // Back is swallowed while the loader shows: the activity keeps running and the loader
        // stays visible.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, loader.getVisibility());

        // Continue asks for the entry ad; the remote-config default puts the native overlay first.
        AppHost.klikni(main.findViewById(R.id.loader_continue_btn));
        assertEquals(View.GONE, loader.getVisibility());
        AdMobNativeFullScreenInterstitial reklama = main.findViewById(R.id.native_fullscreen_interstitial);
        assertEquals(View.VISIBLE, reklama.getVisibility());
        // Since the native overlay showed, the standard interstitial's opened message must not be
        // logged.
        assertFalse(zapisano("interstitial_helper_log", "----> Ad mob opened"));

        // Its tap closes it and the next one loads.
        AppHost.klikni(main.findViewById(R.id.tap_to_continue_label));
        assertEquals(View.GONE, reklama.getVisibility());
        // Right after the close, the overlay reports a loaded ad, the one loaded in its place.
        assertTrue(reklama.isNativeAdLoaded());

        main.onBackPressed();
        // With the loader and overlay gone, back now finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void remoteConfigFalsePrvoStandardnaReklama() throws Exception {
        MainActivity main = standardnaPrvo();
        AppHost.klikni(main.findViewById(R.id.loader_continue_btn));
        // Standard first: the native overlay stays GONE and the opened message is logged instead.
        assertEquals(View.GONE, main.findViewById(R.id.native_fullscreen_interstitial).getVisibility());
        assertTrue(zapisano("interstitial_helper_log", "----> Ad mob opened"));
    }

    @Test
    public void zastarelaAdMobReklamaSeNePrikazuje() throws Exception {
        MainActivity main = standardnaPrvo();
        ShadowLooper.idleMainLooper(59, TimeUnit.MINUTES); // an hour on the loader: the loaded ad is stale
        AppHost.klikni(main.findViewById(R.id.loader_continue_btn));
        // Not shown; a new one is requested in its place.
        assertFalse(zapisano("interstitial_helper_log", "----> Ad mob opened"));
        // Two loaded messages are expected: the one from launch and the replacement requested once
        // continue found the first too old.
        assertEquals(2, ShadowLog.getLogsForTag("interstitial_helper_log").stream().filter(l -> l.msg.equals("----> Ad mob loaded")).count());
    }

    /** MainActivity started with remote config's value that puts the standard interstitial first. */
    private static MainActivity standardnaPrvo() throws Exception {
        Intent intent = AppHost.pokreniLauncher();
        // The remote-config default is set after create() and before start(), so it is in place
        // for the remaining launch steps. Idling afterwards runs the work posted during launch.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).create();
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("native_fullscreen_first", false));
        MainActivity main = c.start().postCreate(null).resume().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void sestKlikaTekPosleUlazaI30s() throws Exception {
        MainActivity main = AppHost.pokreni();
        InterstitialHelper ih = main.interstitialHelper;
        String prikazano = "chartboost --> didDisplayInterstitial with location Default";
        // Before the loader is passed, a six-click request displays nothing.
        ih.CallInterstitial(main, InterstitialHelper.INTERSTITIAL_ON_SIX_CLICK);
        ShadowLooper.idleMainLooper();
        assertFalse(zapisano("interstitial_helper_log", prikazano));

        AppHost.klikni(main.findViewById(R.id.loader_continue_btn));
        AppHost.klikni(main.findViewById(R.id.tap_to_continue_label));
        // Straight after the overlay closes the request is still refused, because less than 30 s
        // have passed.
        ih.CallInterstitial(main, InterstitialHelper.INTERSTITIAL_ON_SIX_CLICK);
        ShadowLooper.idleMainLooper();
        assertFalse(zapisano("interstitial_helper_log", prikazano));

        // The helper times ads by the wall clock against the close time it stored: 31 s ago now.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(main);
        // Setting the time 31000 ms back puts it one second past the 30 s gap, so the same request
        // now displays.
        sp.edit().putLong("KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD", System.currentTimeMillis() - 31000).apply();
        ih.CallInterstitial(main, InterstitialHelper.INTERSTITIAL_ON_SIX_CLICK);
        ShadowLooper.idleMainLooper();
        assertTrue(zapisano("interstitial_helper_log", prikazano));
    }

    @Test
    public void pustenaPesmaBeleziDogadjaje() throws Exception {
        MainActivity main = AppHost.pokreni();
        ListView lv = main.findViewById(R.id.listView);
        // getView(0, null, lv) builds a fresh row for position 0, so no laid-out child is needed.
        AppHost.klikni(lv.getAdapter().getView(0, null, lv));
        AppHost.cekaj(() -> Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying());
        // One play logs two events: one with the title's spaces turned to underscores and no
        // separator, and one with an underscore separator and the title as is.
        assertTrue(zapisano("FlurryAgent", "event Song_playedAir_on_the_G_String"));
        assertTrue(zapisano("FlurryAgent", "event song_played_Air on the G String"));
    }

    @Test
    public void favoritBeleziDogadjajIFavoritiImajuReklamu() throws Exception {
        MainActivity main = AppHost.pokreni();
        ListView lv = main.findViewById(R.id.listView);
        AppHost.klikni(lv.getAdapter().getView(0, null, lv).findViewById(R.id.more_options));
        DialogFragment dijalog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
        AppHost.klikni(dijalog.getView().findViewById(R.id.AddFavLL));
        // The favorite event carries the title with its spaces turned into underscores.
        assertTrue(zapisano("FlurryAgent", "event favorite_added_Air_on_the_G_String"));

        AppHost.klikni(main.findViewById(R.id.favoritesButton));
        Fragment favoriti = main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG_FAVORITES_FRAGMENT);
        assertEquals(View.VISIBLE, favoriti.getView().findViewById(R.id.nativeFavWrapperWrapepr).getVisibility());
        ViewGroup slot = favoriti.getView().findViewById(R.id.nativeFavWrapper);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // assertSame: the slot must hold the very view the favorites native model hands out.
        assertSame(MainActivity.nativeAdsFavoritesModel.returnViewForInflatingInAdapter(), slot.getChildAt(0));

        // While the native ad reloads (as the 59-minute refresh does), the slot holds a house ad.
        MainActivity.nativeAdsFavoritesModel.LoadNativeAd();
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertSame(MainActivity.houseAdsManager.ReturnHouseAdItemForPosition(1).getHouseAdCustomView(), slot.getChildAt(0));
        ShadowLooper.idleMainLooper();
        assertSame(MainActivity.nativeAdsFavoritesModel.returnViewForInflatingInAdapter(), slot.getChildAt(0));
    }

    @Test
    public void appSetupABIFlurryNaStartu() {
        // The application's onCreate has already run when the test begins, so the build log line
        // and a stored app_setup value exist before anything is called here.
        MusicAppClass app = (MusicAppClass) RuntimeEnvironment.getApplication();
        assertTrue(zapisano("FlurryAgent", "build YOUR_FLURRY_API_KEY"));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        int prvi = sp.getInt("app_setup", -1);
        assertTrue(prvi >= 0 && prvi < 1000);
        // A second onCreate keeps the stored value instead of replacing it, and maps it to A above
        // 500 and to B otherwise.
        app.onCreate();
        assertEquals(prvi, sp.getInt("app_setup", -1));
        assertEquals(prvi > 500 ? MusicAppClass.AppSetup.AppSetUp_A : MusicAppClass.AppSetup.AppSetUp_B, MusicAppClass.appSetup);

        // Boundary: 501 gives A and 500 gives B, so 500 itself belongs to B.
        sp.edit().putInt("app_setup", 501).apply();
        app.onCreate();
        assertEquals(MusicAppClass.AppSetup.AppSetUp_A, MusicAppClass.appSetup);
        sp.edit().putInt("app_setup", 500).apply();
        app.onCreate();
        assertEquals(MusicAppClass.AppSetup.AppSetUp_B, MusicAppClass.appSetup);
    }
}
