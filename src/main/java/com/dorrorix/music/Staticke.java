/*
 * Holds app-wide constants and shared mutable state used across the player: the main JSON
 * location, sleep timer durations in milliseconds, SharedPreferences keys, fragment tags,
 * broadcast action strings and intent extra keys. It also holds static references to the main
 * activity, two MediaPlayer slots and a play animation. Most fields are public static but not
 * final, so any class can reassign them. The one method maps the id stored under
 * KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE in the default SharedPreferences to a position in a list.
 */
package com.dorrorix.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.bradavex.helper.EntryData;

import java.util.ArrayList;

public class Staticke {

    /**
     * Location of the main JSON; it is not final, so it can be replaced at runtime.
     */
    public static String LINK_GLAVNI_JSON = "https://ia800609.us.archive.org/31/items/ClassicalMusic_201707/ClassicalMusic.json";

    public static String LOG_TAG = "googlovinterstitial";

    //za prisustvo interneta
    public static boolean systemIsOnline;

    /**
     * Static reference to the activity. It is null until some code assigns it, and it keeps that
     * activity reachable while the class stays loaded.
     */
    public static MainActivity roditeljfragmenata;

    //identifikator koji se cuva u bazi ukoliko pesma nema lyrics
    public static String identifikator_pesma_nema_lyrics = "none";

    public static String identifikator_pesma_nema_performera = "none";

    /**
     * Shared player slot that starts as null, as does pomBckPlayer below; code that reads either
     * slot must handle null.
     */
    public static MediaPlayer bckPlayer = null;

    public static MediaPlayer pomBckPlayer = null;

/***************************************************************************
                        SLEEP TIMER OPCIJE U MILISEKUNDAMA
 *                     KORISTI SE U GLAVNOM FRAGMENTU APLIKACIJE
 ***************************************************************************/
    //1 minut - 60000
    public static long prvaOpcijaMilisekunde = 60000;

    // 10 minuta - 600000
    public static long drugaOpcijaMilisekunde = 600000;
    //30 minuta - 1800000
    public static long trecaOpcijaMilisekunde = 1800000;
  //60 minuta - 3600000
    public static long cetvrtaOpcijaMilisekunde = 3600000;
//5 sati - 18000000
    public static long petaOpcijaMilisekunde = 18000000;
//10 sati 36000000
    public static long sestaOpcijaMilisekunde = 36000000;

    /**
     * This count matches the six ...OpcijaMilisekunde values above, so change both together.
     */
    public static int brojOpcijaZaSleepTimer = 6;

    /**
     * Each key's value equals its name. Unlike the broadcast filters below, these keys carry no
     * package suffix. KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE is the key read by the method at the end.
     */
    public static String KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS = "KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS", KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER = "KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER", KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA = "KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA", KLJUC_INDEKS_IZABRANOG_JEZIKA = "KLJUC_INDEKS_IZABRANOG_JEZIKA", KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE = "KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE", KLJUC_SLEEP_TIMER_AKTIVAN = "KLJUC_SLEEP_TIMER_AKTIVAN", KLJUC_VERZIJA_JSONA_APLIKACIJE = "KLJUC_VERZIJA_JSONA_APLIKACIJE", KLJUC_VREME_USPESNE_PROVERE_JSON = "KLJUC_VREME_USPESNE_PROVERE_JSON", KLJUC_VREME_KADA_JE_OTISAO_NA_PAUZU = "KLJUC_VREME_KADA_JE_OTISAO_NA_PAUZU", ID_SONGS_FRAGMENT = "ID_SONGS_FRAGMENT", ID_FAVORITES_FRAGMENT = "ID_FAVORITES_FRAGMENT", KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE = "KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE", KLJUC_INDEKS_U_BAZI_SLEDECE_POM_PLAYER = "KLJUC_INDEKS_U_BAZI_SLEDECE_POM_PLAYER", KLJUC_BROJ_ULAZA_U_APLIKACIJU = "KLJUC_BROJ_ULAZA_U_APLIKACIJU", KLJUC_POSTAVKA_ZA_REKLAME = "KLJUC_POSTAVKA_ZA_REKLAME", KLJUC_BROJ_KLIKOVA_ZA_REKLAME = "KLJUC_BROJ_KLIKOVA_ZA_REKLAME", KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE = "KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE", KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS = "KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS", KLJUC_FAZA_UCITAVANJA = "KLJUC_FAZA_UCITAVANJA", KLJUC_BAZA_POPUNJENA = "KLJUC_BAZA_POPUNJENA", KLJUC_ZAKAZANA_NOTIFIKACIJA = "KLJUC_ZAKAZANA_NOTIFIKACIJA", KLJUC_RANDOM_INDEKS_SLEDECE = "KLJUC_RANDOM_INDEKS_SLEDECE", KLJUC_REPEAT_MODE = "KLJUC_REPEAT_MODE", KLJUC_SHUFFLE_MODE = "KLJUC_SHUFFLE_MODE";

