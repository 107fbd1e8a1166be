/*
 * Test helpers that bring the app up under Robolectric the way a user's start goes. pripremi
 * starts the catalogue server, points Staticke.LINK_GLAVNI_JSON at it, gives every media source a
 * fixed length and turns the network on. pokreniLauncher runs the launcher, creates the service it
 * started and waits for the MainActivity intent; udji then taps past the entry screens. cekaj and
 * klikni idle the main looper so posted work has run before assertions. servis is static and
 * replaced on each launcher start.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import catalogue.CatalogueServer;

/**
 * The host's part of a start: the catalogue server replacement, the catalogue link pointed at it,
 * MediaPlayer's media info, and the launcher followed into MainActivity with its service running.
 */
public class AppHost {

    public static BackgroundPlayer servis;

    public static void pripremi() throws Exception {
        CatalogueServer.start();
        CatalogueServer.clear();
        // Set before any activity starts, so every fetch of Staticke.LINK_GLAVNI_JSON, such as
        // MoreAppsHelper's, reaches the local server.
        Staticke.LINK_GLAVNI_JSON = CatalogueServer.url("/catalogue.json");
        // Every data source reports a 180,000 ms (three minute) length and no preparation delay,
        // so prepare succeeds and playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        postaviMrezu(true);
    }

    /** The device's WIFI and MOBILE networks, both connected or both down. */
    public static void postaviMrezu(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] tipovi = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        String[] imena = {"WIFI", "MOBILE"};
        for (int i = 0; i < tipovi.length; i++) {
            NetworkInfo ni = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    tipovi[i], 0, online, online);
            // Setting mTypeName by reflection makes getTypeName() return WIFI or MOBILE for code
            // that checks networks by name.
            ReflectionHelpers.setField(ni, "mTypeName", imena[i]);
            shadowOf(cm).setNetworkInfo(tipovi[i], ni);
        }
        // When offline there is no active network, and getActiveNetworkInfo returns null.
        shadowOf(cm).setActiveNetworkInfo(online ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
    }

    /** Idles the main looper until the value is there (not null, not false), 15 s at most. */
    public static <T> T cekaj(Supplier<T> uslov) {
        // A wall-clock deadline is used because background threads such as downloads or the
        // catalogue fetch run in real time, while the looper is only idled.
        long kraj = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T t = uslov.get();
            // Any non-null, non-FALSE value ends the wait, so one helper can wait both for a
            // Boolean to turn true and for an object to appear.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (System.currentTimeMillis() > kraj) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                // The short pause gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A tap on a view, then the main looper idles. */
    public static void klikni(View v) {
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails the test.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Starts the launcher and returns the Intent it opens MainActivity with. */
    public static Intent pokreniLauncher() throws Exception {
        pripremi();
        Application app = RuntimeEnvironment.getApplication();
        // setup runs create, start and resume; the launcher then starts the service and, later,
        // the main activity.
        Robolectric.buildActivity(InicijalizujBazuAktivnost.class).setup();
        // Robolectric records started services instead of running them, so the service is built
        // here from the recorded intent.
        Intent servisIntent = shadowOf(app).getNextStartedService();
        assertNotNull(servisIntent);
        servis = Robolectric.buildService(BackgroundPlayer.class, servisIntent).create().get();
        // The launcher opens MainActivity asynchronously, so this waits instead of reading the
        // intent once.
        return cekaj(() -> shadowOf(app).getNextStartedActivity());
    }

    public static ActivityController<MainActivity> pokreniMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Past the entry loader's Continue and the entry ad's "tap to continue", as a user goes on. */
    public static MainActivity udji(MainActivity main) {
        AppHost.klikni(main.findViewById(R.id.loader_continue_btn));
        // The continue label is tapped only when the fullscreen view is visible.
        if (main.findViewById(R.id.native_fullscreen_interstitial).getVisibility() == View.VISIBLE) {
            AppHost.klikni(main.findViewById(R.id.tap_to_continue_label));
        }
        return main;
    }

    /** Launcher, then MainActivity, as a user's start goes. */
    public static MainActivity pokreni() throws Exception {
        return pokreniMain(pokreniLauncher()).get();
    }
}
