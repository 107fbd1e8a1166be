/*
 * Wraps one SQLite database holding a single song table. All reads go through VratiListu, which
 * maps every column of the matching rows into DatabaseElementUspavanka objects ordered by ID. All
 * single-field writes go through PromeniPolje, which updates one column of the row with a given
 * ID. Boolean fields are written and matched as the strings "1" and "0".
 */
package com.dorrorix.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Passes schema version 1 to SQLiteOpenHelper, which runs onCreate to build the table on the
 * database's first open.
 */
public class DatabaseUspavanke extends SQLiteOpenHelper {

    private static final String IME_BAZE = "baza_uspavanki";
    private static final String TABELA = "tabela_uspavanke";

    public DatabaseUspavanke(Context context) {
        super(context, IME_BAZE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the names read in VratiListu and written through
        // PromeniPolje; ID is the integer primary key.
        db.execSQL("CREATE TABLE " + TABELA + " (ID INTEGER PRIMARY KEY, IME TEXT, STREAM TEXT, DUZINA TEXT, AUTOR TEXT, "
                + "WEBSAJT TEXT, LYRICS TEXT, LICENCA TEXT, LICENCA_URL TEXT, KEY_PHOTO_URL INTEGER, JEZIK TEXT, FAVORIT TEXT, "
                + "LOKALNA_ADRESA TEXT, KEY_JEDINSTVEN_ID_SA_SERVERA TEXT, KEY_SONG_DOWNLOAD_ALLOWED TEXT, "
                + "KEY_SONG_DOWNLOADED TEXT, KEY_SONG_PERFORMER TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Ista otvorena baza pri svakom pozivu (transakciju pozivalac pocinje i zavrsava preko nje).
     */
    public SQLiteDatabase vratiPokazivacNaBazu() {
        return getWritableDatabase();
    }

    public void izbrisiSveUspavanke() {
        // A null where clause deletes every row; the table itself stays.
        vratiPokazivacNaBazu().delete(TABELA, null, null);
    }

    public ArrayList<DatabaseElementUspavanka> VratiSvePesme() {
        // No condition and no arguments, so every row is returned.
        return VratiListu(null);
    }

    public ArrayList<DatabaseElementUspavanka> vratiSveFavorite() {
        return VratiListu("FAVORIT = ?", "1");
    }

    public ArrayList<DatabaseElementUspavanka> vratiSveDownloadovane() {
        return VratiListu("KEY_SONG_DOWNLOADED = ?", "1");
    }

    public ArrayList<DatabaseElementUspavanka> vratiSveNeDownloadovane() {
        // Songs that may be downloaded but are not yet; both flags must equal the given strings
        // exactly.
        return VratiListu("KEY_SONG_DOWNLOAD_ALLOWED = ? AND KEY_SONG_DOWNLOADED = ?", "1", "0");
    }

    public DatabaseElementUspavanka VratiUspavankuSaIdjem(int id) {
        ArrayList<DatabaseElementUspavanka> lista = VratiListu("ID = ?", String.valueOf(id));
        // Null when no row has this ID; otherwise the single row, since ID is the primary key.
        return lista.isEmpty() ? null : lista.get(0);
    }

    public void setFavorite(int id, boolean favorit) {
        PromeniPolje(id, "FAVORIT", favorit ? "1" : "0");
    }

    public void setDownloaded(int id, boolean downloaded) {
        PromeniPolje(id, "KEY_SONG_DOWNLOADED", downloaded ? "1" : "0");
    }

    public boolean isDownloaded(int id) {
        DatabaseElementUspavanka uspavanka = VratiUspavankuSaIdjem(id);
        // A missing row, or any value other than "1", reads as not downloaded.
        return uspavanka != null && "1".equals(uspavanka.getSongDownloaded());
    }

    public void setLokalnaAdresa(int id, String adresa) {
        PromeniPolje(id, "LOKALNA_ADRESA", adresa);
    }

    public String getLokalnaAdresa(int id) {
        return VratiUspavankuSaIdjem(id).getLokalnaAdresa();
    }

    /**
     * An update for an ID with no row changes nothing and raises no error.
     */
    private void PromeniPolje(int id, String kolona, String vrednost) {
        ContentValues values = new ContentValues();
        values.put(kolona, vrednost);
        vratiPokazivacNaBazu().update(TABELA, values, "ID = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<DatabaseElementUspavanka> VratiListu(String uslov, String... argumenti) {
        ArrayList<DatabaseElementUspavanka> lista = new ArrayList<DatabaseElementUspavanka>();
        // Null columns selects every column, and ordering by ID makes each list come back in the
        // same order.
        Cursor c = vratiPokazivacNaBazu().query(TABELA, null, uslov, argumenti, null, null, "ID");
        while (c.moveToNext()) {
            DatabaseElementUspavanka el = new DatabaseElementUspavanka();
            // Columns are looked up by name on each row, so the table's column order does not
            // matter here.
            el.setID(c.getInt(c.getColumnIndex("ID")));
            el.setIme(c.getString(c.getColumnIndex("IME")));
            el.setStream(c.getString(c.getColumnIndex("STREAM")));
            el.setDuzina(c.getString(c.getColumnIndex("DUZINA")));
            el.setAutor(c.getString(c.getColumnIndex("AUTOR")));
            el.setWebsite(c.getString(c.getColumnIndex("WEBSAJT")));
            el.setLyrics(c.getString(c.getColumnIndex("LYRICS")));
            el.setLicenca(c.getString(c.getColumnIndex("LICENCA")));
            el.setLicencaUrl(c.getString(c.getColumnIndex("LICENCA_URL")));
            el.setPhotoUrl(c.getInt(c.getColumnIndex("KEY_PHOTO_URL")));
            el.setJezik(c.getString(c.getColumnIndex("JEZIK")));
            el.setFavorit(c.getString(c.getColumnIndex("FAVORIT")));
            el.setLokalnaAdresa(c.getString(c.getColumnIndex("LOKALNA_ADRESA")));
            el.setJedinstvenIdSaServera(c.getString(c.getColumnIndex("KEY_JEDINSTVEN_ID_SA_SERVERA")));
            el.setSongDownloadAllowed(c.getString(c.getColumnIndex("KEY_SONG_DOWNLOAD_ALLOWED")));
            el.setSongDownloaded(c.getString(c.getColumnIndex("KEY_SONG_DOWNLOADED")));
            el.setSongPerformer(c.getString(c.getColumnIndex("KEY_SONG_PERFORMER")));
            lista.add(el);
        }
        // Closed after the loop so the cursor does not stay open.
        c.close();
        return lista;
    }
}