    /**
     * Fragment tags plus the PLAYER_ZAUSTAVLJEN and PLAYER_PUSTEN state strings; as with the keys
     * above, each value equals its name.
     */
    public static String TAG__MOREOPTIONS_DIALOG__FRAGMENT = "TAG__MOREOPTIONS_DIALOG__FRAGMENT", TAG__MOREAPPS__FRAGMENT = "TAG__MOREAPPS__FRAGMENT", TAG_SONGS_FRAGMENT = "TAG_SONGS_FRAGMENT", TAG_FAVORITES_FRAGMENT = "TAG_FAVORITES_FRAGMENT", TAG_SINGLESONG_FRAGMENT = "TAG_SINGLESONG_FRAGMENT", PLAYER_ZAUSTAVLJEN = "PLAYER_ZAUSTAVLJEN", PLAYER_PUSTEN = "PLAYER_PUSTEN", TAG_WAKE_LOCK = "TAG_WAKE_LOCK", TAG_WIFI_LOCK = "TAG_WIFI_LOCK";

    /**
     * 172800000 ms equals 48 h × 3,600,000 ms.
     */
    public static long vremeZaProveruJsona = 172800000;   //2 dana - posle koliko vremena se proverava da li postoji novi JSON

    //time lock kako bi se ograničio ulaz u MainActivity u sledećem vremenu
    public static long vremeZaOkidanjeNaOnResume = 80000; //1 minut i 20 sekundi


    /**********************************************************************
     *               BROADCAST FILTERI
     **********************************************************************/

    public static String FILTER_SERVIS_GLAVNA_AKTIVNOST = "FILTER_SERVIS_GLAVNA_AKTIVNOST"+ EntryData.packagenameId;

    /**
     * Every filter appends EntryData.packagenameId. The concatenation runs once, when Staticke is
     * initialised, so a later change to packagenameId does not alter these strings. The sender and
     * the receiver must both take the action from here for the strings to match.
     */
    public static String FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED = "FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED"+ EntryData.packagenameId;

    public static String FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY = "FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY"+ EntryData.packagenameId;

    public static String FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP = "FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP"+ EntryData.packagenameId;

    public static String FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE = "FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE"+ EntryData.packagenameId;

    public static String FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN = "FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN"+ EntryData.packagenameId;

    public static String FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE = "FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE"+ EntryData.packagenameId;

    public static String FILTER_POKRENI_SLEEP_TIMER_SERVISA = "FILTER_POKRENI_SLEEP_TIMER_SERVISA"+ EntryData.packagenameId;

    public static String FILTER_SERVIS_GLAVNA_UGASI_LYRICS_VIEW = "FILTER_SERVIS_GLAVNA_UGASI_LYRICS_VIEW"+ EntryData.packagenameId;

    public static String FILTER_POKRENI_SLEDECU = "FILTER_POKRENI_SLEDECU"+ EntryData.packagenameId;

    public static String FILTER_POKRENI_PRETHODNU = "FILTER_POKRENI_PRETHODNU"+ EntryData.packagenameId;

    public static String FILTER_POKRENI_TRENUTNU = "FILTER_POKRENI_TRENUTNU"+ EntryData.packagenameId;

    public static String FILTER_ZAUSTAVI_SERVIS_GASI_NOTIF = "FILTER_ZAUSTAVI_SERVIS_GASI_NOTIF"+ EntryData.packagenameId;

    public static String FILTER_UPALI_NO_INTERNET_DIJALOG = "FILTER_UPALI_NO_INTERNET_DIJALOG"+ EntryData.packagenameId;

    public static String FILTER_NETWORK_RECEIVER_STATE_CHANGED = "FILTER_NETWORK_RECEIVER_STATE_CHANGED"+ EntryData.packagenameId;


