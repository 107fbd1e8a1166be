/*
 * Shows a frameless, translucent no-internet dialog. Its close button, OK button and back key all
 * lead out of it, and its settings button first opens the system Wi-Fi settings screen. Every exit
 * path reports the closing to the hosting MainActivity through UgasenCustomDijalogNoInternet, and
 * the button-driven paths then dismiss the fragment with state loss allowed. The host is found
 * through VratiRoditelja, which falls back to a shared static reference when the fragment is
 * detached.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

public class DialogCustomNoInternetFragment extends DialogFragment {

    RelativeLayout noInternetWrap;
    Button coliderButtonNoInternet, buttonOK, buttonSettings;


    /**
     * STYLE_NO_FRAME with a translucent theme drops the standard dialog frame, so the inflated
     * layout supplies the whole visible dialog.
     */
    public DialogCustomNoInternetFragment() {
        // Use empty constructor for default constructor
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    //Ovo je dodato da bi se omogucilo lakse prosledljivanje prarametara raznih varijabli
    //Finish je da se on pozove kada ho zelimo da prosledimo varijable
    public static DialogCustomNoInternetFragment newInstance(String title) {
        DialogCustomNoInternetFragment frag = new DialogCustomNoInternetFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_no_internet_dialog, container);
        noInternetWrap = (RelativeLayout) view.findViewById(R.id.noInternetWrap);
        // An empty listener still makes the panel clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        noInternetWrap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        coliderButtonNoInternet = (Button) view.findViewById(R.id.colider_btn_no_internet);
        coliderButtonNoInternet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiNoInternetView();
            }
        });

        buttonOK = (Button) view.findViewById(R.id.ok_button);
        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiNoInternetView();
            }
        });

        buttonSettings = (Button) view.findViewById(R.id.settings_button);
        buttonSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The settings activity is started while the fragment is still attached, because
                // Fragment.startActivity throws IllegalStateException once detached, so this call
                // must come before the dismiss.
                PodigniSettingsIntent();
                UgasiNoInternetView();
            }
        });

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // This line only informs the activity, and returning false leaves the back
                    // press to the dialog's normal handling.
                    VratiRoditelja().UgasenCustomDijalogNoInternet();
                    return false; // pass on to be processed as normal
                }

                return false;
            }
        });
        return view;
    }

    //Vraca aktivnost, a ako fragment nije zakacen vraca sacuvanog roditelja
    public MainActivity VratiRoditelja() {
        MainActivity roditelj = (MainActivity) getActivity();
        if (roditelj == null) {
            // getActivity is null before attach and after detach, and callers dereference the
            // result without a check, so one of the two sources must be set.
            roditelj = Staticke.roditeljfragmenata;
        }
        return roditelj;
    }

    private void UgasiNoInternetView() {
        MainActivity roditelj = VratiRoditelja();

        roditelj.UgasenCustomDijalogNoInternet();
        // Unlike dismiss, this does not throw when called after the host has saved its instance
        // state.
        dismissAllowingStateLoss();
    }

    private void PodigniSettingsIntent() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

}
