/*
 * Shows the favourite songs as a filtered list with a player control panel, a collapsible volume
 * bar, a search box and one ad slot, all inside a support Fragment. Each list refresh first asks
 * the parent activity (VratiRoditelja) to load the favourites into its listaUspavanki. The refresh
 * then copies those entries into listaZaAdapter, filtering by the search text and, when offline,
 * moving entries whose getSongDownloaded() is "1" to the front. ListAdapterSongs draws rows from
 * listaZaAdapter and reads the current song id and loading flag from default SharedPreferences.
 * Control clicks write shuffle and repeat modes to those preferences and call MainActivity
 * methods, while the activity calls the public methods below for download, ad and network changes.
 * onCreateView must run before onResume, Refresh or the download callbacks, because they use the
 * views and the adapter it creates.
 */
package com.quarevex;

import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.download.helper.MarkableImageView;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;
import com.bridenor.HouseAds.HouseAdItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The static fields la, komandniWrappParent and timer are reassigned on every onCreateView, so
 * they point at the views of the instance created most recently.
 */
public class FavoritesFragment extends Fragment {


    ImageView buttonNextImageView, loopIcon, tab_indicator_search, shuffleImage, volumeImgBtn, repeatImage, playStopDugme, tabIndkatorAllSongs, tabIndikatorFavorites;
    RelativeLayout allSongsButton, favoritesButton, nativeAdWrapper, nativeFavWrapper, nativeFavWrapperWrapper,
            searchButton, searchBar, moreAppsButton, NoFavWrap;
    ListView lv;
    RelativeLayout rootview;
    View divider;
    LinearLayout wrapperShuffle, wrapperPrevious, wrapperTimer, wrapperVolumeBar, wrapperRepeat, wrapperNext;
    /**
     * The two flags track the volume bar: NaDno means the bar is hidden and NaVrh means it is
     * open. Both are false while a slide animation runs, so clicks on the volume button are
     * ignored until the animation ends.
     */
    boolean volumePostavljenNaDno, volumePostavljenNaVrh;
    public SeekBar volControl;
    RelativeLayout volBarWrappParent;
    public static RelativeLayout komandniWrappParent;
    SharedPreferences sp;
    public static ListAdapterSongs la;
    TextView playTxt;
    /**
     * Holds the rows the adapter shows. A refresh replaces it with a new list, and the adapter
     * reads the field on each call, so the new contents take effect after notifyDataSetChanged.
     */
    ArrayList<DatabaseElementUspavanka> listaZaAdapter;
    TextView search_label_tx, songs_tab_txt, favorites_tab_txt;
    private EditText editTextSB;
    public static ImageView timer;

    /**
     * The fragment starts with neither volume flag set; onCreateView then marks the bar as hidden.
     */
    public FavoritesFragment() {
        listaZaAdapter = new ArrayList<>();
        volumePostavljenNaDno = false;
        volumePostavljenNaVrh = false;
    }

