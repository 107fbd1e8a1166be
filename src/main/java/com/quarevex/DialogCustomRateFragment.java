/*
 * Shows a frameless, translucent rating prompt whose close, yes and no buttons all take the same
 * path: UgasiRateDijalog tells the hosting MainActivity through UgasenCustomDijalogRate and then
 * dismisses the fragment. The back key only notifies the activity and leaves dismissal to the
 * dialog's default handling. The host comes from VratiRoditelja, which uses a shared static
 * reference when the fragment has no activity.
 */
package com.quarevex;

import android.os.Bundle;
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

public class DialogCustomRateFragment extends DialogFragment {

    RelativeLayout rateWrap;
    Button coliderButtonRate, buttonYes, buttonNo;


    /**
     * No frame plus a translucent theme means the inflated layout draws the entire dialog.
     */
    public DialogCustomRateFragment() {
        // Use empty constructor for default constructor
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    //Ovo je dodato da bi se omogucilo lakse prosledljivanje prarametara raznih varijabli
    //Finish je da se on pozove kada ho zelimo da prosledimo varijable
    public static DialogCustomRateFragment newInstance(String title) {
        DialogCustomRateFragment frag = new DialogCustomRateFragment();
        Bundle args = new Bundle();
        // The title travels in the arguments bundle, which the framework keeps across fragment
        // recreation, unlike a constructor parameter.
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_rate_dialog, container);
        rateWrap = (RelativeLayout) view.findViewById(R.id.rateWrap);
        // Giving the panel a listener, even an empty one, makes it clickable, so taps inside are
        // consumed rather than passed to views under it.
        rateWrap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        coliderButtonRate = (Button) view.findViewById(R.id.colider_btn_rate);
        coliderButtonRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiRateDijalog();
            }
        });

        buttonNo = (Button) view.findViewById(R.id.no_button);
        buttonNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiRateDijalog();
            }
        });

        buttonYes = (Button) view.findViewById(R.id.yes_button);
        buttonYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UgasiRateDijalog();
            }
        });


        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // The activity is notified here, and returning false lets the back press still
                    // reach the dialog's default handling.
                    VratiRoditelja().UgasenCustomDijalogRate();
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
            // This fallback is used when getActivity is null, as before attachment or after
            // detachment.
            roditelj = Staticke.roditeljfragmenata;
        }
        return roditelj;
    }

    private void UgasiRateDijalog() {
        MainActivity roditelj = VratiRoditelja();

        roditelj.UgasenCustomDijalogRate();
        // Allowing state loss avoids the IllegalStateException that plain dismiss throws after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }

}
