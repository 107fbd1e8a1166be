/*
 * Launches the app, then walks the songs tab's adapter and prints each row as ID, title and
 * length. Rows with ID 0 are written as ad slots and are not counted. The test then checks the
 * song count and the title stored under ID 1. Finally it draws the decor view into a bitmap and
 * writes it out as a PNG.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quarevex.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher fetches the catalogue from the server replacement, fills the database
 * and opens MainActivity, whose songs tab lists the catalogue. Prints the screen and saves a
 * screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

    @Test
    public void prvoPokretanjeListaPesme() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        ListAdapter lista = SongsFragment.la;
        StringBuilder ekran = new StringBuilder("Songs tab:\n");
        int pesama = 0;
        for (int i = 0; i < lista.getCount(); i++) {
            DatabaseElementUspavanka e = (DatabaseElementUspavanka) lista.getItem(i);
            // Ad slots carry ID 0 and are left out of the count, so 10 means songs only.
            if (e.getID() == 0) {
                ekran.append("  [ad slot]\n");
            } else {
                pesama++;
                ekran.append("  ").append(e.getID()).append(". ").append(e.getIme()).append("  ").append(e.getDuzina()).append('\n');
            }
        }
        ekran.append("Player bar: ").append(((TextView) main.findViewById(R.id.playTxt)).getText());
        System.out.println(ekran);
        assertEquals(10, pesama);
        // Looking the song up by ID 1 in the database confirms the catalogue was stored, not only
        // listed.
        assertEquals("Air on the G String", main.bazaUspavanki.VratiUspavankuSaIdjem(1).getIme());

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's own size, which the w360dp-h640dp qualifiers
        // determine.
        Bitmap slika = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(slika));
        File izlaz = new File("target/screenshots/start.png");
        // mkdirs creates target/screenshots when absent. PNG is lossless, so the quality value 100
        // has no effect.
        izlaz.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(izlaz)) {
            assertTrue(slika.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + izlaz.getAbsolutePath());
    }
}
