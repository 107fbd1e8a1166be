/*
 * Plain data holder for one song row, filled column by column by DatabaseUspavanke's query code
 * and read by the songs list adapter. Its flags are kept as the strings "0" and "1", matching the
 * TEXT columns they come from.
 */
package com.dorrorix.music;

/**
 * Jedan red tabele tabela_uspavanke; prazan element (ID 0) je mesto za reklamu u listi.
 */
public class DatabaseElementUspavanka {

    /**
     * Primary key; query results are ordered by it.
     */
    private int id;
    private String ime;
    private String stream;
    private String duzina;
    private String autor;
    private String website;
    private String lyrics;
    private String licenca;
    private String licencaUrl;
    /**
     * Holds a drawable resource ID from the integer KEY_PHOTO_URL column, which the adapter passes
     * straight to setImageResource.
     */
    private int photoUrl;
    private String jezik;
    /**
     * "1" when favourite and "0" otherwise, as written by DatabaseUspavanke.setFavorite.
     */
    private String favorit;
    /**
     * Local path written by DatabaseUspavanke.setLokalnaAdresa.
     */
    private String lokalnaAdresa;
    private String jedinstvenIdSaServera;
    /**
     * "1" allows downloading; vratiSveNeDownloadovane lists only such songs whose songDownloaded
     * is still "0".
     */
    private String songDownloadAllowed;
    /**
     * Compared with "0" by the songs adapter's offline mask and with "1" by
     * DatabaseUspavanke.isDownloaded.
     */
    private String songDownloaded;
    private String songPerformer;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getDuzina() {
        return duzina;
    }

    public void setDuzina(String duzina) {
        this.duzina = duzina;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getLicenca() {
        return licenca;
    }

    public void setLicenca(String licenca) {
        this.licenca = licenca;
    }

    public String getLicencaUrl() {
        return licencaUrl;
    }

    public void setLicencaUrl(String licencaUrl) {
        this.licencaUrl = licencaUrl;
    }

    public int getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(int photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getJezik() {
        return jezik;
    }

    public void setJezik(String jezik) {
        this.jezik = jezik;
    }

    public String getFavorit() {
        return favorit;
    }

    public void setFavorit(String favorit) {
        this.favorit = favorit;
    }

    public String getLokalnaAdresa() {
        return lokalnaAdresa;
    }

    public void setLokalnaAdresa(String lokalnaAdresa) {
        this.lokalnaAdresa = lokalnaAdresa;
    }

    public String getJedinstvenIdSaServera() {
        return jedinstvenIdSaServera;
    }

    public void setJedinstvenIdSaServera(String jedinstvenIdSaServera) {
        this.jedinstvenIdSaServera = jedinstvenIdSaServera;
    }

    public String getSongDownloadAllowed() {
        return songDownloadAllowed;
    }

    public void setSongDownloadAllowed(String songDownloadAllowed) {
        this.songDownloadAllowed = songDownloadAllowed;
    }

    public String getSongDownloaded() {
        return songDownloaded;
    }

    public void setSongDownloaded(String songDownloaded) {
        this.songDownloaded = songDownloaded;
    }

    public String getSongPerformer() {
        return songPerformer;
    }

    public void setSongPerformer(String songPerformer) {
        this.songPerformer = songPerformer;
    }
}
