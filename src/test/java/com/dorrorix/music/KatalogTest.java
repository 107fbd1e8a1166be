/*
 * Checks the launcher InicijalizujBazuAktivnost and the song database it fills from
 * CatalogueServer. The tests cover which Intent the launcher opens, how rows are numbered from the
 * catalogue, and when a newer catalogue replaces the rows while favorite and download marks follow
 * their songs. They also cover the dialogs shown for no network and for a broken catalogue, and
 * how a connectivity change reorders both lists. Each test reads the database through its own
 * DatabaseUspavanke and the application's default preferences, so it sees what the launcher and
 * MainActivity wrote. Helpers restart the launcher on that same state, age the last catalogue
 * check, and print rows as id:serverId strings.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.quarevex.FavoritesFragment;
import com.quarevex.SongsFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import catalogue.CatalogueServer;

/** Catalogue fetch, the song database, catalogue updates, the launcher's errors, network changes. */
@RunWith(RobolectricTestRunner.class)
public class KatalogTest {

    /**
     * One helper per test on the Robolectric application; zatvori closes it after every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseUspavanke baza = new DatabaseUspavanke(app);

    @After
    public void zatvori() {
        baza.close();
    }

    // --- first launch -------------------------------------------------------------------------

    @Test
    public void prvoPokretanjeUpisujeAndroidPesmeRedom() throws Exception {
        // The first launch must end by opening MainActivity.
        assertEquals(MainActivity.class.getName(), AppHost.pokreniLauncher().getComponent().getClassName());
        // songs 105 and 109 are not for android; ids follow catalogue order from 1
        assertEquals("1:101 2:102 3:103 4:104 5:106 6:107 7:108 8:110 9:111 10:112", redBaze());
        // Local id 4 is server id 104 here, and its stream address comes from the catalogue.
        assertEquals("http://127.0.0.1:18089/audio/fur_elise.mp3", baza.VratiUspavankuSaIdjem(4).getStream());
        // The catalogue version 1 and the filled flag must both be stored in the default
        // preferences.
        assertEquals(1, prefs().getInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, -1));
        assertTrue(prefs().getBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false));
    }

    // --- update -------------------------------------------------------------------------------

    @Test
    public void noviKatalogPrepisujePesmeICuvaFavoriteIDownload() throws Exception {
        AppHost.pokreniLauncher();
        // Marks go on local ids 2 and 4, which are server ids 102 and 104 before the update.
        baza.setFavorite(2, true);
        baza.setDownloaded(4, true);
        baza.setLokalnaAdresa(4, "/sdcard/Music/fur_elise.mp3");
        CatalogueServer.serve("/catalogue.json", katalogBezPrvePesme(2));
        // Ageing the last check makes the next launch fetch the version 2 catalogue.
        zastariProveru();
        assertEquals(MainActivity.class.getName(), ponovoLauncher().getComponent().getClassName());
        // song 101 is gone, so every row moves up one id; marks follow the server id
        assertEquals("1:102 2:103 3:104 4:106 5:107 6:108 7:110 8:111 9:112", redBaze());
        List<DatabaseElementUspavanka> omiljene = baza.vratiSveFavorite(), skinute = baza.vratiSveDownloadovane();
        // The favorite follows server id 102 to local id 1.
        assertEquals("1:102", omiljene.size() + ":" + omiljene.get(0).getJedinstvenIdSaServera());
        // The download of server id 104 lands on local id 3, with its local path kept unchanged.
        assertEquals("1:3:/sdcard/Music/fur_elise.mp3", skinute.size() + ":" + skinute.get(0).getID() + ":" + skinute.get(0).getLokalnaAdresa());
        assertEquals(2, prefs().getInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, -1));
    }

    @Test
    public void bezPrepisivanjaKadJeProveraSvezaIliVerzijaNijeNovija() throws Exception {
        AppHost.pokreniLauncher();
        // Rows after the first launch, compared against after each relaunch below.
        String prvi = redBaze();
        // last good check just now: the newer catalogue is not even fetched
        CatalogueServer.serve("/catalogue.json", katalogBezPrvePesme(2));
        assertEquals(MainActivity.class.getName(), ponovoLauncher().getComponent().getClassName());
        assertEquals(prvi, redBaze());
        // check older than two days, but the version is not newer: straight to MainActivity
        CatalogueServer.serve("/catalogue.json", katalogBezPrvePesme(1));
        // Now the check is stale, but version 1 is not newer than the stored 1, so the rows must
        // stay.
        zastariProveru();
        assertEquals(MainActivity.class.getName(), ponovoLauncher().getComponent().getClassName());
        assertEquals(prvi, redBaze());
    }

    // --- errors -------------------------------------------------------------------------------

    @Test
    public void bezInternetaPraznaBazaZatvaraAPunaOtvaraGlavnu() throws Exception {
        // The network is off before the first launch, so the database stays empty and the launcher
        // shows nema_interneta.
        AppHost.pripremi();
        AppHost.postaviMrezu(false);
        InicijalizujBazuAktivnost launcher = Robolectric.buildActivity(InicijalizujBazuAktivnost.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.nema_interneta), shadowOf(alert).getMessage().toString());
        // The positive button only finishes the launcher; no activity is started.
        AppHost.klikni(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the database is filled online, a later offline start with a stale check still goes
        // to MainActivity.
        AppHost.postaviMrezu(true);
        assertEquals(MainActivity.class.getName(), ponovoLauncher().getComponent().getClassName());
        AppHost.postaviMrezu(false);
        zastariProveru();
        assertEquals(MainActivity.class.getName(), ponovoLauncher().getComponent().getClassName());
    }

    @Test
    public void losKatalogNudiPonovoIPonovoPreuzima() throws Exception {
        AppHost.pripremi();
        // The body is cut off after "songs":, so parsing fails and the launcher offers a retry.
        CatalogueServer.serve("/catalogue.json", "{\"version\": 1, \"songs\": ".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(InicijalizujBazuAktivnost.class).setup();
        // The retry dialog may appear only after the fetch ends, so the test waits for one that is
        // showing with the probaj_ponovo message.
        AlertDialog alert = AppHost.cekaj(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && app.getString(R.string.probaj_ponovo).equals(shadowOf(d).getMessage().toString()) ? d : null;
        });
        assertEquals(app.getString(R.string.exit_txt), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // clear drops the broken body, and after the retry the database must hold 10 songs.
        CatalogueServer.clear();
        AppHost.klikni(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent glavna = AppHost.cekaj(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), glavna.getComponent().getClassName());
        assertEquals(10, baza.VratiSvePesme().size());
    }

    // --- network change -----------------------------------------------------------------------

    @Test
    public void promenaMrezeSlazeObeListeOffline() throws Exception {
        MainActivity main = AppHost.pokreni();
        // Song 6 is marked downloaded and songs 2 and 6 favorites, straight through the test's own
        // helper.
        baza.setDownloaded(6, true);
        baza.setFavorite(2, true);
        baza.setFavorite(6, true);

        promeniMrezu(false);
        assertFalse(Staticke.systemIsOnline);
        // Offline, downloaded songs come first and the rest keep id order: 6, then 1 to 5 and 7 to
        // 10.
        assertEquals("6 1 2 3 4 5 7 8 9 10", redListe(SongsFragment.la));
        promeniMrezu(true);
        assertTrue(Staticke.systemIsOnline);
        assertEquals("1 2 3 4 5 6 7 8 9 10", redListe(SongsFragment.la));

        AppHost.klikni(main.findViewById(R.id.favoritesButton));
        FavoritesFragment omiljene = main.VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        // The favorites list is read from the fragment's private listaZaAdapter field by
        // reflection: 2 then 6 while online.
        assertEquals("2 6", redListe(ReflectionHelpers.<List<DatabaseElementUspavanka>>getField(omiljene, "listaZaAdapter")));
        promeniMrezu(false);
        // Offline, the downloaded 6 moves ahead of 2 in the favorites list too.
        assertEquals("6 2", redListe(ReflectionHelpers.<List<DatabaseElementUspavanka>>getField(omiljene, "listaZaAdapter")));
    }

    // --- helpers ------------------------------------------------------------------------------

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The launcher again on the same app, database and prefs; returns the Intent it opens. */
    private Intent ponovoLauncher() {
        // A new launcher instance on the same application, database and preferences; the next
        // started Intent is waited on.
        Robolectric.buildActivity(InicijalizujBazuAktivnost.class).setup();
        return AppHost.cekaj(() -> shadowOf(app).getNextStartedActivity());
    }

