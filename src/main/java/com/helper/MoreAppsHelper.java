/*
 * Caches a store search term in default shared preferences together with the time it was fetched.
 * ProveriTerminZaMoreAppsPoPotrebi runs the task only when the term is missing or stale.
 * doInBackground fetches the catalogue JSON and stores the term and the time.
 * VratiTerminZaPretragu reads the term back, or falls back to a string resource.
 */
package com.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dorrorix.music.JSONParser;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

import org.json.JSONObject;

/**
 * Keeps the store search term for "more apps". The term comes from the optional top-level
 * "more_apps" string of the catalogue JSON and is fetched again when missing or older than
 * Staticke.vremeZaProveruJsona.
 */
public class MoreAppsHelper extends AsyncTask<Void, Void, Void> {

    private static final String KLJUC_TERMIN_ZA_MORE_APPS = "KLJUC_TERMIN_ZA_MORE_APPS", KLJUC_VREME_PROVERE_MORE_APPS = "KLJUC_VREME_PROVERE_MORE_APPS", TAG_MORE_APPS = "more_apps";

    Context mContext;

    public MoreAppsHelper(Context context) {
        mContext = context;
    }

    public void ProveriTerminZaMoreAppsPoPotrebi() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A never-stored time reads as 0; in that case the term is also absent, because both are
        // written together, so the fetch runs anyway.
        long razlika = System.currentTimeMillis() - prefs.getLong(KLJUC_VREME_PROVERE_MORE_APPS, 0);
        if (prefs.getString(KLJUC_TERMIN_ZA_MORE_APPS, null) == null || razlika > Staticke.vremeZaProveruJsona) {
            // An AsyncTask may execute only once, so a second call on the same helper throws; each
            // check needs a new instance.
            execute();
        }
    }

    public String VratiTerminZaPretragu() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getString(KLJUC_TERMIN_ZA_MORE_APPS, mContext.getString(R.string.more_apps_default_term));
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject json = new JSONParser().getJSONFromUrl(Staticke.LINK_GLAVNI_JSON);
            if (json.has(TAG_MORE_APPS)) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Term and time are written in one edit, so the time advances only when a term was
                // stored. A catalogue without the key leaves the old values, and the next check
                // fetches again.
                prefs.edit().putString(KLJUC_TERMIN_ZA_MORE_APPS, json.getString(TAG_MORE_APPS)).putLong(KLJUC_VREME_PROVERE_MORE_APPS, System.currentTimeMillis()).apply();
            }
        } catch (Exception e) {
            //bez interneta ili ispravnog jsona ostaje stari termin
        }
        return null;
    }

}
