/*
 * Drives song downloads through MainActivity's UI. Each test starts the activity through AppHost,
 * with or without the storage permission, and opens either a row's more-options dialog or the
 * drawer's download-all dialog. It clicks their controls, then checks the row, the dialog, the
 * song database and the file on external storage. The download keeps going while the main looper
 * is idle, so tests either step the looper themselves or wait on a condition through
 * AppHost.cekaj. Files are named by server id, so song 1 is saved as 101.mp3, and the helpers find
 * a song's on-screen row by its database id.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradavex.helper.EntryData;
import com.quarevex.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.IntStream;

import catalogue.CatalogueServer;

/**
 * Song downloads: one song from the more-options dialog (progress, file, mark, offline play),
 * delete, cancel, a server error, offline and permission checks, and download all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DownloadTest {

    @Test
    public void skidanjePesmeIPustanjeBezMreze() throws Exception {
        MainActivity main = pokreni(true);
        View d = dijalog(main, 1);
        d.findViewById(R.id.DownloadLL).performClick();
        // The in-progress layout must already be showing straight after the click, before any
        // looper task has run.
        assertEquals(View.VISIBLE, d.findViewById(R.id.DownloadInProgressLL).getVisibility());
        // pratiRed steps the looper one task at a time and returns the highest value the row's bar
        // showed, so this fails if 100 was never drawn on the row.
        assertEquals(100, pratiRed(main, 1));
        assertEquals(100, ((ProgressBar) d.findViewById(R.id.progressBar)).getProgress());

        // Song 1 has server id 101, and the saved file must equal the catalogue's audio file byte
        // for byte.
        File f = fajl(101);
        assertArrayEquals(Files.readAllBytes(new File("stubs/catalogue/audio/air_on_the_g_string.mp3").toPath()), Files.readAllBytes(f.toPath()));
        assertTrue(main.bazaUspavanki.isDownloaded(1));
        assertEquals(f.getAbsolutePath(), main.bazaUspavanki.getLokalnaAdresa(1));
        // The row's mark comes from the photo view's checked field, read by reflection in oznacen.
        assertTrue(oznacen(main, 1));
        assertEquals(View.GONE, red(main, 1).findViewById(R.id.progressBar).getVisibility());
        // With the file present, the dialog's download entry reads novo_delete instead of
        // novo_download.
        assertEquals(main.getString(R.string.novo_delete), ((TextView) d.findViewById(R.id.download_text)).getText().toString());

        // The dialog is closed first, then the device goes offline and the connectivity broadcast
        // is sent and handled on the main looper.
        AppHost.klikni(d.findViewById(R.id.colider_btn_more_options));
        AppHost.postaviMrezu(false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(Staticke.systemIsOnline);
        // Offline, tapping the row must still play song 1, checked through the player and the
        // current id stored in the default preferences.
        AppHost.klikni(red(main, 1));
        AppHost.cekaj(() -> Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()
                && PreferenceManager.getDefaultSharedPreferences(main).getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 0) == 1);
    }

    @Test
    public void brisanjeSkinutePesme() throws Exception {
        MainActivity main = pokreni(true);
        View d = dijalog(main, 1);
        AppHost.klikni(d.findViewById(R.id.DownloadLL));
        AppHost.cekaj(() -> main.bazaUspavanki.isDownloaded(1) && oznacen(main, 1));

        // A second click on the same entry deletes: the file and the downloaded flag must be gone
        // at once, while the row mark is waited on.
        AppHost.klikni(d.findViewById(R.id.DownloadLL));
        assertFalse(fajl(101).exists());
        assertFalse(main.bazaUspavanki.isDownloaded(1));
        AppHost.cekaj(() -> !oznacen(main, 1));
        assertEquals(main.getString(R.string.novo_download), ((TextView) d.findViewById(R.id.download_text)).getText().toString());
    }

    @Test
    public void prekidSkidanja() throws Exception {
        MainActivity main = pokreni(true);
        // 4 << 20 is 4,194,304 zero bytes, a body large enough that the download is still running
        // when its in-progress layout is clicked to cancel it.
        CatalogueServer.serve("/audio/clair_de_lune.mp3", new byte[4 << 20]);
        View d = dijalog(main, 2);
        d.findViewById(R.id.DownloadLL).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.DownloadInProgressLL).getVisibility());
        AppHost.klikni(d.findViewById(R.id.DownloadInProgressLL));
        nistaNeOstaje(main, d, 2);
    }

    @Test
    public void greskaServera() throws Exception {
        MainActivity main = pokreni(true);
        // Song 2's STREAM column is pointed straight at a path the test never serves, so the
        // download starts, as checked below, and then ends in error.
        ContentValues cv = new ContentValues();
        cv.put("STREAM", CatalogueServer.url("/audio/nema.mp3"));
        main.bazaUspavanki.vratiPokazivacNaBazu().update("tabela_uspavanke", cv, "ID = ?", new String[]{"2"});
        View d = dijalog(main, 2);
        d.findViewById(R.id.DownloadLL).performClick();
        assertTrue(main.proveriDaLiJeDownloadProgressUToku(2));
        nistaNeOstaje(main, d, 2);
    }

    @Test
    public void bezDozvoleIBezMreze() throws Exception {
        // No permission is granted here, so the first download click has to ask for it.
        MainActivity main = pokreni(false);
        View d = dijalog(main, 1);
        AppHost.klikni(d.findViewById(R.id.DownloadLL));
        // The request uses code 2000 and asks only for WRITE_EXTERNAL_STORAGE; odgovor answers
        // with the same code.
        assertEquals(2000, shadowOf(main).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // A denial must start nothing and leave whatWasClickedLast at the download click.
        odgovor(main, false);
        assertFalse(main.proveriDaLiJeDownloadProgressUToku(1));
        assertEquals(MainActivity.sDownloadSongClikedLast, main.whatWasClickedLast);

        AppHost.klikni(d.findViewById(R.id.DownloadLL));
        // After a grant the pending download goes ahead, and the remembered click is reset to
        // sNothingWasClickedLast.
        odgovor(main, true);
        AppHost.cekaj(() -> main.bazaUspavanki.isDownloaded(1));
        assertTrue(fajl(101).exists());
        assertEquals(MainActivity.sNothingWasClickedLast, main.whatWasClickedLast);

        // Offline, a download from song 2's dialog only shows the nema_interneta toast and never
        // starts.
        AppHost.klikni(d.findViewById(R.id.colider_btn_more_options));
        AppHost.postaviMrezu(false);
        AppHost.klikni(dijalog(main, 2).findViewById(R.id.DownloadLL));
        assertEquals(main.getString(R.string.nema_interneta), ShadowToast.getTextOfLatestToast());
        assertFalse(main.proveriDaLiJeDownloadProgressUToku(2));

        AppHost.postaviMrezu(true);
        // The permission is taken away again, so download all must wait for the answer before it
        // starts, then fetch all 8 songs.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.klikni(skiniSve(main).findViewById(R.id.download_all_button));
        assertFalse(main.isDownloadAllstarted());
        odgovor(main, true);
        assertTrue(main.isDownloadAllstarted());
        AppHost.cekaj(() -> main.bazaUspavanki.vratiSveDownloadovane().size() == 8);
    }

    @Test
    public void skidanjeSvihIzFioke() throws Exception {
        MainActivity main = pokreni(true);
        View d = skiniSve(main);
        // Ten songs, but only 8 are counted as left to download; the loop below shows ids 7 and 9
        // are the ones that stay out.
        assertEquals("Downloaded songs: 0\nSongs left to download: 8", ((TextView) d.findViewById(R.id.download_all_text)).getText().toString());
        AppHost.klikni(d.findViewById(R.id.download_all_button));
        assertTrue(main.isDownloadAllstarted());
        AppHost.cekaj(() -> main.bazaUspavanki.vratiSveDownloadovane().size() == 8);
        for (int id = 1; id <= 10; id++) {
            assertEquals(id != 7 && id != 9, main.bazaUspavanki.isDownloaded(id));
        }
        // The dialog is closed and opened again, and the new view's counts must read 8 downloaded
        // and 0 left.
        AppHost.klikni(d.findViewById(R.id.close_download_all_button));
        d = skiniSve(main);
        assertEquals("Downloaded songs: 8\nSongs left to download: 0", ((TextView) d.findViewById(R.id.download_all_text)).getText().toString());
    }

    @Test
    public void prekidSvihSkidanja() throws Exception {
        MainActivity main = pokreni(true);
        View d = skiniSve(main);
        // Straight after one click, every id except 7 and 9 must already be in progress.
        d.findViewById(R.id.download_all_button).performClick();
        for (int id = 1; id <= 10; id++) {
            assertEquals(id != 7 && id != 9, main.proveriDaLiJeDownloadProgressUToku(id));
        }
        AppHost.klikni(d.findViewById(R.id.cancel_all_button));
        // Cancel all clears the started flag at once; the per-song flags are waited on, after
        // which the folder shared by all song files must be empty.
        assertFalse(main.isDownloadAllstarted());
        AppHost.cekaj(() -> IntStream.rangeClosed(1, 10).noneMatch(main::proveriDaLiJeDownloadProgressUToku));
        assertEquals(0, fajl(0).getParentFile().list().length);
        assertEquals(0, main.returnNumberDownloaded());
    }

    /**
     * The permission is granted between AppHost.pokreni and AppHost.udji, so it is already in
     * place when udji returns the activity.
     */
    private static MainActivity pokreni(boolean dozvola) throws Exception {
        MainActivity main = AppHost.pokreni();
        if (dozvola) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return AppHost.udji(main);
    }

    /** The system's answer to the storage permission request. */
    private static void odgovor(MainActivity main, boolean dozvoljeno) {
        // The grant goes to the shadow application before the callback, so the permission state
        // matches the result handed to onRequestPermissionsResult.
        if (dozvoljeno) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        main.onRequestPermissionsResult(2000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{dozvoljeno ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Idling runs whatever the callback posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static File fajl(int idSaServera) {
        // External storage, then packagenameId, then the server id with .mp3, for example 101.mp3
        // for song 1.
        return new File(Environment.getExternalStorageDirectory(), EntryData.packagenameId + "/" + idSaServera + ".mp3");
    }

    /** The song's row in the songs tab, as the list shows it now. */
    private static View red(MainActivity main, int id) {
        // Only rows on screen are children of the ListView.
        ListView lv = (ListView) main.findViewById(R.id.listView);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Child i shows adapter position getFirstVisiblePosition() + i; the count check skips
            // children past the adapter's end.
            int p = lv.getFirstVisiblePosition() + i;
            // Ad slots carry id 0, so a song id never matches them; a song scrolled off screen
            // ends in the AssertionError below.
            if (p < SongsFragment.la.getCount() && ((DatabaseElementUspavanka) SongsFragment.la.getItem(p)).getID() == id) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row for song " + id);
    }

    private static boolean oznacen(MainActivity main, int id) {
        // Reads the private checked field of the row's photo view by reflection, the row's
        // downloaded mark.
        return ReflectionHelpers.getField(red(main, id).findViewById(R.id.photo), "checked");
    }

    /** The row's "more options", then the dialog's view. */
    private static View dijalog(MainActivity main, int id) {
        AppHost.klikni(red(main, id).findViewById(R.id.more_options));
        // The dialog is looked up by its fragment tag after the click has been handled.
        return main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT).getView();
    }

    /** Download all from the drawer; returns the dialog's view. */
    private static View skiniSve(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.download_all_item, 0);
        // Idling lets the drawer action add its dialog before the lookup by tag DIALOG.
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentByTag("DIALOG").getView();
    }

    /** After the download of song id (server id 100 + id) ends: no file, no mark, row and dialog as before it. */
    private static void nistaNeOstaje(MainActivity main, View d, int id) {
        // Waits until the song's download is no longer in progress, then idles so the row and
        // dialog updates run.
        AppHost.cekaj(() -> !main.proveriDaLiJeDownloadProgressUToku(id));
        ShadowLooper.idleMainLooper();
        // Server id 100 + id matches the catalogue only for ids 1 to 4, since id 5 is server id
        // 106; the tests pass 2, so 102.mp3 and 102.mp3.part must both be missing.
        assertFalse(fajl(100 + id).exists());
        assertFalse(new File(fajl(100 + id).getPath() + ".part").exists());
        assertFalse(main.bazaUspavanki.isDownloaded(id));
        assertFalse(oznacen(main, id));
        assertEquals(View.GONE, red(main, id).findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.DownloadLL).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.DownloadInProgressLL).getVisibility());
    }

    /** Runs the main looper task by task while the song downloads; returns the highest progress its row showed. */
    private static int pratiRed(MainActivity main, int id) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Deadline of 15000 ms from now, checked on every pass; running past it fails the
        // assertion inside the loop.
        long kraj = System.currentTimeMillis() + 15000;
        int max = 0;
        while (main.proveriDaLiJeDownloadProgressUToku(id)) {
            assertTrue(System.currentTimeMillis() < kraj);
            // An empty queue means the download has not posted yet, so the loop sleeps 5 ms;
            // otherwise it runs exactly one task so each progress step is drawn and read.
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
            // The row is looked up again on each pass instead of being kept from before the loop.
            max = Math.max(max, ((ProgressBar) red(main, id).findViewById(R.id.progressBar)).getProgress());
        }
        // After the last progress step, remaining tasks run so the caller sees the finished state.
        ShadowLooper.idleMainLooper();
        return max;
    }
}
