/*
 * Posts one reminder notification each time this receiver gets a broadcast. onReceive picks one of
 * four string resources at random, appends the emoji paired with it, and passes the text to
 * showNotificationOneWeek. That method builds an auto-cancelling notification that opens
 * MainActivity on tap. The static reqCode is both the PendingIntent request code and the
 * notification id, so each new post replaces the previous one.
 */
package com.dorrorix.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class NotifReceiver extends BroadcastReceiver {

    /**
     * Only reqCode2 is initialised to 1; reqCode keeps the default 0.
     */
    public static int reqCode, reqCode2 = 1;

    /**
     * These code points lie above U+FFFF, so getEmojiByUnicode turns each into a two-char
     * surrogate pair.
     */
    int emoji_unicode_one = 0x1F3B5;
    int emoji_unicode_two = 0x1F3BC;
    int emoji_unicode_three = 0x1F3B6;
    int emoji_unicode_four = 0x1F3A7;

    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }


    public NotifReceiver(){

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Random slucajno = new Random();
        // nextInt(4) gives 0 to 3, and the +1 shifts that to 1 to 4, one value per case: a draw of
        // 1 makes broj 2, which selects notification_two.
        int broj = slucajno.nextInt(4)+1;

        // This value is never shown, because every value from 1 to 4 has a case that overwrites
        // it.
        String poruka = "unused";

        switch (broj){

            case 1:
                poruka = context.getResources().getString(R.string.notification_one)+" "+getEmojiByUnicode(emoji_unicode_one);
                break;

            case 2:
                poruka = context.getResources().getString(R.string.notification_two)+" "+getEmojiByUnicode(emoji_unicode_two);
                break;

            case 3:
                poruka = context.getResources().getString(R.string.notification_three)+" "+getEmojiByUnicode(emoji_unicode_three);
                break;

            case 4:
                poruka = context.getResources().getString(R.string.notification_four)+" "+getEmojiByUnicode(emoji_unicode_four);
                break;
        }


            showNotificationOneWeek(context, poruka);

    }


    //metoda koja prikazuje notifikaciju
    public void showNotificationOneWeek(Context context, String poruka){
        //ovo je default intent iz klase MainActivity (onaj kada se pritisne na notifikaciju)
        Intent intent = new Intent(context, MainActivity.class);

        // With flags 0 and the same request code and an equal intent, the call returns the
        // existing PendingIntent rather than a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reqCode, intent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(context.getString(R.string.app_name)).setContentText(poruka);

        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

        // Tapping the notification dismisses it as well as opening MainActivity.
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(reqCode, notificationBuilder.build());
    }


}
