package com.quarevex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

import java.io.File;

/**
 * Options dialog for one song, the one whose database id is stored in default SharedPreferences
 * under KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS. Handlers re-read that id on every use rather
 * than caching it, so they always act on the id currently stored.
 */
public class DialogCustomMoreOptionsFragment extends DialogFragment {

    TextView moreOptionstitle, addRemoveFavText;
    Button coliderButtonMoreOptions;
    RelativeLayout moreOtionsWrapRL;
    LinearLayout addRemoveFavLL, downloadLL, downloadInProgressLL, aboutLL;
    ImageView favIcon, download_icon;
    TextView download_text;
    ProgressBar downloadProgressBar;

    /**
     * Set once in onCreateView from the song's download-allowed flag. UpdateujInterface reads it
     * to decide whether the download row is shown when the song is neither downloaded nor
     * downloading. Stays false, so the row stays hidden, until onCreateView sets it.
     */
    boolean downloadAllowed = false;


    /**
     * No frame and a translucent theme, so only the inflated layout is drawn over the screen.
     */
    public DialogCustomMoreOptionsFragment() {
        // Use empty constructor for default constructor
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    //Ovo je dodato da bi se omogucilo lakse prosledljivanje prarametara raznih varijabli
    //Finish je da se on pozove kada ho zelimo da prosledimo varijable
    public static DialogCustomMoreOptionsFragment newInstance(String title) {
        // The title goes into the arguments Bundle, which Android keeps when it recreates the
        // fragment.
        DialogCustomMoreOptionsFragment frag = new DialogCustomMoreOptionsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_more_options_dialog, container);
        moreOtionsWrapRL = (RelativeLayout) view.findViewById(R.id.moreOptionsWrap);
        // An empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching views underneath, such as the close button.
        moreOtionsWrapRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        coliderButtonMoreOptions = (Button) view.findViewById(R.id.colider_btn_more_options);
        coliderButtonMoreOptions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiMoreOptionsView();
            }
        });

        moreOptionstitle = (TextView) view.findViewById(R.id.more_options_title);
        moreOptionstitle.setSelected(true);

        addRemoveFavText = (TextView) view.findViewById(R.id.ad_remove_fav_text);
        addRemoveFavText.setSelected(true);
        favIcon = (ImageView) view.findViewById(R.id.fav_icon);


        download_icon = (ImageView) view.findViewById(R.id.download_icon);
        download_text = (TextView) view.findViewById(R.id.download_text);

        addRemoveFavLL = (LinearLayout) view.findViewById(R.id.AddFavLL);
        addRemoveFavLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ovo radi da bi znali koja je pesma u pitanjui

                //ova preferenca radi i u slucaju ako je ovaj frag u favorties fragmentu   0- znaci u pesmama 1 znaci u favoritima
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                // Falls back to id 1 when no id has been stored yet.
                int indeksUpesmama = mPrefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
                DatabaseElementUspavanka kliknutaUspavanka = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(indeksUpesmama);
                // Only the exact string "1" counts as favorite. Any other value, including an
                // empty string, is treated as not favorite and the tap adds it.
                if (kliknutaUspavanka.getFavorit().equals("1")) {
                    //ako je fav na 1 onda treba da je brisem iz fava i stavim na 0
                    if (mPrefs.getInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 0) == 0) {
                        VratiRoditelja().UpdateujFavorita(indeksUpesmama, false, Staticke.ID_SONGS_FRAGMENT);
                    } else {
                        VratiRoditelja().UpdateujFavorita(indeksUpesmama, false, Staticke.ID_FAVORITES_FRAGMENT);
                    }

                } else {
                    //ako je fav na 0 onda treba da je dodam tj stavim 1
                    if (mPrefs.getInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 0) == 0) {
                        VratiRoditelja().UpdateujFavorita(indeksUpesmama, true, Staticke.ID_SONGS_FRAGMENT);
                        //Ovo je dodato da bi pratili kroz flurry koliko je bilo dodato u fav
                        String callName = "favorite_added_" + kliknutaUspavanka.getIme().replace(" ", "_");
                        FlurryAgent.logEvent(callName);
                    } else {
                        VratiRoditelja().UpdateujFavorita(indeksUpesmama, true, Staticke.ID_FAVORITES_FRAGMENT);
                    }

                }
                //proveri preferencu da bi saznao gde je otvoren dijalog 0= u songs fragmentu 1 = u favorites fragmentu
                if (mPrefs.getInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 0) == 0) {
                    // Reloads the song so the label and icon show the state just written.
                    PodesiDijalogMoreOptions(indeksUpesmama);// pozovi metodu za ponovno posavljanje vrednosti za tekst
                } else {
                    //Pozovi updateovanje u favorites fragmentu pesme  jer updateEm u mainu ne znaci da je i u fragmentu updateovano
                    VratiRoditelja().UpdateujListuUFavoritesFragmentu();
                    // In the favorites context the dialog closes after the list refresh instead of
                    // updating its own label.
                    UgasiMoreOptionsView();
                }
            }
        });

        // Read once here for the initial setup only; the click handlers below read the stored id
        // again when they run.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int indeksUpesmama = mPrefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
        downloadLL = (LinearLayout) view.findViewById(R.id.DownloadLL);
        downloadInProgressLL = (LinearLayout) view.findViewById(R.id.DownloadInProgressLL);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Must run before UpdateujInterface at the end of this method, because that call reads
        // downloadAllowed.
        if (VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(indeksUpesmama).getSongDownloadAllowed().equals("1")) {
            downloadAllowed = true;
            downloadLL.setVisibility(View.VISIBLE);
        } else {
            downloadAllowed = false;
            downloadLL.setVisibility(View.GONE);
        }
        aboutLL = (LinearLayout) view.findViewById(R.id.AboutLL);
        downloadLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadujBrisiPesmu();
            }
        });

        downloadInProgressLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Ako je vec bilo stisnuto na download i bude belo na download progressu
                //I stisnu opet onda nek se prekine
                MainActivity roditelj = VratiRoditelja();
                // Cancels whatever download belongs to the id stored now, not the id read when the
                // view was built.
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(roditelj);
                int indeksUspavankeUbazi = mPrefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
                roditelj.ObustaviDownloadPesme(indeksUspavankeUbazi);
            }
        });

        aboutLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpaliAboutView();
            }
        });

        //Podesi tekst
        PodesiDijalogMoreOptions(indeksUpesmama);
        // The root view needs focus in touch mode, otherwise the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press notifies the parent once rather
                // than on both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    VratiRoditelja().UgasenCustomDijalogMoreOptions();
                    return false; // pass on to be processed as normal
                }

                return false;
            }
        });

        //Postavi stanje dugmeta za download
        UpdateujInterface();
        return view;
    }

    /**
     * Toggles the stored song: deletes the local file if it is downloaded, otherwise starts a
     * download. Does nothing when download permissions are not granted.
     */
    public void DownloadujBrisiPesmu() {
        MainActivity roditelj = VratiRoditelja();
        if (roditelj.IsPermissionsForDownloadSongsAllowed()) {
            //Uzmi id pesme u bazi
            //ako je downloadand onda moras brisati lokalno, updateovati bazu da je downloadood =0 i updateovati listu u fragmentima
            //u suprotno ako nije downloadood skini pesmu
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(roditelj);
            int indeksUspavankeUbazi = mPrefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);

            DatabaseElementUspavanka uspavankaZaDownload = roditelj.bazaUspavanki.VratiUspavankuSaIdjem(indeksUspavankeUbazi);
            if (uspavankaZaDownload.getSongDownloaded().equals("1")) {
                //Ovo je slucaj kada treba obrisati pesmu jer je ranije downloadovana
                //Ako treba izbrisati pesmu
                File pesmaZaBrisanje = new File(uspavankaZaDownload.getLokalnaAdresa());
                if (pesmaZaBrisanje != null) {

                    // The return value of delete is ignored; the database is marked not downloaded
                    // either way.
                    pesmaZaBrisanje.delete();
                }


                //Updateuj bazu da ta pesma nije vise downloaadovana
                roditelj.bazaUspavanki.setDownloaded(uspavankaZaDownload.getID(), false);

                //Updateuj listu u fragmentima
                roditelj.RefreshFragmentAdapters();
                //Updateuj ovaj more options view da bude buttonActive i da se moze download
                UpdateujInterface();
            } else {

                //ovo je kada treba skinuti pesmu jer ranije nije skinuta
                //ali pre nego sto ga pozoves prvi proveri da li je interet setovan
                boolean isOnlineCondition = roditelj.isOnline();
                // Offline: only a short toast is shown and nothing is downloaded.
                if (isOnlineCondition == true) {

                    roditelj.SkiniPesmu(uspavankaZaDownload.getID());

                } else {

                    String messageToShow = roditelj.getResources().getString(R.string.nema_interneta);
                    Toast toast = Toast.makeText(roditelj, messageToShow, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }

    }

    /**
     * Progress reports arrive for any song's download. The bar moves only when the reported id
     * equals the id stored for this dialog.
     */
    public void downloadProgressChanged(int indeksUspavankeUbazi, int progress) {

        Log.i("test_pb_download", "downloadProgressChanged u dialogMoreOptions frag, id u bazi = " + indeksUspavankeUbazi + " progress = " + progress);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int indeksTrenutnogOtvorenuDijalogu = mPrefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);

        if (indeksTrenutnogOtvorenuDijalogu == indeksUspavankeUbazi) {
            downloadProgressBar.setProgress(progress);

        }

    }

    /**
     * Like the other download callbacks, the passed id is only logged. The view is redrawn for the
     * stored song.
     */
    public void downloadCanceled(int indeksUspavankeUbazi) {

        Log.i("test_pb_download", "downloadCanceled u dialogMoreOptions frag, id u bazi = " + indeksUspavankeUbazi);
        //Updateuj iteferjes mora more optionsza datu pesmu
        UpdateujInterface();


    }

    public void downloadProgressFinishedSuccsesfully(int indeksUspavankeUbazi) {

        Log.i("test_pb_download", "downloadProgressFinishedSuccsesfully u dialogMoreOptions frag, id u bazi = " + indeksUspavankeUbazi);
        UpdateujInterface();
    }

    public void downloadProgressErrorocured(int indeksUspavankeUbazi) {
        Log.i("test_pb_download", "downloadProgressErrorocured u dialogMoreOptions frag, id u bazi = " + indeksUspavankeUbazi);

        Log.i("test_pb_download", "Zove updateuj interface indeks u bazi = " + indeksUspavankeUbazi);


        UpdateujInterface();

    }

    public void downloadStarted(int indeksUspavankeUbazi) {
        Log.i("test_pb_download", "downloadStarted u dialogMoreoptions za indeks u bazi = " + indeksUspavankeUbazi);

        UpdateujInterface();
    }

    //Vraca aktivnost, a ako fragment nije zakacen vraca sacuvanog roditelja
    public MainActivity VratiRoditelja() {
        // The cast assumes the host is MainActivity. The fallback covers calls made while the
        // fragment is detached and getActivity() returns null.
        MainActivity roditelj = (MainActivity) getActivity();
        if (roditelj == null) {
            roditelj = Staticke.roditeljfragmenata;
        }
        return roditelj;
    }

    /**
     * The parent is notified before dismissing. dismissAllowingStateLoss does not throw when
     * called after the activity has saved its state.
     */
    private void UgasiMoreOptionsView() {
        MainActivity roditelj = VratiRoditelja();

        roditelj.UgasenCustomDijalogMoreOptions();
        dismissAllowingStateLoss();
    }

    /**
     * Fills the title and the favorite label and icon from the database row with this id.
     */
    void PodesiDijalogMoreOptions(int indeksPesme) {
        DatabaseElementUspavanka kliknutaUspavanka = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(indeksPesme);
        moreOptionstitle.setText(kliknutaUspavanka.getIme());
        if (kliknutaUspavanka.getFavorit().equals("1")) {
            addRemoveFavText.setText(getResources().getString(R.string.remove_from_fav));
            favIcon.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            addRemoveFavText.setText(getResources().getString(R.string.add_to_fav));
            favIcon.setImageResource(R.drawable.ic_favorite_grey600_24dp);
        }

    }

    /**
     * The about view is opened first, then this dialog closes.
     */
    public void UpaliAboutView() {
        MainActivity roditelj = VratiRoditelja();
        roditelj.UpaliAboutView();
        //Ugasi ovaj view da ne bi bio over
        UgasiMoreOptionsView();
    }

    /**
     * Shows one of three states for the stored song. Downloaded shows the delete row. A running
     * download shows the progress row at its current progress. Otherwise the download row is shown
     * if downloadAllowed is true, and both rows are hidden if it is false.
     */
    public void UpdateujInterface() {
        // Any exception is swallowed and the rows stay as they were. For example, views are still
        // null if this is called before onCreateView.
        try {
            MainActivity roditelj = VratiRoditelja();
            //Uzmi id pesme koja je ovde otvorena da vidis da li mora da bude ne aktivan dgdanje
            Log.i("test_pb_download", "Zove updateuj interface 111111");

            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(roditelj);
            int indeksUspavankeUbazi = mPrefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);

            DatabaseElementUspavanka uspavankaZaDownload = roditelj.bazaUspavanki.VratiUspavankuSaIdjem(indeksUspavankeUbazi);
            if (uspavankaZaDownload.getSongDownloaded().equals("1")) {
                //Ako je pesma vec downloadovana omoguci dugme da se pesma brise
                Log.i("test_pb_download", "Zove updateuj interface 555555");
                downloadLL.setVisibility(View.VISIBLE);
                downloadInProgressLL.setVisibility(View.GONE);
                download_icon.setImageResource(R.drawable.delete_saved_song_novo);
                download_text.setText(roditelj.getResources().getString(R.string.novo_delete));
            } else {
                //Ovo je u slucaju kada pesma nije zavrsena, ali postoji download progress za nju
                if (roditelj.proveriDaLiJeDownloadProgressUToku(indeksUspavankeUbazi) == true) {

                    Log.i("test_pb_download", "Zove updateuj interface 22222");
                    downloadLL.setVisibility(View.GONE);
                    downloadInProgressLL.setVisibility(View.VISIBLE);
                    downloadProgressBar.setProgress(roditelj.VratitrenutniProgress(indeksUspavankeUbazi));
                } else {


                    //Ovo je u slucaju kada pesma nije zavrsena i nema download progressa ce
                    if (downloadAllowed) {
                        //Omoguci dugme da se se download salje
                        Log.i("test_pb_download", "Zove updateuj interface 333333");
                        downloadLL.setVisibility(View.VISIBLE);
                        downloadInProgressLL.setVisibility(View.GONE);
                        download_icon.setImageResource(R.drawable.download_song_novo);
                        download_text.setText(roditelj.getResources().getString(R.string.novo_download));
                    } else {
                        //Ukolni tako da se uopste ne vidi
                        downloadLL.setVisibility(View.GONE);
                        downloadInProgressLL.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception exc) {
            //Greske pri osvezavanju se ignorisu
        }

    }

}
