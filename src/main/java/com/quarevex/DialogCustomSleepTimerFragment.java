/*
 * Shows a frameless, translucent sleep-timer dialog that lists choices from a SleepTimeAdapter and
 * offers set, cancel and close buttons. Only the set button calls UkljuciSleepTimer on the hosting
 * MainActivity before closing, while cancel and close just close. Every button closes through
 * UgasiSleepTimerView, which notifies the activity via UgasenCustomDijalogSleepTimer and then
 * dismisses with state loss allowed. The back key only sends that notification. VratiRoditelja
 * finds the host and falls back to a static reference.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.SleepTimeAdapter;
import com.dorrorix.music.Staticke;

public class DialogCustomSleepTimerFragment extends DialogFragment {

    ListView sleepTimerList;
    Button setSleepTimerBtn, coliderButton, cancelSleepTimer;
    RelativeLayout rlWrapper;
    SleepTimeAdapter stAdapter;

    /**
     * The framework calls the empty constructor when it recreates the fragment, so the style setup
     * lives here, and with the frame removed the layout draws the whole dialog.
     */
    public DialogCustomSleepTimerFragment() {
        // Use empty constructor for default constructor
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    //Ovo je dodato da bi se omogucilo lakse prosledljivanje prarametara raznih varijabli
    //Finish je da se on pozove kada ho zelimo da prosledimo varijable
    public static DialogCustomSleepTimerFragment newInstance(String title) {
        DialogCustomSleepTimerFragment frag = new DialogCustomSleepTimerFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_sleep_timer_dialog, container);
        sleepTimerList = (ListView) view.findViewById(R.id.sleeplistView);

        setSleepTimerBtn = (Button) view.findViewById(R.id.set_timer_btn);
        setSleepTimerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is switched on before the dialog closes, so UkljuciSleepTimer runs
                // while this fragment is still attached and showing.
                VratiRoditelja().UkljuciSleepTimer();
                UgasiSleepTimerView();

            }
        });

        coliderButton = (Button) view.findViewById(R.id.colider_btn_sleep_timer);
        coliderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiSleepTimerView();

            }
        });

        rlWrapper = (RelativeLayout) view.findViewById(R.id.sleepTimerWrap);
        // An empty listener makes the wrapper clickable, so taps inside it are consumed rather
        // than passed through.
        rlWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        cancelSleepTimer = (Button) view.findViewById(R.id.cancel_timer_btn);
        cancelSleepTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiSleepTimerView();
            }
        });

        // The adapter gets the activity as its context, and if the fragment is not yet attached,
        // the static fallback in VratiRoditelja supplies it.
        stAdapter = new SleepTimeAdapter(VratiRoditelja());
        sleepTimerList.setAdapter(stAdapter);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // This is only a notification, and returning false lets the dialog's default
                    // back handling go ahead.
                    VratiRoditelja().UgasenCustomDijalogSleepTimer();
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
            // This is used when getActivity returns null, and callers use the result without a
            // null check.
            roditelj = Staticke.roditeljfragmenata;
        }
        return roditelj;
    }


    private void UgasiSleepTimerView() {
        MainActivity roditelj = VratiRoditelja();

        roditelj.UgasenCustomDijalogSleepTimer();
        // This is allowed even after the host has saved its state, where plain dismiss would throw
        // IllegalStateException.
        dismissAllowingStateLoss();
    }

}