    public static String FILTER_ZA_FLURRY_OTVORI_SESIJU = "FILTER_ZA_FLURRY_OTVORI_SESIJU"+ EntryData.packagenameId;

    public static String FILTER_ZA_FLURRY_ZATVORI_SESIJU = "FILTER_ZA_FLURRY_ZATVORI_SESIJU"+ EntryData.packagenameId;

    public static String FILTER_ZA_FLURRY_POSALJI_EVENT = "FILTER_ZA_FLURRY_POSALJI_EVENT"+ EntryData.packagenameId;

    //NOTIF CONTROL ACTIONS
    public static final String NOTIF_ACTION_PLAY_STOP = "NOTIF_ACTION_PLAY_STOP"+ EntryData.packagenameId;
    /**
     * Unlike the filters above, these are final. RemoveControlWidget uses PLAY_STOP and CLOSE, and
     * the other three are not wired there.
     */
    public static final String NOTIF_ACTION_PREVIOUS = "NOTIF_ACTION_PREVIOUS"+ EntryData.packagenameId;
    public static final String NOTIF_ACTION_NEXT = "NOTIF_ACTION_NEXT"+ EntryData.packagenameId;
    public static final String NOTIF_ACTION_CLOSE = "NOTIF_ACTION_CLOSE"+ EntryData.packagenameId;
    public static final String NOTIF_ACTION_BG = "NOTIF_ACTION_BG"+ EntryData.packagenameId;

    /**
     * This id is fixed, so posting again with it replaces the existing notification rather than
     * adding a second one.
     */
    public static final int NOTIF_ID = 12345;


    /*POTREBNI KLJUCEVI ZA PREUZIMANJE SA INTENT-A*/

    public static String KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS = "KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS"+ EntryData.packagenameId;
    /**
     * The extra keys also carry the package suffix, so the putExtra and getExtra sides must both
     * use these fields.
     */
    public static String KLJUC_INTENT_SERVIS_GLAVNA_AKTIVNOST = "KLJUC_INTENT_SERVIS_GLAVNA_AKTIVNOST"+ EntryData.packagenameId;
    public static String KLJUC_INTENT_SLEEP_TIMER_BROADCAST = "KLJUC_INTENT_SLEEP_TIMER_BROADCAST"+ EntryData.packagenameId;


    public static String vremeDoGasenja = "";

    public static boolean playerPaused = false;

    //sacuvane postavke skrolovanja texta
    public static int marginTest = 0;

    public static AnimationDrawable animacijaSongElementPlay;

    /**
     * Link to the external Privacy Policy.
     */
    public static final String LINK_TO_EXTERNAL_PRIVACY_POLICY =
            "https://app-privacy.example/privacy-policy/";


    /***************************
     *METOD KOJI KORISTI GORNJE INFORMACIJE DA BI PRONASAO INDEKS TRENUTNO POKRENUTE PESME
     * U ARRAYLISTI KORISTECI ID-eve
     ****************************/
    public static int PronadjiIndeksNaosnovuIdjaUBazi(Context context, ArrayList<DatabaseElementUspavanka> listaUspavanki) {

        //VRATI VREDNOST INDEKSA U LISTI, AKO NIJE NADJEN VRATI -1
        SharedPreferences settingsSP = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to 1, so with nothing saved the search still looks for id 1
        // instead of returning -1 straight away.
        int id_u_bazi_za_procesiranje = settingsSP.getInt(KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

        // -1 is the not-found result, returned when no element matches, including for an empty
        // list.
        int indeks = -1;

        //POKRENI FOR PETLJU
        for (int i = 0; i < listaUspavanki.size(); i++){

            //PRONADJI ELEMENT
            DatabaseElementUspavanka trenutni = listaUspavanki.get(i);

            //UZMI ID IZ BAZE
            int id_iz_baze_za_poredjenje = trenutni.getID();

            //ako su ID-evi jednaki, zapamti indeks pesme
            if (id_iz_baze_za_poredjenje == id_u_bazi_za_procesiranje)
                indeks = i;
        }

        // The loop never breaks, so it scans the whole list and a duplicate id yields the last
        // match. For example, ids [3, 5, 3] with saved id 3 give 2, while saved id 4 gives -1. A
        // null list throws NullPointerException at size().
        return  indeks;

    }




}
