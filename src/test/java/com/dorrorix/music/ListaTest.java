/*
 * Checks the songs and favorites lists of MainActivity and the dialogs behind their rows. The
 * songs list must show each song's title, length and picture, with ad slots between them, and the
 * search bar must filter titles literally and without regard to case. Favorites are added and
 * removed in the more-options dialog, and next must play the following favorite. The offline list
 * must put downloaded songs first, mask the rest and open a no-internet dialog. Rows are built on
 * demand from the adapters with getView, so any position can be checked whether or not it is on
 * screen, and playback is checked through Staticke.bckPlayer and the current song id in the
 * default preferences.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenor.HoseAdCustomView;
import com.custom.view.ListItemNativeUnifiedAdView;
import com.quarevex.DialogCustomNoInternetFragment;
import com.quarevex.FavoritesFragment;
import com.quarevex.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The songs list with its ad slots and search, favorites from the more-options dialog and
 * playing through them, and the offline list with the no-internet dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListaTest {

    // --- songs tab ---

    @Test
    public void pesmeNaslovTrajanjeSlikaIReklame() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        ListAdapter la = SongsFragment.la;
        // Ten songs plus ad slots at positions 2, 4 and 8 make 13 entries.
        assertEquals(13, la.getCount());
        for (int i = 0; i < la.getCount(); i++) {
            DatabaseElementUspavanka e = (DatabaseElementUspavanka) la.getItem(i);
            View red = red(main, la, i);
            ViewGroup reklama = red.findViewById(R.id.native_ad_wrapper);
            // An ad slot carries id 0 and shows its wrapper holding a native ad view, with no song
            // fields checked.
            if (i == 2 || i == 4 || i == 8) {
                assertEquals(0, e.getID());
                assertEquals(View.VISIBLE, reklama.getVisibility());
                assertTrue(reklama.getChildAt(0) instanceof ListItemNativeUnifiedAdView);
                continue;
            }
            assertEquals(View.GONE, reklama.getVisibility());
            assertEquals(e.getIme(), tekst(red, R.id.ime_id));
            assertEquals(e.getDuzina(), tekst(red, R.id.duzina_id));
            ImageView slika = red.findViewById(R.id.photo);
            // Pictures are compared by constant state, since each getDrawable call returns its own
            // Drawable object.
            assertEquals(main.getResources().getDrawable(e.getPhotoUrl()).getConstantState(), slika.getDrawable().getConstantState());
        }
        // Position 1 is song 2, since position 0 holds song 1 and the first slot is at 2.
        assertEquals("Clair de Lune", tekst(red(main, la, 1), R.id.ime_id));
        // Without a loaded native ad, the slot shows the house ad.
        MainActivity.nativeAdsManager.onDestroy();
        ViewGroup reklama = red(main, la, 4).findViewById(R.id.native_ad_wrapper);
        assertEquals(View.VISIBLE, reklama.getVisibility());
        assertTrue(reklama.getChildAt(0) instanceof HoseAdCustomView);
    }

    @Test
    public void pretragaDoslovnoBezVelicineSlova() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        View traka = main.findViewById(R.id.searchBar);
        // The search button shows the bar, and every text change filters the list at once.
        AppHost.klikni(main.findViewById(R.id.searchButton));
        assertEquals(View.VISIBLE, traka.getVisibility());
        EditText polje = main.findViewById(R.id.editTxtSB);
        View nista = main.findViewById(R.id.nothing_found);

        // "clair" matches "Clair de Lune" regardless of case.
        polje.setText("clair");
        assertEquals(Arrays.asList("Clair de Lune"), imena(main, SongsFragment.la));
        // "(" is matched as a plain character, so only the one title containing it is listed.
        polje.setText("(");
        assertEquals(Arrays.asList("Wiegenlied (Lullaby), Op. 49 No. 4"), imena(main, SongsFragment.la));
        // "." matches only titles with a dot; four results get ad slots at 2 and 4, not at 8.
        polje.setText(".");
        assertEquals(Arrays.asList("Gymnopédie No. 1", "Wiegenlied (Lullaby), Op. 49 No. 4", null, "Spring, I. Allegro", null,
                "Nocturne in E-flat, Op. 9 No. 2"),
                imena(main, SongsFragment.la));
        // nothing_found stays INVISIBLE, not GONE, while there are results.
        assertEquals(View.INVISIBLE, nista.getVisibility());
        // No match leaves the adapter empty and shows the nothing_found_label text.
        polje.setText("zzz");
        assertEquals(0, SongsFragment.la.getCount());
        assertEquals(View.VISIBLE, nista.getVisibility());
        assertEquals(main.getString(R.string.nothing_found_label), ((TextView) nista).getText().toString());
        // Clearing the text brings back all 10 songs and their 3 ad slots.
        polje.setText("");
        assertEquals(13, SongsFragment.la.getCount());
        assertEquals(View.INVISIBLE, nista.getVisibility());
    }

    // --- favorites ---

    @Test
    public void omiljeneDodajIUkloniIzDijaloga() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        AppHost.klikni(main.findViewById(R.id.favoritesButton));
        // With no favorites, the favorites tab shows NoFavWrap.
        assertEquals(View.VISIBLE, main.findViewById(R.id.NoFavWrap).getVisibility());
        AppHost.klikni(main.findViewById(R.id.allSongsButton));

        // Row 1 of the songs list is song 2.
        AppHost.klikni(red(main, SongsFragment.la, 1).findViewById(R.id.more_options));
        View dijalog = dijalog(main, Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
        assertEquals("Clair de Lune", tekst(dijalog, R.id.more_options_title));
        AppHost.klikni(dijalog.findViewById(R.id.AddFavLL));
        // getFavorit holds the flag as the string "1" or "0".
        assertEquals("1", main.bazaUspavanki.VratiUspavankuSaIdjem(2).getFavorit());
        // The same entry now reads remove_from_fav.
        assertEquals(main.getString(R.string.remove_from_fav), tekst(dijalog, R.id.ad_remove_fav_text));
        AppHost.klikni(dijalog.findViewById(R.id.colider_btn_more_options));

        AppHost.klikni(main.findViewById(R.id.favoritesButton));
        assertEquals(Arrays.asList("Clair de Lune"), imena(main, FavoritesFragment.la));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.NoFavWrap).getVisibility());

        // Removing from the favorites tab's own dialog also closes the dialog and empties the
        // list, so NoFavWrap shows again.
        AppHost.klikni(red(main, FavoritesFragment.la, 0).findViewById(R.id.more_options));
        AppHost.klikni(dijalog(main, Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT).findViewById(R.id.AddFavLL));
        assertEquals("0", main.bazaUspavanki.VratiUspavankuSaIdjem(2).getFavorit());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT));
        assertEquals(0, FavoritesFragment.la.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.NoFavWrap).getVisibility());
    }

    @Test
    public void omiljeneSledecaJeSledecaOmiljena() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        // Favorites 3, 7 and 10 are listed in id order.
        for (int id : new int[]{3, 7, 10}) {
            main.bazaUspavanki.setFavorite(id, true);
        }
        AppHost.klikni(main.findViewById(R.id.favoritesButton));
        assertEquals(Arrays.asList("Gymnopédie No. 1", "Nocturne in E-flat, Op. 9 No. 2", "Twinkle, Twinkle, Little Star"),
                imena(main, FavoritesFragment.la));

        AppHost.klikni(red(main, FavoritesFragment.la, 0));
        cekajPesmu(main, 3);
        // Next from song 3 must play 7, the next favorite, not song 4 from the full list.
        AppHost.klikni(main.findViewById(R.id.next_img_btn));
        cekajPesmu(main, 7);
    }

    // --- offline ---

    @Test
    public void oflajnMaskaSkinutePrveINemaInternetaDijalog() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        // Song 6 gets the path of an empty temp file as its local address and is marked downloaded
        // before the network goes off.
        File fajl = File.createTempFile("song", ".mp3");
        fajl.deleteOnExit();
        main.bazaUspavanki.setLokalnaAdresa(6, fajl.getAbsolutePath());
        main.bazaUspavanki.setDownloaded(6, true);
        mreza(false);

        ListAdapter la = SongsFragment.la;
        // Offline, song 6 comes first and song 1 follows it.
        assertEquals(6, ((DatabaseElementUspavanka) la.getItem(0)).getID());
        assertEquals(1, ((DatabaseElementUspavanka) la.getItem(1)).getID());
        // The downloaded row has no mask, while the others get the offline mask.
        assertEquals(View.GONE, red(main, la, 0).findViewById(R.id.mask_for_offline_mode).getVisibility());
        View maska = red(main, la, 1).findViewById(R.id.mask_for_offline_mode);
        assertEquals(View.VISIBLE, maska.getVisibility());

        // Tapping a mask opens the dialog tagged fragment_alert; its settings button starts Wi-Fi
        // settings and removes the dialog.
        AppHost.klikni(maska);
        View dijalog = dijalog(main, "fragment_alert");
        AppHost.klikni(dijalog.findViewById(R.id.settings_button));
        Intent podesavanja = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, podesavanja.getAction());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        // Once closed, the dialog opens again on the next tap.
        AppHost.klikni(maska);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_alert") instanceof DialogCustomNoInternetFragment);

        // Back online, the order returns to ids from 1 and the masks go away.
        mreza(true);
        assertEquals(1, ((DatabaseElementUspavanka) la.getItem(0)).getID());
        assertEquals(View.GONE, red(main, la, 1).findViewById(R.id.mask_for_offline_mode).getVisibility());
    }

    // --- helpers ---

    /** The device's networks change, and the system's connectivity broadcast goes out. */
    private static void mreza(boolean online) {
        // Waits until Staticke.systemIsOnline matches, so the receivers have handled the
        // broadcast.
        AppHost.postaviMrezu(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.cekaj(() -> Staticke.systemIsOnline == online);
    }

    private static View red(MainActivity main, ListAdapter la, int pozicija) {
        // A new row view each call, since convertView is null, with the on-screen ListView as its
        // parent.
        return la.getView(pozicija, null, (ListView) main.findViewById(R.id.listView));
    }

    /** Row titles as shown; null for an ad slot. */
    private static List<String> imena(MainActivity main, ListAdapter la) {
        List<String> imena = new ArrayList<>();
        for (int i = 0; i < la.getCount(); i++) {
            View red = red(main, la, i);
            // Ad slots hide rootView, so they show up as null in the list of titles.
            imena.add(red.findViewById(R.id.rootView).getVisibility() == View.VISIBLE ? tekst(red, R.id.ime_id) : null);
        }
        return imena;
    }

    private static String tekst(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View dijalog(MainActivity main, String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails here with a clear message if no fragment with that tag is showing.
        assertNotNull(f);
        return f.getView();
    }

    private static void cekajPesmu(MainActivity main, int id) {
        // Waits until the player runs and the stored current song id equals id.
        AppHost.cekaj(() -> Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()
                && PreferenceManager.getDefaultSharedPreferences(main).getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 0) == id);
    }
}
