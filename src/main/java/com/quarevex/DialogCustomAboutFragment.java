/*
 * Fills an about dialog for one song. onCreateView reads the selected song id from default shared
 * preferences, looks the song up in MainActivity's database and fills each field. Performer and
 * lyrics rows whose value equals a marker from Staticke are hidden. Both the close button and a
 * Back press call MainActivity.UgasenCustomDijalogAbout so the activity can clear its showing
 * state; only the close button also dismisses from here. VratiRoditelja falls back to a stored
 * activity when the fragment is not attached.
 */
package com.quarevex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

/**
 * About view for the song whose database id is stored under KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS.
 * The close button and Back both notify the parent.
 */
public class DialogCustomAboutFragment extends DialogFragment {

    Button coliderButtonAbout;
    TextView aboutTitle, aboutAuthor, aboutWebsite, aboutPerformer, aboutLicence, aboutLicenceUrl, aboutLanguage, aboutDuration, aboutLyrics;

    public DialogCustomAboutFragment() {
        // Set in the constructor, before the dialog is created, so the frameless translucent style
        // takes effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    public static DialogCustomAboutFragment newInstance(String title) {
        DialogCustomAboutFragment frag = new DialogCustomAboutFragment();
        Bundle args = new Bundle();
        // onCreateView never reads this argument; the shown song comes from preferences.
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_about_dialog, container);

        coliderButtonAbout = (Button) view.findViewById(R.id.colider_btn_about);
        coliderButtonAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiAboutView();
            }
        });

        aboutTitle = (TextView) view.findViewById(R.id.about_title);
        aboutAuthor = (TextView) view.findViewById(R.id.about_author);
        aboutWebsite = (TextView) view.findViewById(R.id.about_website);
        aboutPerformer = (TextView) view.findViewById(R.id.about_performer);
        aboutLicence = (TextView) view.findViewById(R.id.about_licence);
        aboutLicenceUrl = (TextView) view.findViewById(R.id.about_licence_url);
        aboutLanguage = (TextView) view.findViewById(R.id.about_language);
        aboutDuration = (TextView) view.findViewById(R.id.about_duration);
        aboutLyrics = (TextView) view.findViewById(R.id.about_lyrics);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        // If no id was stored, the song with id 1 is shown.
        int indeksUpesmama = mPrefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
        DatabaseElementUspavanka uspavanka = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(indeksUpesmama);

        aboutTitle.setText(uspavanka.getIme());
        aboutAuthor.setText(getString(R.string.about_author, uspavanka.getAutor()));
        aboutWebsite.setText(uspavanka.getWebsite());
        // Precondition: the performer is non-null. The marker value means there is no performer,
        // and the row is removed from the layout with GONE rather than left blank.
        if (uspavanka.getSongPerformer().equals(Staticke.identifikator_pesma_nema_performera)) {
            aboutPerformer.setVisibility(View.GONE);
        } else {
            aboutPerformer.setText(getString(R.string.about_performer, uspavanka.getSongPerformer()));
        }
        aboutLicence.setText(getString(R.string.about_licence, uspavanka.getLicenca()));
        aboutLicenceUrl.setText(uspavanka.getLicencaUrl());
        aboutLanguage.setText(getString(R.string.about_language, uspavanka.getJezik()));
        aboutDuration.setText(getString(R.string.about_duration, uspavanka.getDuzina()));
        // Same rule as the performer: the lyrics marker removes the lyrics row entirely.
        if (uspavanka.getLyrics().equals(Staticke.identifikator_pesma_nema_lyrics)) {
            aboutLyrics.setVisibility(View.GONE);
        } else {
            aboutLyrics.setText(uspavanka.getLyrics());
        }

        // The root must be focusable and focused to receive key events; otherwise the Back
        // listener never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Only notifies the activity. Returning false lets the dialog's normal Back
                    // handling close it.
                    VratiRoditelja().UgasenCustomDijalogAbout();
                    return false; // pass on to be processed as normal
                }

                return false;
            }
        });
        return view;
    }

    //Vraca aktivnost, a ako fragment nije zakacen vraca sacuvanog roditelja
    public MainActivity VratiRoditelja() {
        // The cast assumes the host is MainActivity.
        MainActivity roditelj = (MainActivity) getActivity();
        if (roditelj == null) {
            roditelj = Staticke.roditeljfragmenata;
        }
        return roditelj;
    }

    private void UgasiAboutView() {
        MainActivity roditelj = VratiRoditelja();

        roditelj.UgasenCustomDijalogAbout();
        // Allowing state loss lets the close work even after the activity has saved its state; the
        // dismissal is then not restored.
        dismissAllowingStateLoss();
    }

}
