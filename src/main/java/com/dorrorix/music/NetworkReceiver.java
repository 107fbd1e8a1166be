/*
 * Recomputes online state on every broadcast by scanning all networks. It stores the result in
 * Staticke.systemIsOnline and then sends FILTER_NETWORK_RECEIVER_STATE_CHANGED to the app's
 * listeners.
 */
package com.dorrorix.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Na promenu mreze osvezava Staticke.systemIsOnline i javlja BackgroundPlayer-u.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isOnline = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                // Online when any WIFI or MOBILE network is both connected and available; a
                // missing ConnectivityManager leaves the state offline.
                if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
                        && ni.isConnected() && ni.isAvailable())
                    isOnline = true;
            }
        }
        // Written before the broadcast so receivers read the new value.
        Staticke.systemIsOnline = isOnline;
        context.sendBroadcast(new Intent(Staticke.FILTER_NETWORK_RECEIVER_STATE_CHANGED));
    }
}
