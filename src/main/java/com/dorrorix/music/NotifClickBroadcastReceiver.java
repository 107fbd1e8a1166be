/*
 * Turns taps on the player notification's buttons into app-wide broadcasts for the playback side,
 * and keeps no state of its own. Close, next and previous map one-to-one to their filter actions.
 * Play/stop reads the shared player state in Staticke to choose between pause, resume, start and
 * stop.
 */
package com.dorrorix.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Uhvata event kada se klikne taster neki na notifikaciji.
 */
public class NotifClickBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Order matters: a player that is playing is paused first. Otherwise the paused flag is
        // checked before the null test, so a paused state resumes even when bckPlayer is null.
        if(action.equals(Staticke.NOTIF_ACTION_PLAY_STOP)) {
            //play_stop dugme je kliknuto

            if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) {

                //Pusto nesto
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE);
                context.sendBroadcast(broadcastIntent);
            } else {
                //Nije nista pusto
                if (Staticke.playerPaused)
                {
                    // U pauzi je,pokreni nastavi trenutnu

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // pronadje id trenutno pustene pesme
                    int id = prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
                    // The song to resume is the id stored in preferences, or 1 when none was ever
                    // stored, and it is sent as an extra.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN);
                    broadcastIntent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, id);
                    context.sendBroadcast(broadcastIntent);
                }
               else if(Staticke.bckPlayer == null ){
                    //Trenutno ne postoji,pokreni trenutnu

                    Intent broadcastIntent = new Intent();
                    // With no player object, the current song is started from scratch rather than
                    // resumed.
                    broadcastIntent.setAction(Staticke.FILTER_POKRENI_TRENUTNU);
                    context.sendBroadcast(broadcastIntent);
                }
                else{
                    //Plejer postoji ali ne svira i nije u pauzi, zaustavi
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
                    context.sendBroadcast(broadcastIntent);

                }


            }
        }
        else if(action.equals(Staticke.NOTIF_ACTION_CLOSE))
        {
            Intent broadcastIntent = new Intent();
            // Close asks the playback side to stop the service and remove the notification; this
            // receiver does nothing more itself.
            broadcastIntent.setAction(Staticke.FILTER_ZAUSTAVI_SERVIS_GASI_NOTIF);
            context.sendBroadcast(broadcastIntent);

        }
        else if(action.equals(Staticke.NOTIF_ACTION_NEXT))
        {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(Staticke.FILTER_POKRENI_SLEDECU);
            context.sendBroadcast(broadcastIntent);

        }
        else if(action.equals(Staticke.NOTIF_ACTION_PREVIOUS))
        {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(Staticke.FILTER_POKRENI_PRETHODNU);
            context.sendBroadcast(broadcastIntent);

        }
    }
}
