/*
 * Wraps the support library permission calls for one activity. CheckIfUserPermmisionGranted asks
 * whether external storage writing is granted. RequestUserPermission shows the system prompt, and
 * its answer comes back to the activity's onRequestPermissionsResult with the given code.
 */
package com.userpermissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests runtime permissions. The only code the app uses is 2000, the storage
 * permission; it is also the request code.
 */
public class UserPermisionsHelper {

    Activity aktivnost;

    public UserPermisionsHelper(Activity aktivnost) {
        this.aktivnost = aktivnost;
    }

    public boolean CheckIfUserPermmisionGranted(int code) {
        // A denied permission and one never asked for both compare unequal to PERMISSION_GRANTED,
        // so both give false.
        return ContextCompat.checkSelfPermission(aktivnost, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // whatWasClickedLast is kept by MainActivity; nothing here needs it.
    public void RequestUserPermission(int code, String whatWasClickedLast) {
        // Asynchronous: this returns at once, and the result arrives later with the same request
        // code.
        ActivityCompat.requestPermissions(aktivnost, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }
}
