/*
 * Handles the sleep timer's alarm broadcast. It compares the code carried by the intent with the
 * timer index and on/off flag kept in default shared preferences. Only on a match does it ask for
 * playback to stop, clear the flag, grey both timer icons and ask MainActivity to refresh its
 * countdown text.
 */
package com.dorrorix.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quarevex.FavoritesFragment;
import com.quarevex.SongsFragment;

/**
 * The sleep timer alarm set by MainActivity.PosaljiAlarmIntentReceiveru. Only the timer started
 * last, while still on, stops playback and turns itself off; an older or cancelled one does nothing.
 */
public class SleepTimerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing extra reads as 0, the same default as a never-stored index, so an intent
        // without a code matches only while no index has been stored and the flag is on.
        int kod = intent.getIntExtra(Staticke.KLJUC_INTENT_SLEEP_TIMER_BROADCAST, 0);
        if (kod != prefs.getInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA, 0) || !prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false)) {
            return;
        }

        Intent intentZaStop = new Intent();
        // Stopping is requested by broadcast, so this receiver needs no reference to the player or
        // the activity.
        intentZaStop.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
        context.sendBroadcast(intentZaStop);

        // Clearing the flag makes any later delivery of this same alarm return early at the check
        // above.
        prefs.edit().putBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false).apply();
        // The icons exist only while the app's screens do.
        if (SongsFragment.timer != null) {
            SongsFragment.timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
        }
        if (FavoritesFragment.timer != null) {
            FavoritesFragment.timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
        }
        // MainActivity answers this with PodesiTimerTextElement, which hides the countdown.
        Intent intentZaTekst = new Intent();
        intentZaTekst.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
        context.sendBroadcast(intentZaTekst);
    }

}
