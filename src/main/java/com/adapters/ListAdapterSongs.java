/*
 * Binds the songs list, where each element is either a song row or an ad slot. getView picks the
 * branch by element ID. Ad slots borrow a view from MainActivity's native ads manager, or fall
 * back to its house ads manager. Song rows read shared preferences, Staticke and the parent
 * activity to show playing, loading, download and offline state. Taps go back to the fragment
 * through FragmentListSongsadapterInterface, which must be set before the list first draws,
 * because getView calls it on every row.
 */
package com.adapters;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenor.HouseAds.HouseAdItem;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;
import com.download.helper.MarkableImageView;
import com.quarevex.SongsFragment;

import java.util.ArrayList;

/**
 * The songs list. Song rows bind as FavoritesFragment's rows do, calling the fragment through
 * FragmentListSongsadapterInterface. Ad slots (ID 0) show the slot's loaded native ad, else a
 * house ad, else nothing.
 */
public class ListAdapterSongs extends BaseAdapter {

    /**
     * Callbacks into the hosting fragment; the adapter keeps no playback state of its own and asks
     * through these.
     */
    public interface FragmentListSongsadapterInterface {
        void PustiZaustaviPesmu(int pozicijaLista);
        void ZaustaviAnimacijuEquilizer(ImageView imVi);
        void PokreniAnimacijuUcitavanjeElementListe(ImageView imVi);
        void UpaliMoreOptionsView(int pozicijaUuscpavanki);
        MainActivity VratiRoditelja();
    }

    /**
     * Backing list; a row's position is also its item ID and the ad slot position handed to both
     * ad managers.
     */
    private ArrayList<DatabaseElementUspavanka> listaZaAdapter;
    private MainActivity aktivnost;
    private FragmentListSongsadapterInterface fragmentListSongsadapterInterface;

    public ListAdapterSongs(ArrayList<DatabaseElementUspavanka> listaZaAdapter, MainActivity aktivnost) {
        this.listaZaAdapter = listaZaAdapter;
        this.aktivnost = aktivnost;
    }

    public void setFragmentListSongsadapterInterface(FragmentListSongsadapterInterface fragmentListSongsadapterInterface) {
        this.fragmentListSongsadapterInterface = fragmentListSongsadapterInterface;
    }

    /**
     * Replaces the reference to the whole list, then redraws every visible row from it.
     */
    public void listChanged(ArrayList<DatabaseElementUspavanka> listaZaAdapter) {
        this.listaZaAdapter = listaZaAdapter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listaZaAdapter.size();
    }

    @Override
    public Object getItem(int position) {
        return listaZaAdapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // Rows are recycled between song and ad elements, so each branch below resets the
        // visibility and background it touches.
        if (rowView == null) {
            rowView = aktivnost.getLayoutInflater().inflate(R.layout.list_item_song, parent, false);
        }
        // Needs the interface set first; the parent activity supplies resources, preferences and
        // download state for the rest of the row.
        MainActivity roditelj = fragmentListSongsadapterInterface.VratiRoditelja();
        RelativeLayout nativeAdWrapper = (RelativeLayout) rowView.findViewById(R.id.native_ad_wrapper);
        RelativeLayout rootview = (RelativeLayout) rowView.findViewById(R.id.rootView);

        if (listaZaAdapter.get(position).getID() == 0) {
            rootview.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled song row's tap from firing on an ad slot.
            rowView.setOnClickListener(null);
            rowView.setBackgroundColor(roditelj.getResources().getColor(R.color.standard_list_item_background_color_novo));

            // Native ad first, house ad only when this slot has no loaded native ad; for example,
            // position 5 with an unloaded AdMob ad shows the house ad cached for position 5.
            View adView = MainActivity.nativeAdsManager.ReturnNativeAdViewForPosition(position);
            if (adView == null) {
                HouseAdItem houseAdItem = MainActivity.houseAdsManager.ReturnHouseAdItemForPosition(position);
                if (houseAdItem != null) {
                    houseAdItem.IfNotPopulatedPopulateCustomView();
                    adView = houseAdItem.getHouseAdCustomView();
                }
            }
            // A view has one parent, so the ad view leaves its last row before it is added here.
            nativeAdWrapper.removeAllViews();
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                nativeAdWrapper.addView(adView);
                nativeAdWrapper.setVisibility(View.VISIBLE);
            } else {
                nativeAdWrapper.setVisibility(View.GONE);
            }
            return rowView;
        }
        // Undoes an ad row's state in case this view was last used for one.
        nativeAdWrapper.setVisibility(View.GONE);
        rootview.setVisibility(View.VISIBLE);

