/*
 * Startup screen that decides whether the local song table must be rebuilt from the server JSON
 * before the main screen opens. onCreate reads the stored flags from the default SharedPreferences
 * and either opens MainActivity at once or calls ParsirajGlavniJson. That starts
 * ParsirajGlavniJsonAsyncTaskClass, which fills listaUspavanki off the UI thread. Its
 * onPostExecute then opens the main screen, shows a retry dialog, or calls upisiuBazu. The write
 * task started by upisiuBazu replaces the table and finally stores the populated flag and the
 * server version. Both tasks work on the activity's shared fields, so parsing must finish before
 * writing starts.
 */
package com.dorrorix.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InicijalizujBazuAktivnost extends Activity {

    /**
     * JSON keys read from the root object and from each song entry. A required key that is missing
     * makes getString or getBoolean throw, and that ends the whole parse as an error.
     */
    private static final String TAG_PESMA_JE_ZA_ANDROID = "android"; // ako ne bude za andorid preskoci
    private static final String TAG_VERZIJA_JSON = "version"; // verzija glavnog jsona
    private static final String TAG_SONGS_PARRENT_JSON = "songs"; // parrent tag za sve pesme
    private static final String TAG_IME = "title";
    private static final String TAG_STREAM = "url";
    private static final String TAG_DUZINA = "lenght";
    private static final String TAG_JEDINSTVEN_ID_SA_SERVERA = "id";
    private static final String TAG_PERFORMER = "performer";
    private static final String TAG_AUTOR = "author";
    private static final String TAG_WEBSAJT = "author_website";
    private static final String TAG_LYRICS = "lyrics";
    private static final String TAG_LICENCA = "licence";
    private static final String TAG_LICENCA_URL = "licence_url";
    private static final String TAG_JEZIK = "language";
    private static final String TAG_PHOTO_URL = "image_url";
    private static final String TAG_DOWNLOAD_ALLOWED = "download_allowed";

    /**
     * Kept for the activity's lifetime and closed in onDestroy; both async tasks use this same
     * instance.
     */
    DatabaseUspavanke bazaUspavanki;
    /**
     * Thumbnail resource ids, looked up by a song's position among the JSON keys; recycled in
     * onDestroy.
     */
    TypedArray appIconResources;
    /**
     * Filled by the parse task and read by the write task. Every ParsirajGlavniJson call replaces
     * it with a new empty list, so a retry does not append to the previous attempt.
     */
    ArrayList<DatabaseElementUspavanka> listaUspavanki;
    UpisiuBazuAsyncTaskClass upisiuBazuTask;
    ParsirajGlavniJsonAsyncTaskClass isparsirajJsontask;
    /**
     * Created in the parse task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pDialog;
    AlertDialog.Builder builderNoInternet;
    AlertDialog.Builder builderLoseParsiranjeGlavniJson;
    AlertDialog.Builder builderLosUpisBaza;
    JSONParser jParserNovi;

    /**
     * lokalna varijabla koja govori da li je baz apopunjena ili ne
     */
    private boolean bazaPopunjena = false;
    /**
     * Decided only in onCreate; when true, onCreate contacts the server instead of opening the
     * main screen directly.
     */
    private boolean potrebanUpdate = true;
    /**
     * Set by the write task's background thread and read in its onPostExecute; upisiuBazu resets
     * it to false before each write.
     */
    private boolean errorwritingdb = false;

    /**
     * latest verzija JSON-a(json koji se nalazi i govori o svirkama koje imamou bazi, tj. o uspavankama)
     */
    int verzijaJSONAAplikacije, verzijaJSONASaServera;


    @Override
    protected void onDestroy() {
        // Any exception while recycling the thumbnails or closing the database is ignored, so
        // super.onDestroy always runs.
        try {
            appIconResources.recycle();
            bazaUspavanki.close();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bazaUspavanki = new DatabaseUspavanke(this);
        //primorava bazu da se napravi ako ne postoji
        bazaUspavanki.getWritableDatabase();
        bazaUspavanki.close();
        // The closed helper is replaced by a new instance, and the tasks use that instance from
        // here on.
        bazaUspavanki = new DatabaseUspavanke(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InicijalizujBazuAktivnost.this);
        IncijalizujBuildereAlerte();
        //preuzme sve slike za svaku pesmu koju cemo ubaciti u bazu, nadam se da ce se pravilno poklopiti
        appIconResources = getResources().obtainTypedArray(R.array.song_list_thumbs);
        // Starts BackgroundPlayer on every launch of this screen, whatever the database outcome.
        getApplicationContext().startService(new Intent(getApplicationContext(), BackgroundPlayer.class));
        // odredi da li je baza popunjena
        bazaPopunjena = prefs.getBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false);
        // odredi verziju json-a u aplikaciji (ako je prvi put onda je -1)
        verzijaJSONAAplikacije = prefs.getInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, -1);

        //odrediti da li je potreban update json-a,
        //ako nije bila uspesna provera nakon trazenog vremena
        if (!bazaPopunjena) {
            // A database that was never filled always needs the server, no matter how much time
            // has passed.
            potrebanUpdate = true;
        } else {
            long vremeTrenutno = System.currentTimeMillis();
            // When no check time was ever stored, this returns the current time, so the difference
            // is about zero and no update is forced.
            long vremeKadJeBilaZadnjaUspesnaProvera = VratiVremeZadnjeUspesneProvere();
            long razlika = vremeTrenutno - vremeKadJeBilaZadnjaUspesnaProvera;
            // Example: last successful check stored at 1,000,000 ms and now equal to 1,000,000 +
            // Staticke.vremeZaProveruJsona + 1 ms gives a razlika above the limit, so the JSON is
            // fetched again. A difference exactly equal to the limit does not trigger a fetch.
            if (razlika > Staticke.vremeZaProveruJsona) {
                potrebanUpdate = true;
            } else {
                potrebanUpdate = false;
            }
        }

        // Even with an update due, the parse task may still skip the rewrite when the server
        // version is not newer.
        if (potrebanUpdate) {
            ParsirajGlavniJson();
        } else {
            //pokrece glavnu aktivnost
            PokreniGlavnuAktivnost();
        }
    }

    /**
     * Also called by the retry button of the parse-error dialog, so connectivity is checked again
     * on every attempt.
     */
    public void ParsirajGlavniJson() {
        // Parsiranje glavnog jsona ako postoji konekcija
        if (isOnline()) {
            //ako postoji ouhvata json i parsira ga, snimi u klasu, i na kraju popunjava bazu
            jParserNovi = new JSONParser();
            // A new list for each attempt keeps songs from an earlier failed parse out of the next
            // write.
            listaUspavanki = new ArrayList<DatabaseElementUspavanka>();

            // A new task object is needed on every call because an AsyncTask can be executed only
            // once.
            isparsirajJsontask = new ParsirajGlavniJsonAsyncTaskClass();
            isparsirajJsontask.execute();
        } else {
            //ako je baza popunjena da otvori glavnu aktivnost
            //inace javi da nema interneta i exit aplikaciju
            if (!bazaPopunjena) {
                // With no connection and no stored songs there is nothing to show, and this
                // dialog's only button closes the activity.
                builderNoInternet.show();

            } else {
                // Offline with a filled database, the stored songs are used as they are.
                PokreniGlavnuAktivnost();
            }
        }
    }

    /**
     * upisuje bazu nakon parsiranja
     */
    public void upisiuBazu() {
        // podesi vreme zadnje uspesne provere json verzije na trenutno vreme
        PodesiVremeZadnjeIspravneProvereJsonVerzije();
        // The check time above is stored before the write begins, whatever the write's result.
        // Clearing the flag lets a retry from the write-error dialog start without the previous
        // error.
        errorwritingdb = false;
        upisiuBazuTask = new UpisiuBazuAsyncTaskClass();
        upisiuBazuTask.execute();
    }

    /**
     * Proverava da li ima interneta
     */
    public boolean isOnline() {
        // Only WIFI and MOBILE entries count, and each must be both connected and available. Any
        // other network type, or a null ConnectivityManager, gives false.
        boolean isOnline = false;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable())
                        isOnline = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        isOnline = true;
            }
        }
        return isOnline;
    }


    /**
     * Writes listaUspavanki into tabela_uspavanke off the UI thread, then opens the main screen or
     * shows the write-error dialog.
     */
    class UpisiuBazuAsyncTaskClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Za svaku pesmu iz liste pesama koja se dobije kao rez jsona, ubacuje u bazu sa odgovarajucim podacima.
         **/

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The delete and all inserts share one transaction, so they are committed together
                // or not at all.
                bazaUspavanki.vratiPokazivacNaBazu().beginTransaction();
                bazaUspavanki.izbrisiSveUspavanke();

                // FAVORIT, LOKALNA_ADRESA and KEY_SONG_DOWNLOADED were copied from the previous
                // rows during parsing, so favorites and downloads carry over the rebuild. The ID
                // set during parsing is not among the columns put here.
                for (int i = 0; i < listaUspavanki.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("IME", listaUspavanki.get(i).getIme());
                    values.put("STREAM", listaUspavanki.get(i).getStream());
                    values.put("DUZINA", listaUspavanki.get(i).getDuzina());
                    values.put("AUTOR", listaUspavanki.get(i).getAutor());
                    values.put("WEBSAJT", listaUspavanki.get(i).getWebsite());
                    values.put("LYRICS", listaUspavanki.get(i).getLyrics());
                    values.put("LICENCA", listaUspavanki.get(i).getLicenca());
                    values.put("LICENCA_URL", listaUspavanki.get(i).getLicencaUrl());
                    values.put("KEY_PHOTO_URL", listaUspavanki.get(i).getPhotoUrl());
                    values.put("JEZIK", listaUspavanki.get(i).getJezik());
                    values.put("FAVORIT", listaUspavanki.get(i).getFavorit());
                    values.put("LOKALNA_ADRESA", listaUspavanki.get(i).getLokalnaAdresa());
                    values.put("KEY_JEDINSTVEN_ID_SA_SERVERA", listaUspavanki.get(i).getJedinstvenIdSaServera());
                    values.put("KEY_SONG_DOWNLOAD_ALLOWED", listaUspavanki.get(i).getSongDownloadAllowed());
                    values.put("KEY_SONG_DOWNLOADED", listaUspavanki.get(i).getSongDownloaded());
                    values.put("KEY_SONG_PERFORMER", listaUspavanki.get(i).getSongPerformer());
                    // ubacuje u bazu
                    bazaUspavanki.vratiPokazivacNaBazu().insert("tabela_uspavanke", null, values);

                }

                // endTransaction commits only after setTransactionSuccessful. An exception before
                // this point skips that call.
                bazaUspavanki.vratiPokazivacNaBazu().setTransactionSuccessful();
                bazaUspavanki.vratiPokazivacNaBazu().endTransaction();

            } catch (Exception err) {
                // The error is kept in a field because the task returns null either way.
                errorwritingdb = true;
                // The open transaction is rolled back, so the old rows stay.
                if (bazaUspavanki.vratiPokazivacNaBazu().inTransaction()) {
                    bazaUspavanki.vratiPokazivacNaBazu().endTransaction();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(final String file_url) {
            // tek kad se zavrsi taj task otvara se main aktivnost ili ako je bilo greske obavestava o istoj.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On success the populated flag and the server version are stored before
                    // leaving, so the next launch compares against this version.
                    if (errorwritingdb == false) {
                        // setuje se bazaPopunjena u shared prefrenceama na true i verzija JSON-a u aplikaciji na verziju na serveru.
                        //bulna true ako nije uspesno ubacena
                        SetujLokalnePromenljiveNakonObradeBaze(false);
                        //pokrece main
                        PokreniGlavnuAktivnost();
                    } else {
                        // setuje se bazaPopunjena u shared prefrenceama na false
                        //botlna true ako nije uspesna inicijalizacija
                        SetujLokalnePromenljiveNakonObradeBaze(true);
                        // On failure the populated flag is cleared in preferences, so the next
                        // launch always refetches. The dialog's retry repeats only the write,
                        // using the list already parsed.
                        builderLosUpisBaza.show();
                    }
                }
            });
            super.onPostExecute(file_url);
        }
    }

    /**
     * Carries the parse task's outcome to onPostExecute. goToMainActivity means the stored data is
     * current; errorParsing means the fetch or parse failed; both false means listaUspavanki is
     * ready to write.
     */
    class ResultFromParsing {

        boolean goToMainActivity;
        boolean errorParsing;

        /**
         * Both flags start false, so an instance left unchanged reads as a successful parse.
         */
        public ResultFromParsing() {
            this.goToMainActivity = false;
            this.errorParsing = false;
        }

        public boolean isGoToMainActivity() {
            return goToMainActivity;
        }

        public boolean isErrorParsing() {
            return errorParsing;
        }

        public void setGoToMainActivity(boolean goToMainActivity) {
            this.goToMainActivity = goToMainActivity;
        }

        public void setErrorParsing(boolean errorParsing) {
            this.errorParsing = errorParsing;
        }
    }


    /**
     * Downloads the root JSON, compares its version with the stored one, and turns each song entry
     * into a DatabaseElementUspavanka in listaUspavanki.
     */
    class ParsirajGlavniJsonAsyncTaskClass extends AsyncTask<String, String, ResultFromParsing> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(InicijalizujBazuAktivnost.this);
            pDialog.setMessage(getResources().getString(R.string.skidanje_podataka_text));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            Log.i("test_logike", "Pokrece parsiranje za glavni json");
        }


        @Override
        protected ResultFromParsing doInBackground(String... arg0) {
            try {
                // Citam JSon i ubaucim u JSONObject
                JSONObject json = jParserNovi.getJSONFromUrl(Staticke.LINK_GLAVNI_JSON);
                Log.d("testjson", json.toString());

                // parsiranje verezije json-a sa servera
                verzijaJSONASaServera = json.getInt(TAG_VERZIJA_JSON);
                // Example: stored version 5, server version 5 and a filled database skip the
                // rebuild. Server version 6, or any version while the database is empty,
                // continues. On first start verzijaJSONAAplikacije is -1.
                if (verzijaJSONAAplikacije >= verzijaJSONASaServera && bazaPopunjena) {

                    // ako vec postoji json sa servera u aplikaciji onda ne radi nista osim sto se otvara glvana aktivnost.
                    ResultFromParsing result = new ResultFromParsing();
                    result.setGoToMainActivity(true);
                    result.setErrorParsing(false);
                    return result;
                }

                JSONObject pesmeJson = json.getJSONObject(TAG_SONGS_PARRENT_JSON);

                // Counts every key, including songs later skipped as not for Android, so IDs and
                // thumbnail indexes follow position in the JSON keys. Example: keys a, b, c with b
                // not for Android give IDs 1 and 3 and thumbnail indexes 0 and 2.
                int brojacIDuBazi = 0;

                // Favorites and downloads are read from the current table before the write task
                // wipes it, so they can be copied onto the new entries by server id.
                ArrayList<DatabaseElementUspavanka> lista_uspavanki_favorita = bazaUspavanki.vratiSveFavorite();
                ArrayList<DatabaseElementUspavanka> lista_download_allow_i_ima = bazaUspavanki.vratiSveDownloadovane();

                // prolazi kroz svaku pesmu
                Iterator<String> iter = pesmeJson.keys();
                // Thumbnail matching depends on the order in which JSONObject.keys returns the
                // song keys.
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject local_json = pesmeJson.getJSONObject(key);

                    DatabaseElementUspavanka local = new DatabaseElementUspavanka();

                    brojacIDuBazi++;
                    String imeuspavanke_lok = local_json.getString(TAG_IME);
                    String streamuspavanke_lok = local_json.getString(TAG_STREAM);
                    String duzinauspavanke_lok = local_json.getString(TAG_DUZINA);
                    String autoruspavanke_lok = local_json.getString(TAG_AUTOR);
                    String websajtuspavanke_lok = local_json.getString(TAG_WEBSAJT);
                    // Lyrics are optional: a missing key leaves the placeholder instead of failing
                    // the song.
                    String lyricsuspavanke_lok = Staticke.identifikator_pesma_nema_lyrics;
                    try {
                        lyricsuspavanke_lok = local_json.getString(TAG_LYRICS);
                    } catch (Exception err) {
                    }
                    String licencauspavanke_lok = local_json.getString(TAG_LICENCA);
                    String licenca_url_uspavanke_lok = local_json.getString(TAG_LICENCA_URL);
                    // The thumbnail is taken by position, at index brojacIDuBazi - 1; the default
                    // -1 is returned when that entry holds no resource.
                    int photourluspavanke_lok = appIconResources.getResourceId(brojacIDuBazi - 1, -1);
                    String jezikuspavanke_lok = local_json.getString(TAG_JEZIK);
                    // The performer is optional in the same way as lyrics; only the log line
                    // differs.
                    String synger = Staticke.identifikator_pesma_nema_performera;
                    try {
                        synger = local_json.getString(TAG_PERFORMER);
                        Log.i("test_za_performera", "pronasao je");
                    } catch (Exception ex) {
                        Log.i("test_za_performera", "nija pronasao");
                    }


                    String downlodedAdresa_lok, favorit_lok, songDownloaded;
                    String stream_url_lok;
                    // Defaults for a song that is neither downloaded nor a favorite; these flags
                    // are stored as the strings "1" and "0".
                    songDownloaded = "0";
                    downlodedAdresa_lok = "0";
                    favorit_lok = "0";

                    String jedinstveniIdUspavankeSaServera_lok = local_json.getString(TAG_JEDINSTVEN_ID_SA_SERVERA);

                    boolean songDownloadableBool;
                    String songDownloadableStringVersion;
                    // Required boolean: a missing key, or a value that cannot be read as a
                    // boolean, aborts the whole parse.
                    boolean songAppropriateForAndroid = local_json.getBoolean(TAG_PESMA_JE_ZA_ANDROID);
                    songDownloadableBool = local_json.getBoolean(TAG_DOWNLOAD_ALLOWED);

                    /* * * * Obrada informacije da li je pesma download allowed ili ne * * */
                    if (songDownloadableBool == true) {
                        songDownloadableStringVersion = "1";
                    } else {
                        songDownloadableStringVersion = "0";
                    }

             /* * * * Obrada informacije da li je pesma favorit ili ne * * */
                    if (lista_uspavanki_favorita != null && lista_uspavanki_favorita.size() > 0) {
                        for (int y = 0; y < lista_uspavanki_favorita.size(); y++) {
                            // Matches by server id and skips stored entries with a null id; a
                            // duplicate match only sets the same flag again.
                            if (lista_uspavanki_favorita.get(y).getJedinstvenIdSaServera() != null && lista_uspavanki_favorita.get(y).getJedinstvenIdSaServera().equals(jedinstveniIdUspavankeSaServera_lok)) {
                                favorit_lok = "1";
                            }

                        }
                    }

            /* * * * Obrada informacije da li je pesma trenutnu na mobilni downloadovana ili ne * * */
                    if (lista_download_allow_i_ima != null && lista_download_allow_i_ima.size() > 0) {
                        for (int y = 0; y < lista_download_allow_i_ima.size(); y++) {
                            // If several stored rows share the id, the local address of the last
                            // one wins.
                            if (lista_download_allow_i_ima.get(y).getJedinstvenIdSaServera() != null && lista_download_allow_i_ima.get(y).getJedinstvenIdSaServera().equals(jedinstveniIdUspavankeSaServera_lok)) {
                                songDownloaded = "1";
                                downlodedAdresa_lok = lista_download_allow_i_ima.get(y).getLokalnaAdresa();
                            }

                        }
                    }

                    // Non-Android songs are dropped here, after the counter has already advanced.
                    if (songAppropriateForAndroid) {
                        // Example: a stream link that starts with https is stored with that s
                        // removed, so it starts with http.
                        stream_url_lok = ObradiLinkStreama(streamuspavanke_lok);
                        local.setID(brojacIDuBazi);
                        local.setIme(imeuspavanke_lok);
                        local.setStream(stream_url_lok);
                        local.setDuzina(duzinauspavanke_lok);
                        local.setAutor(autoruspavanke_lok);
                        local.setWebsite(websajtuspavanke_lok);
                        local.setLyrics(lyricsuspavanke_lok);
                        local.setLicenca(licencauspavanke_lok);
                        local.setLicencaUrl(licenca_url_uspavanke_lok);
                        local.setPhotoUrl(photourluspavanke_lok);
                        local.setJezik(jezikuspavanke_lok);
                        local.setFavorit(favorit_lok);
                        local.setLokalnaAdresa(downlodedAdresa_lok);
                        local.setJedinstvenIdSaServera(jedinstveniIdUspavankeSaServera_lok);
                        local.setSongDownloadAllowed(songDownloadableStringVersion);
                        local.setSongDownloaded(songDownloaded);
                        local.setSongPerformer(synger);

                        // dodaje lokalni element u listu
                        listaUspavanki.add(local);
                    }
                }

                // JSON parsirao uspesno
                ResultFromParsing result = new ResultFromParsing();
                // goToMainActivity stays false, so onPostExecute goes on to write the list.
                result.setErrorParsing(false);
                return result;

            } catch (Exception err) {
                // doslo je do greske
                ResultFromParsing result = new ResultFromParsing();
                // Any failure, including a missing required key in a single song, discards the
                // whole parse. Songs already added stay in listaUspavanki until the next
                // ParsirajGlavniJson call replaces the list.
                result.setErrorParsing(true);
                return result;
            }
        }

        @Override
        protected void onPostExecute(ResultFromParsing result) {

            // Dismissed before any branch, since each branch either leaves this screen or shows
            // another dialog.
            pDialog.dismiss();

            // ako verzija jsona sa servera nije novija a baza je popunjena, samo otvori main
            if (result.isGoToMainActivity() == true) {
                PokreniGlavnuAktivnost();
            } else if (result.isErrorParsing() == false) {
                // uspesno parsiran json
                upisiuBazu();

            } else if (!bazaPopunjena) {
                // ide ova ispod linija ako je greska
                builderLoseParsiranjeGlavniJson.show();
            } else {
                // A failed fetch with songs already stored falls back to the existing table, with
                // no dialog.
                PokreniGlavnuAktivnost();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Pokrece glavnu aktivnost
     */
    public void PokreniGlavnuAktivnost() {
        // finish removes this screen, so Back from MainActivity does not return to it.
        Intent myIntent = new Intent(InicijalizujBazuAktivnost.this, MainActivity.class);

        startActivity(myIntent);
        finish();
    }

    /**
     * Ako je peti znak linka "s" (npr. https), izbacuje ga.
     *
     * @return novi link
     */
    public String ObradiLinkStreama(String stream_link) {
        String nova_adresa;

        // Reads the character at index 4, so a link shorter than five characters throws
        // StringIndexOutOfBoundsException; the parse task turns that into a parse error. Example:
        // "abcdsxyz" becomes "abcdxyz", while "abcdexyz" is returned unchanged.
        String petiZnak = stream_link.substring(4, 5);
        if (petiZnak.equals("s")) {
            nova_adresa = stream_link.substring(0, 4) + stream_link.substring(5, stream_link.length());
        } else {
            nova_adresa = stream_link;
        }
        return nova_adresa;
    }

    /**
     * Vraca vreme kada je bila zadnja uspesna provera json-a u milisekundama
     */
    public long VratiVremeZadnjeUspesneProvere() {
        long vremeZadnjeUspesne; // bice u milisekundama
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InicijalizujBazuAktivnost.this);
        long trenutnoVreme = System.currentTimeMillis();

        // The current time is the default, so with no stored value the caller's time difference is
        // near zero.
        vremeZadnjeUspesne = prefs.getLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, trenutnoVreme);
        return vremeZadnjeUspesne;
    }

    /**
     * bulean kaze dali je bila greska (kaze false ako nije bila)
     */
    public void SetujLokalnePromenljiveNakonObradeBaze(boolean exception) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InicijalizujBazuAktivnost.this);

        // Passing true clears only the populated flag and leaves the stored version as it was.
        // Passing false sets the flag and records the version from the last fetch.
        if (exception == false) {
            // postavljamo da je baza popunjena
            prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, true).apply();
            // postavljamo vezriju json-a
            prefs.edit().putInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, verzijaJSONASaServera).apply();
        } else {
            prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false).apply();
        }

    }

    /**
     * Podesava vreme zadnje uspesne provere verzije json-a na trenutno vreme.
     */
    public void PodesiVremeZadnjeIspravneProvereJsonVerzije() {
        Log.i("test_logike", "Podesava vreme provre jsona na trenutno ");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(InicijalizujBazuAktivnost.this);
        // apply writes to disk asynchronously, but later reads of the same preferences see the new
        // value immediately.
        prefs.edit().putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, System.currentTimeMillis()).apply();
    }

    /**
     * Builds the three dialogs once in onCreate; each show() call creates and displays a new
     * dialog from its builder.
     */
    private void IncijalizujBuildereAlerte() {

        builderNoInternet = new AlertDialog.Builder(this);

        // Captured for the listeners, which finish this activity to leave the app from this
        // screen.
        final Activity act = this;
        builderNoInternet.setMessage(getResources().getString(R.string.nema_interneta))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        act.finish();
                    }
                });
        builderLoseParsiranjeGlavniJson = new AlertDialog.Builder(this);

        builderLoseParsiranjeGlavniJson.setMessage(getResources().getString(R.string.probaj_ponovo))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.retry_txt), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Retry runs the whole fetch again, including the connectivity check and
                        // the version comparison.
                        ParsirajGlavniJson();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.exit_txt), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        act.finish();
                    }
                });


        builderLosUpisBaza = new AlertDialog.Builder(this);

        // Unlike the other two, this dialog is cancelable: Back dismisses it without running
        // either button and leaves this screen open.
        builderLosUpisBaza.setMessage(getResources().getString(R.string.probaj_ponovo))
                .setCancelable(true)
                .setPositiveButton(getResources().getString(R.string.retry_txt), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Retry only rewrites the already parsed listaUspavanki; it does not fetch
                        // again.
                        upisiuBazu();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.exit_txt), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        act.finish();
                    }
                });


    }

}
