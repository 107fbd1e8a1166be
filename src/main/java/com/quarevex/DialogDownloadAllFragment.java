/*
 * Download-all dialog backed by MainActivity. onCreateView shows the downloaded and not-downloaded
 * counts. Download-all goes through SkiniSvePesme, which requests every song the database reports
 * as not downloaded and sets MainActivity's download-all flag. Cancel-all flags every running
 * download for cancel and clears that flag.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

/**
 * Download-all dialog: shows how many songs are downloaded and how many are left, starts the
 * download of every song left (with the permission and online checks of the more-options
 * dialog) and cancels all running downloads.
 */
public class DialogDownloadAllFragment extends DialogFragment {

    TextView downloadAllText;
    Button downloadAllButton, cancelAllButton, closeButton;

    /**
     * No frame and a translucent theme, so only the inflated layout is drawn.
     */
    public DialogDownloadAllFragment() {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_all, container);
        downloadAllText = (TextView) view.findViewById(R.id.download_all_text);
        MainActivity roditelj = VratiRoditelja();
        // The counts are read once, when the view is made, and do not follow downloads that finish
        // while the dialog is open.
        downloadAllText.setText(getString(R.string.download_all_counts,
                roditelj.returnNumberDownloaded(), roditelj.returnNumberOfNotDownloaded()));

        downloadAllButton = (Button) view.findViewById(R.id.download_all_button);
        downloadAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SkiniSvePesme();
            }
        });

        cancelAllButton = (Button) view.findViewById(R.id.cancel_all_button);
        cancelAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity roditelj = VratiRoditelja();
                // Flags every running download. Each one ends later on the main thread with
                // downloadCanceled, so the downloads are still listed as running right after this
                // returns.
                roditelj.getSongsDownloadManager().PrekiniDownloadSvihPesama();
                roditelj.setDownloadAllstarted(false);
            }
        });

        closeButton = (Button) view.findViewById(R.id.close_download_all_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing does not stop downloads; they keep running in the download manager.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * Does nothing while the permission request is pending; offline only a short toast is shown.
     */
    public void SkiniSvePesme() {
        MainActivity roditelj = VratiRoditelja();
        if (roditelj.IsPermissionsForDownloadSongsAllowed()) {
            if (roditelj.isOnline()) {
                // Each not-yet-downloaded song id goes through MainActivity.SkiniPesmu, one call
                // per song. An empty list still sets the flag below.
                for (DatabaseElementUspavanka pesma : roditelj.bazaUspavanki.vratiSveNeDownloadovane()) {
                    roditelj.SkiniPesmu(pesma.getID());
                }
                roditelj.setDownloadAllstarted(true);
            } else {
                Toast.makeText(roditelj, roditelj.getResources().getString(R.string.nema_interneta), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Vraca aktivnost, a ako fragment nije zakacen vraca sacuvanog roditelja
    public MainActivity VratiRoditelja() {
        // The cast assumes the host is MainActivity; the stored fallback covers calls made after
        // the fragment is detached.
        MainActivity roditelj = (MainActivity) getActivity();
        if (roditelj == null) {
            roditelj = Staticke.roditeljfragmenata;
        }
        return roditelj;
    }

}
