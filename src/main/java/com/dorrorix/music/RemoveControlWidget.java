/*
 * Builds the custom notification view and attaches three click actions to it in the constructor.
 * The play/stop and close areas send broadcasts to NotifClickBroadcastReceiver with action strings
 * taken from Staticke, and the background area starts MainActivity. The actions target the ids
 * play_stop_control, close_x_notif and clickable_notif_bg in the given layout.
 */
package com.dorrorix.music;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class RemoveControlWidget extends RemoteViews {

    /**
     * This field is private and is read only by the constructor, where it builds the three
     * intents.
     */
    private final Context mContext;


    public RemoveControlWidget(Context context, String pkg, int layoutId){
        super(pkg, layoutId);
        mContext = context;


        //******dogadjaj za PRESS PLAY/STOP DUGME***************
        Intent intent = new Intent(mContext, NotifClickBroadcastReceiver.class);
        intent.setAction(Staticke.NOTIF_ACTION_PLAY_STOP);
        // Each of the three PendingIntents gets its own request code, running from 10239 to 10241.
        int requestCodeOne = 10239;
        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before creating a new
        // one. Building another widget therefore makes the buttons of an older one stop firing.
        PendingIntent pendingIntentOne = PendingIntent.getBroadcast(mContext, requestCodeOne, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        setOnClickPendingIntent(R.id.play_stop_control, pendingIntentOne);
        //************************************************************************

        //******dogadjaj za PRESS na X ZATVARANJE NOTIFIKACIJE*******************
        Intent intent2 = new Intent(mContext, NotifClickBroadcastReceiver.class);
        intent2.setAction(Staticke.NOTIF_ACTION_CLOSE);
        int requestCodeTwo = 10240;
        PendingIntent pendingIntentTwo = PendingIntent.getBroadcast(mContext, requestCodeTwo, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        setOnClickPendingIntent(R.id.close_x_notif, pendingIntentTwo);
        //************************************************************************

        //**********PRESS NA ODREDJENO PODRUCJE OTVARA APLIKACIJU***************
        //dogadjaj koji omogucava da se otvori aplikacija kada korisnik pritisne na notifikaciju
        Intent intentAktivnost = new Intent(mContext, MainActivity.class);
        int requestCodeThree = 10241;
        PendingIntent pendingIntentThree = PendingIntent.getActivity(mContext, requestCodeThree, intentAktivnost, PendingIntent.FLAG_CANCEL_CURRENT);
        setOnClickPendingIntent(R.id.clickable_notif_bg, pendingIntentThree);
        //************************************************************************

    }

}
