/*
 * Starts, tracks and cancels song downloads. downloadSongWithId registers a Preuzimanje thread in
 * the preuzimanja map and reports downloadStarted. The thread streams the response into a
 * temporary file, posts progress, and hands its result to Zavrsi on the main looper, which drops
 * the map entry and reports success, cancel or error. A cancel only sets a volatile flag that the
 * copy loop checks between reads. setCallBack must be called before the first download, because
 * every step calls callBack without a null check.
 */
package com.download.helper;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bradavex.helper.EntryData;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads songs over HTTP, one thread per song, into "<id sa servera>.mp3.part" beside the
 * final file. The map and every callback live on the main thread: the thread only reads and
 * writes, the main thread renames the finished file or deletes it after a cancel or an error.
 */
public class SongsDownloadManager {

    /**
     * All five methods are invoked on the main thread, either directly from downloadSongWithId or
     * through glavniHandler.
     */
    public interface callbackDownloadManager {
        void downloadStarted(int idPesme);

        void downloadProgressChanged(int idPesme, int proresDownloada);

        void downloadProgressFinishedSuccsesfully(int idPesme);

        void downloadProgressErrorocured(int idPesme);

        void downloadCanceled(int idPesme);
    }

    /**
     * Supplies the song database that provides each song's stream address and server id.
     */
    MainActivity roditelj;
    callbackDownloadManager callBack;
    Handler glavniHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by song id. An entry exists from the start of a download until Zavrsi runs, and that
     * is what makes a second request for the same id a no-op.
     */
    HashMap<Integer, Preuzimanje> preuzimanja = new HashMap<>();

    public SongsDownloadManager(MainActivity roditelj) {
        this.roditelj = roditelj;
    }

    public void setCallBack(callbackDownloadManager callBack) {
        this.callBack = callBack;
    }

    // The path is the one MainActivity records when the download finishes.
    public void downloadSongWithId(int idPesme) {
        // Repeated requests for a song that is already downloading return without starting a
        // second thread.
        if (preuzimanja.containsKey(idPesme)) {
            return;
        }
        DatabaseElementUspavanka pesma = roditelj.bazaUspavanki.VratiUspavankuSaIdjem(idPesme);
        File dir = new File(Environment.getExternalStorageDirectory(), EntryData.packagenameId);
        // The result is not checked. If the folder cannot be made, opening the temporary file
        // throws an IOException and the download ends as an error.
        dir.mkdirs();
        Preuzimanje preuzimanje = new Preuzimanje(idPesme, pesma.getStream(), new File(dir, pesma.getJedinstvenIdSaServera() + ".mp3"));
        // Registered before the thread starts, so progress queries and cancels find it at once.
        preuzimanja.put(idPesme, preuzimanje);
        callBack.downloadStarted(idPesme);
        preuzimanje.start();
    }

    // Stays true after a cancel until the thread has stopped and downloadCanceled has been called.
    public boolean isDownloadInProgrees(int idPesme) {
        return preuzimanja.containsKey(idPesme);
    }

    public int VratiTrenutniProgress(int idPesme) {
        Preuzimanje preuzimanje = preuzimanja.get(idPesme);
        // Unknown ids, including finished ones, read as 0.
        return preuzimanje == null ? 0 : preuzimanje.progress;
    }

    public void PrekiniDownload(int idPesme) {
        Preuzimanje preuzimanje = preuzimanja.get(idPesme);
        if (preuzimanje != null) {
            // Only the flag is set. The thread notices it at its next loop check, and the entry
            // stays in the map until Zavrsi runs.
            preuzimanje.prekinut = true;
        }
    }

    public void PrekiniDownloadSvihPesama() {
        for (Preuzimanje preuzimanje : preuzimanja.values()) {
            preuzimanje.prekinut = true;
        }
    }

    class Preuzimanje extends Thread {
        final int idPesme;
        final String adresa;
        final File odrediste, privremeni;
        /**
         * Written on the main thread and read by the worker and by Zavrsi; volatile, so the worker
         * sees the cancel without locking.
         */
        volatile boolean prekinut = false;
        /**
         * A whole percent from 0 to 100, written by the worker and read on the main thread by
         * VratiTrenutniProgress.
         */
        volatile int progress = 0;

        Preuzimanje(int idPesme, String adresa, File odrediste) {
            this.idPesme = idPesme;
            this.adresa = adresa;
            this.odrediste = odrediste;
            privremeni = new File(odrediste.getPath() + ".part");
        }

        @Override
        public void run() {
            boolean uspeh = false;
            try {
                HttpURLConnection veza = (HttpURLConnection) new URL(adresa).openConnection();
                veza.setConnectTimeout(15000);
                veza.setReadTimeout(15000);
                try {
                    // Any 2xx status counts. For any other status nothing is written and uspeh
                    // stays false.
                    if (veza.getResponseCode() / 100 == 2) {
                        // getContentLength gives -1 when the server sends no length; in that case
                        // no progress is ever posted.
                        long duzina = veza.getContentLength();
                        InputStream ulaz = veza.getInputStream();
                        OutputStream izlaz = new FileOutputStream(privremeni);
                        try {
                            byte[] bafer = new byte[8192];
                            long procitano = 0;
                            int n;
                            // The cancel flag is checked before each read, so a cancel stops the
                            // copy within one more 8192-byte buffer.
                            while (!prekinut && (n = ulaz.read(bafer)) != -1) {
                                izlaz.write(bafer, 0, n);
                                procitano += n;
                                // Posts only when the whole percent changes. With duzina
                                // 1,000,000, reading 8,192 bytes gives 0 (no post) and 16,384
                                // bytes gives 1 (one post). The product is computed in long, so
                                // large files do not overflow.
                                if (duzina > 0 && procitano * 100 / duzina != progress) {
                                    progress = (int) (procitano * 100 / duzina);
                                    // Copied into a final local so the posted Runnable reports
                                    // this value and not a later one.
                                    final int procenat = progress;
                                    glavniHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.downloadProgressChanged(idPesme, procenat);
                                        }
                                    });
                                }
                            }
                            // Also reached when the loop stopped because of a cancel; Zavrsi
                            // checks prekinut first and treats that case as a cancel.
                            uspeh = true;
                        } finally {
                            izlaz.close();
                            ulaz.close();
                        }
                    }
                } finally {
                    veza.disconnect();
                }
            } catch (IOException e) {
                // Timeouts, refused connections and write failures all end here as a failed
                // download.
                uspeh = false;
            }
            final boolean skinuto = uspeh;
            glavniHandler.post(new Runnable() {
                @Override
                public void run() {
                    Zavrsi(skinuto);
                }
            });
        }

        // Main thread: a cancel that came after the last byte still wins.
        void Zavrsi(boolean skinuto) {
            // Removed first, so the callbacks already see isDownloadInProgrees as false and can
            // start a new download of the same id.
            preuzimanja.remove(idPesme);
            if (!prekinut && skinuto && privremeni.renameTo(odrediste)) {
                callBack.downloadProgressFinishedSuccsesfully(idPesme);
                return;
            }
            // Removes the partial file after a cancel, an error or a failed rename.
            privremeni.delete();
            if (prekinut) {
                callBack.downloadCanceled(idPesme);
            } else {
                callBack.downloadProgressErrorocured(idPesme);
            }
        }
    }
}