        final MarkableImageView slikaPom = (MarkableImageView) rowView.findViewById(R.id.photo);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the fragment's shared control wrapper before asking the fragment to play
                // or stop this position.
                SongsFragment.komandniWrappParent.setVisibility(View.VISIBLE);
                fragmentListSongsadapterInterface.PustiZaustaviPesmu(position);
            }
        });
        ImageView moreOptions = (ImageView) rowView.findViewById(R.id.more_options);
        moreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentListSongsadapterInterface.UpaliMoreOptionsView(position);
            }
        });
        RelativeLayout Mask = (RelativeLayout) rowView.findViewById(R.id.mask_for_offline_mode);

        // The mask shows only when the song is not stored locally ("0") and Staticke reports no
        // network, so a downloaded song stays playable offline.
        if (listaZaAdapter.get(position).getSongDownloaded().equals("0") && Staticke.systemIsOnline == false) {
            Mask.setVisibility(View.VISIBLE);
        } else {
            Mask.setVisibility(View.GONE);
        }

        // A tap on the mask opens the parent's no-internet dialog; the listener is set even while
        // the mask is hidden.
        Mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentListSongsadapterInterface.VratiRoditelja().UpaliNoInternetDijalog();
            }
        });

        TextView ime = (TextView) rowView.findViewById(R.id.ime_id);
        ime.setText(listaZaAdapter.get(position).getIme());
        TextView duzina = (TextView) rowView.findViewById(R.id.duzina_id);
        // getPhotoUrl holds a drawable resource ID, which is passed straight to setImageResource.
        slikaPom.setImageResource(listaZaAdapter.get(position).getPhotoUrl());
        duzina.setText(listaZaAdapter.get(position).getDuzina());
        ime.setTextColor(roditelj.getResources().getColor(R.color.colorTextSongName));

        final ImageView eqFinal = (ImageView) rowView.findViewById(R.id.equilaser);
        // Stops whatever animation a recycled row may still run before deciding whether this row
        // is the playing one.
        fragmentListSongsadapterInterface.ZaustaviAnimacijuEquilizer(eqFinal);

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(roditelj);
        // Default 1 when nothing is stored, so with no saved ID the song with ID 1 counts as
        // current while the player is playing.
        int idpustene = defaultSharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        boolean trenutnoSePesmaUcitava = defaultSharedPreferences.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
        // Equalizer and theme colour only while the background player is actually playing and this
        // row's ID matches the stored current ID.
        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) {
            if (listaZaAdapter.get(position).getID() == idpustene) {
                eqFinal.setImageResource(R.drawable.lista_item_play_animation);
                eqFinal.setVisibility(View.VISIBLE);
                // The started animation is kept in a static field, so only the last playing row
                // drawn holds a handle to it.
                Staticke.animacijaSongElementPlay = (AnimationDrawable) eqFinal.getDrawable();
                Staticke.animacijaSongElementPlay.start();
                // Re-posts itself on each pass until the drawable reaches its last frame, then
                // sets the resource again to reset it; any exception ends the loop silently.
                eqFinal.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Staticke.animacijaSongElementPlay.getCurrent() != Staticke.animacijaSongElementPlay.getFrame(Staticke.animacijaSongElementPlay.getNumberOfFrames() - 1)) {
                                eqFinal.post(this);
                            } else {
                                eqFinal.removeCallbacks(this);
                                eqFinal.setImageResource(R.drawable.lista_item_play_animation);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                ime.setTextColor(roditelj.getResources().getColor(R.color.themeMainColor));
            }
        }
        // Checked independently of the playing branch above, so both can apply to the same row
        // while a song is still loading.
        if (trenutnoSePesmaUcitava && Staticke.bckPlayer != null) {
            if (listaZaAdapter.get(position).getID() == idpustene) {
                fragmentListSongsadapterInterface.PokreniAnimacijuUcitavanjeElementListe(eqFinal);
            }
        }

        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

        // An active download shows its current progress on a highlighted background; otherwise
        // progress is zeroed so a recycled row never shows another song's value.
        if (roditelj.proveriDaLiJeDownloadProgressUToku(listaZaAdapter.get(position).getID())) {
            progressBar.setProgress(roditelj.VratitrenutniProgress(listaZaAdapter.get(position).getID()));
            progressBar.setVisibility(View.VISIBLE);
            rowView.setBackgroundColor(roditelj.getResources().getColor(R.color.download_active_list_item_background_color_novo));
        } else {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            rowView.setBackgroundColor(roditelj.getResources().getColor(R.color.standard_list_item_background_color_novo));
        }

        // Downloaded state comes from a fresh database query per row, not from the element's
        // cached flag.
        if (roditelj.bazaUspavanki.isDownloaded(listaZaAdapter.get(position).getID())) {
            slikaPom.setBackgroundColor(roditelj.getResources().getColor(R.color.greeeTheme));
            slikaPom.setChecked(true);
        } else {
            slikaPom.setBackground(null);
            slikaPom.setChecked(false);
        }

        return rowView;
    }
}