    @Override
    public void onResume() {
        // Picks the grey or black timer icon from the stored sleep-timer flag, which defaults to
        // off when the key is absent.
        sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        if (sp.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false) == false) {
            timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
        } else {
            timer.setImageResource(R.drawable.ic_timer_black_36dp);
        }
        // Clearing the search box drops any filter left from an earlier visit. The explicit null
        // refresh then rebuilds the full favourites list.
        editTextSB.setText("");
        RefreshListeNaOsnovuTerminnaPretrage(null);
        VratiRoditelja().SetActionBarIconPatch();
        super.onResume();
    }

    /**
     * Rebuilds listaZaAdapter from the parent's listaUspavanki. A null or empty s means no filter.
     * After the list is rebuilt, if playback is running offline and the current song is not
     * downloaded, the song is stopped and the next one is started.
     */
    private void RefreshListeNaOsnovuTerminnaPretrage(CharSequence s) {
        // This must run before the loop, because the loops read listaUspavanki, which this call
        // fills with favourites.
        VratiRoditelja().PodesiNizUspavanki(Staticke.ID_FAVORITES_FRAGMENT);
        // A fresh list is used, so entries from the previous search never survive into the new
        // one.
        listaZaAdapter = new ArrayList<>();

        if (s != null && s.toString().equals("") == false) {
            // loopIcon is found in onCreateView; the check covers refreshes that arrive before
            // that.
            if (loopIcon != null) loopIcon.setImageResource(R.drawable.search_pressed);
            // Pattern.quote makes the search text literal, and CASE_INSENSITIVE plus find() match
            // it anywhere in the name. For example "moon" matches "Blue Moon", and "a.b" matches
            // only the three characters a, dot, b.
            Pattern patternZaPretragu = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
            // Next insert slot for downloaded songs when offline. Example: offline list A(0),
            // B(1), C(1), D(0) gives B at 0, C at 1, then A and D appended, so the rows read B, C,
            // A, D.
            int indeksZaListuDaProizmemoOfflineSong = 0;
            for (int i = 0; i < VratiRoditelja().listaUspavanki.size(); i++) {
                Matcher matcherpatternZaPretragu = patternZaPretragu.matcher(VratiRoditelja().listaUspavanki.get(i).getIme());
                if (matcherpatternZaPretragu.find()) {
                    Log.i("test_visibility", "prolaz 1 za indeks " + i);
                    // Online, matching songs keep the order of listaUspavanki.
                    if (Staticke.systemIsOnline) listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                    else {
                        if (VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                            listaZaAdapter.add(indeksZaListuDaProizmemoOfflineSong, VratiRoditelja().listaUspavanki.get(i));
                            indeksZaListuDaProizmemoOfflineSong++;
                        } else {
                            listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                        }
                    }
                } else {
                    Log.i("test_visibility", "prolaz 2 za indeks " + i);
                }
            }
        } else {

            if (loopIcon != null) loopIcon.setImageResource(R.drawable.search_normal);
            Log.i("test_visibility", "prolaz 3");
            int indeksZaListuDaProizmemoOfflineSong = 0;
            for (int i = 0; i < VratiRoditelja().listaUspavanki.size(); i++) {
                if (Staticke.systemIsOnline) listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                else {
                    if (VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")) {
                        listaZaAdapter.add(indeksZaListuDaProizmemoOfflineSong, VratiRoditelja().listaUspavanki.get(i));
                        indeksZaListuDaProizmemoOfflineSong++;
                    } else {
                        listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                    }
                }
            }

        }
        // la is null until onCreateView creates the adapter, so refreshes before that only rebuild
        // the list.
        if (la != null) la.notifyDataSetChanged();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        // With no stored id, song id 1 is looked up.
        int idpustene = defaultSharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        DatabaseElementUspavanka trenutnoPustena = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(idpustene);

        // Only checked offline and only while bckPlayer is playing. A current song whose flag is
        // "0" is stopped and playback moves to the next one.
        if (Staticke.systemIsOnline == false && Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) {
            //testiramo da li ovaj element nije ima zabranu da se pusti
            if (trenutnoPustena.getSongDownloaded().equals("0")) {
                VratiRoditelja().ZaustaviPesmu();
                VratiRoditelja().PustiSledecu();
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // postavljam niz sa uspavankama na favorites niz
        VratiRoditelja().PodesiNizUspavanki(Staticke.ID_FAVORITES_FRAGMENT);
        View rv = inflater.inflate(R.layout.fragment_songs, container, false);
        divider = rv.findViewById(R.id.divider);
        volControl = (SeekBar) rv.findViewById(R.id.seekBar);
        nativeFavWrapper = (RelativeLayout) rv.findViewById(R.id.nativeFavWrapper);
        nativeFavWrapperWrapper = (RelativeLayout) rv.findViewById(R.id.nativeFavWrapperWrapepr);
        // The seek bar range matches the parent's maxVolume, so its progress values are passed to
        // PodesiVolume unchanged.
        volControl.setMax(VratiRoditelja().maxVolume);
        volBarWrappParent = (RelativeLayout) rv.findViewById(R.id.volume_bar_wrapper);
        komandniWrappParent = (RelativeLayout) rv.findViewById(R.id.RLzaPlayer);
        // The control panel is only forced visible when something is already playing. Otherwise
        // the layout's own visibility stays until a row is tapped.
        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying())
            komandniWrappParent.setVisibility(View.VISIBLE);
        // The volume bar starts hidden, so the first click on the volume button opens it.
        volumePostavljenNaDno = true;
        CallNativeAds();


        //podesimo da se postavlja trenutni nivo volume-a!
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                volControl.setProgress(VratiRoditelja().curVolume);

            }
        });

        volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the volume. The programmatic setProgress above
                // does not call PodesiVolume back.
                if (fromUser) {
                    VratiRoditelja().PodesiVolume(progress, Staticke.TAG_SONGS_FRAGMENT);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playTxt = (TextView) rv.findViewById(R.id.playTxt);

        playStopDugme = (ImageView) rv.findViewById(R.id.play_stop_img_btn);
        playStopDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VratiRoditelja().prikaziSeekBar = true;
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                boolean trenutnoSePesmaUcitava = defaultSharedPreferences.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
                int idpustene = defaultSharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
                if (trenutnoSePesmaUcitava) {
                    VratiRoditelja().ZaustaviPesmu();
                    playTxt.setText(R.string.pause_text_label);
                } else {
                    if (IsBckPlayerPlaying()) {
                        VratiRoditelja().PauzirajPesmu();
                        playStopDugme.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
                        playTxt.setText(R.string.pause_text_label);
                    } else {
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0).apply();
                        VratiRoditelja().NastaviPesmuIliPustiIzPocetka(idpustene);
                        playStopDugme.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
                        playTxt.setText(R.string.play);
                    }
                }
            }
        });


        //definisemo tajmer dugme
        wrapperTimer = (LinearLayout) rv.findViewById(R.id.wrapper_timer);
        timer = (ImageView) rv.findViewById(R.id.timer_img_btn);

        sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        // With the timer off the dialog for setting a timer opens. With it on, the dialog for the
        // running timer opens instead.
        wrapperTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sp.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false) == false) {
                    UpaliSleepTimerView();
                } else {
                    VratiRoditelja().PrikaziDijalogSleepTimerUpaljen();
                }
            }
        });

        wrapperShuffle = (LinearLayout) rv.findViewById(R.id.wrapper_shuffle);
        wrapperShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                // Shuffle toggles between 0 and 1, and any other stored value resets to 0. Turning
                // shuffle on also clears repeat-one (2), since the two modes are kept apart.
                switch (defaultSharedPreferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0)) {
                    case 0:
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 1).apply();
                        // shuffle i ponavljanje jedne pesme ne mogu zajedno
                        if (defaultSharedPreferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0) == 2) {
                            defaultSharedPreferences.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        }
                        break;
                    case 1:
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        break;
                    default:
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        break;
                }

                // apply() updates the in-memory preferences at once, so the icons redrawn here
                // already see the new modes.
                UpdateujKomandniInterfejs();
            }
        });
        shuffleImage = (ImageView) rv.findViewById(R.id.shuffle_img_btn);

        volumeImgBtn = (ImageView) rv.findViewById(R.id.volume_img_btn);
        wrapperRepeat = (LinearLayout) rv.findViewById(R.id.wrapper_repeat);
        wrapperRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                // Repeat cycles 0 to 2 to 1 to 0, and unknown values reset to 0. Example: repeat 0
                // with shuffle 1 becomes repeat 2 with shuffle 0. The next click gives repeat 1
                // and the one after gives repeat 0.
                switch (defaultSharedPreferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0)) {
                    case 0:
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 2).apply();
                        if (defaultSharedPreferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0) == 1) {
                            defaultSharedPreferences.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        }
                        break;
                    case 1:
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        break;
                    case 2:
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 1).apply();

                        break;
                    default:
                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        break;
                }
                UpdateujKomandniInterfejs();
            }
        });

        repeatImage = (ImageView) rv.findViewById(R.id.repeat_img_btn);
        loopIcon = (ImageView) rv.findViewById(R.id.loop_icon);
        wrapperVolumeBar = (LinearLayout) rv.findViewById(R.id.wrapper_volume);
        wrapperVolumeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When both flags are false a slide is in progress and the click does nothing.
                if (volumePostavljenNaDno) {
                    UpaliVolumeBar();
                } else if (volumePostavljenNaVrh) {
                    UgasiVolumeBar();
                }
            }
        });
        wrapperPrevious = (LinearLayout) rv.findViewById(R.id.wrapper_previous);
        wrapperPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VratiRoditelja().PustiPrethodnu();
            }
        });
        wrapperNext = (LinearLayout) rv.findViewById(R.id.wrapper_next);
        wrapperNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                VratiRoditelja().PustiSledecu();

            }
        });


        NoFavWrap = (RelativeLayout) rv.findViewById(R.id.NoFavWrap);
        // Hidden until PodesiNoFavView decides from the favourites count.
        NoFavWrap.setVisibility(View.INVISIBLE);

        //tab textovi
        tabIndkatorAllSongs = (ImageView) rv.findViewById(R.id.tabIndicatorAllSongs);
        tabIndikatorFavorites = (ImageView) rv.findViewById(R.id.tabIndicatorFavorites);
        songs_tab_txt = (TextView) rv.findViewById(R.id.songs_tab_txt_id);
        favorites_tab_txt = (TextView) rv.findViewById(R.id.favorites_tab_txt_id);
        songs_tab_txt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
        favorites_tab_txt.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
        tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_active);

        tab_indicator_search = (ImageView) rv.findViewById(R.id.tab_indicator_search);

        searchBar = (RelativeLayout) rv.findViewById(R.id.searchBar);
        lv = (ListView) rv.findViewById(R.id.listView);

        moreAppsButton = (RelativeLayout) rv.findViewById(R.id.moreAppsButton);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().moreApps();
            }
        });
        playStopDugme = (ImageView) rv.findViewById(R.id.play_stop_img_btn);
        // Three cases decide what the button does. If a song is loading it is stopped. If it is
        // playing it is paused. Otherwise source 1 is recorded and the stored song is resumed or
        // started from its beginning.
        playStopDugme.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                boolean trenutnoSePesmaUcitava = defaultSharedPreferences.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
                int idpustene = defaultSharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
                if (trenutnoSePesmaUcitava) {
                    VratiRoditelja().ZaustaviPesmu();
                } else {
                    if (IsBckPlayerPlaying()) {
                        VratiRoditelja().PauzirajPesmu();
                    } else {

                        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 1).apply();
                        VratiRoditelja().NastaviPesmuIliPustiIzPocetka(idpustene);

                    }
                }
            }


        });

        allSongsButton = (RelativeLayout) rv.findViewById(R.id.allSongsButton);
        allSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VratiRoditelja().UbaciFragmentAllSongs();

                // The tab icon is chosen from the indicator's current visibility after the
                // fragment switch is requested.
                if (tabIndkatorAllSongs.getVisibility() == View.VISIBLE) {
                    tabIndkatorAllSongs.setImageResource(R.drawable.footer_songs_icon_inactive);
                } else {
                    tabIndkatorAllSongs.setImageResource(R.drawable.footer_songs_icon_active);
                }
            }
        });

        favoritesButton = (RelativeLayout) rv.findViewById(R.id.favoritesButton);
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VratiRoditelja().UbaciFragmentFavorites();

                if (tabIndikatorFavorites.getVisibility() == View.VISIBLE) {
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_inactive);
                } else {
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_active);
                }
            }
        });
        //loop_icon
        loopIcon = (ImageView) rv.findViewById(R.id.loop_icon);
        search_label_tx = (TextView) rv.findViewById(R.id.search_label_tx);
        searchButton = (RelativeLayout) rv.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding the search bar leaves its text, and so the filter, in place.
                if (searchBar.getVisibility() == View.VISIBLE) {
                    searchBar.setVisibility(View.GONE);
                    search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
                    tab_indicator_search.setImageResource(R.drawable.footer_search_icon_inactive);
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                    search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
                    tab_indicator_search.setImageResource(R.drawable.footer_search_icon_active);
                }
            }
        });

        // Kept in a static field so other code can reach the adapter; it is replaced each time the
        // view is created.
        la = new ListAdapterSongs();
        lv.setAdapter(la);

        View footer = new View(VratiRoditelja());
        // Adds a 400 px blank row, in the list background colour, after the last song. A footer
        // does not shift the positions that returnListItemView computes.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400);
        footer.setLayoutParams(lp);
        footer.setBackgroundColor(getResources().getColor(R.color.standard_list_item_background_color_novo));
        lv.addFooterView(footer);

        buttonNextImageView = (ImageView) rv.findViewById(R.id.next_img_btn);
        buttonNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().PustiSledecu();
            }
        });


        editTextSB = (EditText) rv.findViewById(R.id.editTxtSB);
        editTextSB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //kada se promeni tekst mozemo da osvezimo listu i prikazemo samo takve iteme
                Log.i("test_visibility", "vrednost textedita je " + s);
                // Every keystroke rebuilds the list from scratch with the full current text.
                RefreshListeNaOsnovuTerminnaPretrage(s);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTextSB.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter on key-down hides the soft keyboard, clears focus and consumes the event.
                // All other keys are left to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputManager = (InputMethodManager)
                            VratiRoditelja().getSystemService(VratiRoditelja().INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(VratiRoditelja().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    editTextSB.clearFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });


        // The order matters. Refresh calls la.notifyDataSetChanged, and UpdateujKomandniInterfejs
        // uses repeatImage and shuffleImage, so both run only after the adapter and views exist.
        PodesiNoFavView();
        Refresh();
        UpdateujKomandniInterfejs();
        return rv;
    }

    /**
     * divider is only set once the view is created, so calls before that do nothing.
     */
    private void SetDividerHeight(int px) {
        if (divider != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            params.height = px;
            divider.setLayoutParams(params);
        }
    }

    // called after creating the view and whenever native ads finish loading or are destroyed
    public void CallNativeAds() {

        // The divider collapses first and only gets 2 px when an ad is actually placed. An empty
        // slot therefore shows no line.
        SetDividerHeight(0);

        // A loaded native ad takes priority. Otherwise the house ad for position 1 is used, and
        // with neither the ad wrapper is hidden.
        if (MainActivity.nativeAdsFavoritesModel.isNativeAdLoaded() == true) {
            MainActivity.nativeAdsFavoritesModel.returnViewForInflatingInAdapter();
            InsertNativeInstallAdInView(nativeFavWrapper);
            nativeFavWrapper.setVisibility(View.VISIBLE);
            SetDividerHeight(2);


        } else {

            //ovde treba da ubacim house ads
            HouseAdItem tempHA = MainActivity.houseAdsManager.ReturnHouseAdItemForPosition(1);
            if (tempHA != null) {
                InsertHouseAd(tempHA, nativeFavWrapper);
                if (nativeFavWrapper != null) {
                    nativeFavWrapper.setVisibility(View.VISIBLE);

                }
                SetDividerHeight(2);
            } else {
                if (nativeFavWrapper != null) {
                    nativeFavWrapper.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Both ad callbacks simply rerun the slot selection, so the slot always reflects the current
     * ad state.
     */
    public void NativeAdsLoaded() {
        CallNativeAds();
    }

    public void NativeAdDestroyed() {
        CallNativeAds();
    }

    /**
     * A View can have only one parent, so the ad view is detached from any previous container
     * before it is added. When it has no parent, or the container is empty, the thrown exception
     * is ignored.
     */
    private void InsertNativeInstallAdInView(RelativeLayout adContainer) {
        if (MainActivity.nativeAdsFavoritesModel != null) {
            View adView = MainActivity.nativeAdsFavoritesModel.returnViewForInflatingInAdapter();


            try {
                ((ViewGroup) adView.getParent()).removeView(adView);
            } catch (Exception e) {
            }


            try {
                adContainer.removeAllViews();
            } catch (Exception e) {
            }

            adContainer.addView(adView);
        }
    }

    /**
     * The custom view is fetched and filled if needed. It is then detached from any old parent,
     * because addView would otherwise throw for a view that already has one.
     */
    private void InsertHouseAd(HouseAdItem houseAdItem, RelativeLayout adContainer) {

        View houseAdView = houseAdItem.getHouseAdCustomView();
        houseAdItem.IfNotPopulatedPopulateCustomView();

        try {
            ((ViewGroup) houseAdView.getParent()).removeView(houseAdView);
        } catch (Exception e) {
        }


        try {
            adContainer.removeAllViews();
        } catch (Exception e) {
        }
        // removeAllViews above is inside a try, so a null container only fails here and is
        // skipped.
        if (adContainer != null) {
            adContainer.addView(houseAdView);
        }
    }


    /**
     * Reports false when no background player exists yet.
     */
    private boolean IsBckPlayerPlaying() {
        if (Staticke.bckPlayer != null) {
            return Staticke.bckPlayer.isPlaying();
        } else {
            return false;
        }

    }

    /**
     * Falls back to Staticke.roditeljfragmenata when the fragment is not attached, for example in
     * callbacks that arrive after detach. Every activity call in this class goes through this
     * method.
     */
    public MainActivity VratiRoditelja() {
        MainActivity ma = (MainActivity) getActivity();
        if (ma == null) {
            return Staticke.roditeljfragmenata;
        } else {
            return ma;
        }

    }

    // refresh list
    //pozivamo kada bude bio promenjen status mreze pa da se osvezi lista u ovom fragmentu
    public void OsveziStanjeListeZbogPromeneStanjamreze() {
        // The current search text is reapplied, so a network change re-sorts and re-masks rows
        // without dropping the user's filter.
        if (editTextSB != null && editTextSB.getText().toString() != null) {
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        } else {
            RefreshListeNaOsnovuTerminnaPretrage(null);
        }

    }

    //metoda sluzi za updatiranje komandnog interfejsa repeat i shuffle inetck za sistemski(roditeljski) interfejs
    public void UpdateujKomandniInterfejs() {
        // Redraws the repeat icon (0 grey, 1 black, 2 repeat-one) and the shuffle icon (0 grey, 1
        // black) from preferences. Any other stored value leaves the icon as it was. The parent's
        // matching controls are then updated.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());

        switch (defaultSharedPreferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0)) {
            case 0:
                repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
                break;
            case 1:
                repeatImage.setImageResource(R.drawable.ic_repeat_black_36dp);
                break;
            case 2:
                repeatImage.setImageResource(R.drawable.ic_repeat_one_black_36dp);
                break;
        }
        switch (defaultSharedPreferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0)) {
            case 0:
                shuffleImage.setImageResource(R.drawable.ic_shuffle_grey600_36dp);

                break;
            case 1:
                shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
                break;
        }
        VratiRoditelja().UpdateujKomandniInterfejsRoditelj();

    }

    /**
     * Redraws the same icons without calling the parent. If the image views are not created yet,
     * the exception is caught and nothing changes.
     */
    public void RefreshKomandniInterfejsEksterno() {
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());

            switch (defaultSharedPreferences.getInt(Staticke.KLJUC_REPEAT_MODE, 0)) {
                case 0:
                    repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
                    break;
                case 1:
                    repeatImage.setImageResource(R.drawable.ic_repeat_black_36dp);
                    break;
                case 2:
                    repeatImage.setImageResource(R.drawable.ic_repeat_one_black_36dp);
                    break;
            }
            switch (defaultSharedPreferences.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0)) {
                case 0:
                    shuffleImage.setImageResource(R.drawable.ic_shuffle_grey600_36dp);

                    break;
                case 1:
                    shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
                    break;
            }
        } catch (Exception e) {

        }
    }


    public class ListAdapterSongs extends BaseAdapter {


        @Override
        public int getCount() {
            // The row count follows listaZaAdapter, which the refresh methods replace.
            return listaZaAdapter.size();
        }

        @Override
        public String getItem(int i) {
            return "bilosta";
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {
            // Rows are recycled, so every visual state below is set in both branches. A reused row
            // would otherwise keep the previous song's mask, highlight, progress or mark.
            if (rowView == null) {
                rowView = (VratiRoditelja().getLayoutInflater()).inflate(R.layout.list_item_song, parent, false);
            }
            nativeAdWrapper = (RelativeLayout) rowView.findViewById(R.id.native_ad_wrapper);
            rootview = (RelativeLayout) rowView.findViewById(R.id.rootView);
            final MarkableImageView slikaPom = (MarkableImageView) rowView.findViewById(R.id.photo);
            // A new listener is bound on each call with this row's position. Tapping shows the
            // control panel and starts or stops that song.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    komandniWrappParent.setVisibility(View.VISIBLE);
                    PustiZaustaviPesmu(position);

                }
            });
            ImageView moreOptions = (ImageView) rowView.findViewById(R.id.more_options);
            moreOptions.setOnClickListener(new MoreoptionsClickListener(position));
            RelativeLayout Mask = (RelativeLayout) rowView.findViewById(R.id.mask_for_offline_mode);

            // Offline, a song whose downloaded flag is "0" is covered by the mask, and tapping the
            // mask opens the no-internet dialog.
            if(listaZaAdapter.get(position).getSongDownloaded().equals("0")&& Staticke.systemIsOnline==false){
                Mask.setVisibility(View.VISIBLE);
            } else{
                Mask.setVisibility(View.GONE);
            }

            Mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VratiRoditelja().UpaliNoInternetDijalog();
                }
            });

            //nadjes tekst view u okviru custom view mesta

            TextView ime = (TextView) rowView.findViewById(R.id.ime_id);
            ime.setText(listaZaAdapter.get(position).getIme());
            TextView duzina = (TextView) rowView.findViewById(R.id.duzina_id);
            slikaPom.setImageResource(listaZaAdapter.get(position).getPhotoUrl());
            duzina.setText(listaZaAdapter.get(position).getDuzina());
            ime.setTextColor(VratiRoditelja().getResources().getColor(R.color.colorTextSongName));

            final ImageView eqFinal = (ImageView) rowView.findViewById(R.id.equilaser);
            // The equalizer is reset on every bind. It is restarted only for the row whose id
            // matches the current song, and only while bckPlayer is playing.
            ZaustaviAnimacijuEquilizer(eqFinal);

            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
            int idpustene = defaultSharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
            boolean trenutnoSePesmaUcitava = defaultSharedPreferences.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
            if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) {
                //uspesno smo postavili equ anim, sad je treba pustiti
                if (listaZaAdapter.get(position).getID() == idpustene) {
                    eqFinal.setImageResource(R.drawable.lista_item_play_animation);
                    eqFinal.setVisibility(View.VISIBLE);
                    Staticke.animacijaSongElementPlay = (AnimationDrawable) eqFinal.getDrawable();
                    Staticke.animacijaSongElementPlay.start();
                    // This runnable reposts itself on each pass of the message queue until the
                    // drawable shows its last frame, then stops and reloads the image. If another
                    // bind nulls Staticke.animacijaSongElementPlay, the resulting exception is
                    // caught and the loop ends.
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
                    ime.setTextColor(getResources().getColor(R.color.themeMainColor));
                }
            }
            // While the current song is still loading, its row shows the rotating loader icon
            // instead.
            if (trenutnoSePesmaUcitava && Staticke.bckPlayer != null) {
                if (listaZaAdapter.get(position).getID() == idpustene) {
                    //trenutno se ucitava baš ova pesma
                    PokreniAnimacijuUcitavanjeElementListe(eqFinal);
                }
            }

            ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

            MainActivity roditelj = VratiRoditelja();
            // The parent tracks downloads by song id. A row being downloaded shows its progress
            // and a highlighted background.
            boolean trenutnoSeDownloaduje = roditelj.proveriDaLiJeDownloadProgressUToku(listaZaAdapter.get(position).getID());

            if (trenutnoSeDownloaduje) {

                progressBar.setProgress(roditelj.VratitrenutniProgress(listaZaAdapter.get(position).getID()));
                progressBar.setVisibility(View.VISIBLE);
                //progressBar je progress bar iz wrappera list itema
                rowView.setBackgroundColor(roditelj.getResources().getColor(R.color.download_active_list_item_background_color_novo));
            } else {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                rowView.setBackgroundColor(roditelj.getResources().getColor(R.color.standard_list_item_background_color_novo));
            }


            // Downloaded songs get the theme background and a checked mark. Other songs clear
            // both, so recycled rows never keep the mark.
            if (VratiRoditelja().bazaUspavanki.isDownloaded(listaZaAdapter.get(position).getID())) {
                //postavljamo isti kao sto smo za all songs posto je podesen na mark
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    slikaPom.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    slikaPom.setChecked(true);
                } else {
                    slikaPom.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    slikaPom.setChecked(true);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)

                {
                    slikaPom.setBackground(null);
                    slikaPom.setChecked(false);
                } else {
                    slikaPom.setBackgroundDrawable(null);
                    slikaPom.setChecked(false);
                }
            }

            return rowView;
        }

    }

    /**
     * Holds the adapter position from bind time and opens the more-options dialog for the song at
     * that position.
     */
    class MoreoptionsClickListener implements View.OnClickListener {

        int pos;

        MoreoptionsClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            UpaliMoreOptionsView(pos);

        }
    }

    /**
     * The clicked song's id and source 1 are saved to preferences before the parent shows the
     * dialog.
     */
    public void UpaliMoreOptionsView(int pos) {
        SharedPreferences spzaOvaj = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        spzaOvaj.edit().putInt(
                Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS
                , listaZaAdapter.get(pos).getID()).apply();
        spzaOvaj.edit().putInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 1).apply();
        VratiRoditelja().PrikaziCustomDiajlogMoreOtions();
    }


    public void UpaliSleepTimerView() {
        VratiRoditelja().PrikaziCustomDiajlogSleepTimer();
    }


    //metoda se poziva kada korisnik klikne da sklone pesmu iz liste omiljenih nakon sto je to uradio i ode nazad da prikaze sve pesme
    //treba da se ponovo ucita bez polja sa imenom onoga sto se sklanja
    public void RefreshListeZaSklanjanjeFavorite() {
        // The search text is kept, so removing a favourite refreshes the list without clearing the
        // filter. The empty-favourites view is then rechecked.
        if (editTextSB == null || editTextSB.getText() == null) {
            RefreshListeNaOsnovuTerminnaPretrage(null);
        } else {
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        }
        PodesiNoFavView();
    }

    /**
     * Sets the main button to pause while playing, to the loader while loading, and to play
     * otherwise. Any old loader animation is cleared first so it cannot keep spinning. Rows are
     * then rebound, which needs la to exist.
     */
    public void Refresh() {

        //podesiti stugl dugme play stop prema ispravnosti
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());

        boolean trenutnoSePesmaUcitava = sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
        ZaustaviAnimacijuLoaderGlavniPlay(playStopDugme);

        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) {
            if (playStopDugme != null)
                playStopDugme.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
            if (playTxt != null) playTxt.setText(R.string.pause_text_label);


        } else {
            if (Staticke.bckPlayer != null && trenutnoSePesmaUcitava) {
                PokreniAnimacijuLoaderGlavniPlay(playStopDugme);
                if (playTxt != null) playTxt.setText(R.string.pause_text_label);

            } else {
                if (playStopDugme != null)
                    playStopDugme.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
                if (playTxt != null) playTxt.setText(R.string.play);

            }
        }

        la.notifyDataSetChanged();
        PodesiNoFavView();
    }


    public void PustiZaustaviPesmu(int position) {

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int idpustene = defaultSharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        // Source 1 is recorded before any playback call.
        defaultSharedPreferences.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 1).apply();

        // Tapping the song that is currently loading only stops it.
        if (defaultSharedPreferences.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false) && listaZaAdapter.get(position).getID() == idpustene) {
            VratiRoditelja().ZaustaviPesmu();
        } else {
            VratiRoditelja().ZaustaviPesmu();

            // The play call is skipped only when bckPlayer exists, still reports playing and the
            // tapped id equals the stored id. Example: tapping song 7 while song 3 plays stops 3
            // and plays 7.
            if (Staticke.bckPlayer == null || Staticke.bckPlayer.isPlaying() == false || listaZaAdapter.get(position).getID() != idpustene) {
                VratiRoditelja().PustiPesmu(listaZaAdapter.get(position).getID());
            }
        }

    }


    //metoda koja pokreence animaciju equalizera u list itemu

    public void PokreniAnimacijuEquilizer(final ImageView slikaPom) {

        // The drawable is read and started from a posted runnable, after the image resource has
        // been set. Exceptions inside it are ignored.
        if (slikaPom != null) {
            //pokrecemo animaciju i zavrsavamo kada dodjemo do kraja
            slikaPom.setImageResource(R.drawable.lista_item_play_animation);
            slikaPom.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        slikaPom.setVisibility(View.VISIBLE);
                        Staticke.animacijaSongElementPlay = (AnimationDrawable) slikaPom.getDrawable();
                        if (Staticke.animacijaSongElementPlay != null) {
                            Staticke.animacijaSongElementPlay.start();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    public void ZaustaviAnimacijuEquilizer(final ImageView slikaPom) {
        // Clears the shared animation handle. This also ends any frame-polling runnable started in
        // getView, because it then fails on null.
        Staticke.animacijaSongElementPlay = null;
        if (slikaPom != null) {
            slikaPom.clearAnimation();
            slikaPom.setAnimation(null);
            slikaPom.setVisibility(View.INVISIBLE);
        }
    }


    public void PokreniAnimacijuUcitavanjeElementListe(ImageView slikaPom) {
        if (slikaPom != null) {
            // Shows the loop icon on a row and spins it with the loader tween animation.
            slikaPom.setImageResource(R.drawable.ic_loop_black_24dp);
            slikaPom.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation);
            slikaPom.startAnimation(a);
        }
    }


    public void PokreniAnimacijuLoaderGlavniPlay(ImageView slikaPom) {
        if (slikaPom != null) {
            // The main button gets the same loader animation. ZaustaviAnimacijuLoaderGlavniPlay
            // stops it, and Refresh then resets the image.
            slikaPom.setImageResource(R.drawable.ic_loop_black_24dp);
            Animation a = AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation);
            slikaPom.startAnimation(a);
        }
    }

    public void ZaustaviAnimacijuLoaderGlavniPlay(ImageView slikaPom) {
        if (slikaPom != null) {
            slikaPom.clearAnimation();
            slikaPom.setAnimation(null);


        }
    }

    //metoda koja s eposivi iz liste pesmi i koja ce da refresha

    public void UpdateujAdapter() {
        // Reloads the parent's favourites and rebinds rows, with any exception swallowed.
        // listaZaAdapter itself is not rebuilt here.
        try {
            VratiRoditelja().PodesiNizUspavanki(Staticke.ID_FAVORITES_FRAGMENT);
            la.notifyDataSetChanged();
            PodesiNoFavView();
        } catch (Exception e) {

        }

    }

    public void downloadProgressChanged(int id_u_bazi, int progress) {
        Log.i("test_pb_download", "downloadProgressChanged u fav fragmentu, id u bazi = " + id_u_bazi + " progress = " + progress);
        // Scans the whole list, so if an id appears twice the last position wins. Stays -1 when
        // the song is not shown.
        int position = -1;

        //pronadjes poziciju u nizu
        for (int i = 0; i < listaZaAdapter.size(); i++) {
            if (listaZaAdapter.get(i).getID() == id_u_bazi) position = i;
        }

        if (position != -1) {
            View itemView = returnListItemView(lv, position);
            // Only a row on screen has its bar updated directly, without rebinding the list.
            // Off-screen rows pick up progress from the parent when bound.
            if (itemView != null) {
                ProgressBar pb = (ProgressBar) itemView.findViewById(R.id.progressBar);
                pb.setProgress(progress);
            }
        }


    }

    public View returnListItemView(ListView lv, int indeksZaPrikazati) {
        View v = null;
        // Maps an adapter position to a child index. Example: first visible position 5, no
        // headers, index 7 gives child 2. An index of 12 with 6 children on screen returns null.
        final int firstLVListItem = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount();
        final int childIndex = indeksZaPrikazati - firstLVListItem;

        if (childIndex >= 0 && childIndex < lv.getChildCount()) {
            v = lv.getChildAt(childIndex);
        } else {
            Log.w("test_list", "Unable to get view for desired position, because it's not being displayed on screen.");
            return null;
        }

        return v;
    }

    public void downloadCanceled(final int id_u_bazi) {
        // Download start, cancel, finish and error all rebind the visible rows, which reread
        // download state and mark from the parent and database.
        la.notifyDataSetChanged();

    }

    public void downloadProgressFinishedSuccsesfully(final int id_u_bazi) {

        Log.i("test_pb_download", "downloadProgressFinishedSuccsesfully u fav fragmentu, id u bazi = " + id_u_bazi);
        la.notifyDataSetChanged();

    }

    public void downloadProgressErrorocured(int id_u_bazi){

        Log.i("test_pb_download", "downloadProgressErrorocured u fav fragmentu, id u bazi = " + id_u_bazi);
        la.notifyDataSetChanged();


    }

    public void downloadStarted(int indeks) {

        Log.i("test_pb_download", "downloadStarted u fav fragmentu za indeks u bazi = " + indeks);
        la.notifyDataSetChanged();


    }


    public void UpdateAdapter() {

        // Reapplies the current search text, or no filter when there is no search box yet.
        if (editTextSB == null || editTextSB.getText().toString() == null) {
            RefreshListeNaOsnovuTerminnaPretrage(null);
        } else {
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        }


    }

    public void PodesiNoFavView() {
        // The check uses the parent's full favourites list, not the filtered one. A search with no
        // matches therefore never shows the empty-favourites view.
        if (VratiRoditelja().listaUspavanki.size() > 0) {
            if (NoFavWrap != null) {
                NoFavWrap.setVisibility(View.INVISIBLE);
            }
            if (nativeFavWrapperWrapper != null) nativeFavWrapperWrapper.setVisibility(View.VISIBLE);
        } else {
            if (NoFavWrap != null) {
                NoFavWrap.setVisibility(View.VISIBLE);
            }
            if (nativeFavWrapperWrapper != null) nativeFavWrapperWrapper.setVisibility(View.GONE);

        }
    }


    public void UpaliVolumeBar() {

        // Any running slide is cancelled, and both flags are cleared so the volume button ignores
        // clicks until this slide finishes.
        komandniWrappParent.clearAnimation();

        volumePostavljenNaVrh = false;
        volumePostavljenNaDno = false;

        // Example: a volume bar 120 px high gives amountToMoveUp = -120. The controls slide up
        // 120 px and then keep a 120 px bottom margin in their place.
        int amountToMoveUp = -volBarWrappParent.getHeight();

        RelativeLayout.LayoutParams layoutParamsF = (RelativeLayout.LayoutParams) komandniWrappParent.getLayoutParams();
        layoutParamsF.setMargins(0, 0, 0, -amountToMoveUp);
        layoutParamsF.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Animation animation = new TranslateAnimation(0, 0, 0, amountToMoveUp);
        animation.setDuration(200);
        // setFillAfter keeps the panel at its moved position until the end handler swaps the
        // animation for the real bottom margin.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //we are done with animation so restore view to starting point of the animation
                komandniWrappParent.clearAnimation();
                komandniWrappParent.setLayoutParams(layoutParamsF);
                volumePostavljenNaVrh = true;
                volumeImgBtn.setImageResource(R.drawable.ic_volume_up_black_36dp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        komandniWrappParent.startAnimation(animation);

    }

    public void UgasiVolumeBar() {

        // Reverses the open slide. The panel moves down by the bar's height, then its bottom
        // margin returns to 0 and the bar is marked hidden with a grey icon.
        komandniWrappParent.clearAnimation();

        volumePostavljenNaVrh = false;
        volumePostavljenNaDno = false;

        RelativeLayout.LayoutParams layoutParamsF = (RelativeLayout.LayoutParams) komandniWrappParent.getLayoutParams();
        layoutParamsF.setMargins(0, 0, 0, 0);
        layoutParamsF.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Animation animation = new TranslateAnimation(0, 0, 0, volBarWrappParent.getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //we are done with animation so restore view to starting point of the animation
                komandniWrappParent.clearAnimation();
                komandniWrappParent.setLayoutParams(layoutParamsF);
                volumePostavljenNaDno = true;
                volumeImgBtn.setImageResource(R.drawable.ic_volume_up_grey600_36dp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        komandniWrappParent.startAnimation(animation);


    }

}