    private void zastariProveru() {
        // The last successful check is set one minute further back than vremeZaProveruJsona, so
        // the next launch treats it as stale; commit writes before the launcher reads.
        prefs().edit().putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, System.currentTimeMillis() - Staticke.vremeZaProveruJsona - 60000).commit();
    }

    /** The stock catalogue with the given version and without its first song (server id 101). */
    private static byte[] katalogBezPrvePesme(int verzija) throws Exception {
        // The catalogue.json file the tests read, with its version replaced and the song1 key
        // removed from songs.
        JSONObject katalog = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue/catalogue.json")), StandardCharsets.UTF_8));
        katalog.put("version", verzija);
        katalog.getJSONObject("songs").remove("song1");
        return katalog.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The network as the system changes it: the device state, then its connectivity broadcast. */
    private void promeniMrezu(boolean online) {
        // Device state first, then the broadcast, then idling so the receivers run before the
        // caller asserts.
        AppHost.postaviMrezu(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private String redBaze() {
        StringBuilder s = new StringBuilder();
        for (DatabaseElementUspavanka e : baza.VratiSvePesme()) {
            // For example "1:101 2:102" for local ids 1 and 2.
            s.append(s.length() > 0 ? " " : "").append(e.getID()).append(':').append(e.getJedinstvenIdSaServera());
        }
        return s.toString();
    }

    /** Song ids in list order, ad slots (id 0) left out. */
    private static String redListe(ListAdapter adapter) {
        List<DatabaseElementUspavanka> lista = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lista.add((DatabaseElementUspavanka) adapter.getItem(i));
        }
        return redListe(lista);
    }

    private static String redListe(List<DatabaseElementUspavanka> lista) {
        StringBuilder s = new StringBuilder();
        for (DatabaseElementUspavanka e : lista) {
            // Ad slots carry id 0 and are skipped, so "2 6" is printed whatever slots sit between.
            if (e.getID() != 0) s.append(s.length() > 0 ? " " : "").append(e.getID());
        }
        return s.toString();
    }
}
