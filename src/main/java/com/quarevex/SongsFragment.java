/*
 * Builds the song-list screen and its player control bar, routing every action to the host
 * activity returned by VratiRoditelja. Playback state lives in two places: the default
 * SharedPreferences (repeat and shuffle modes, loading flag, current song ID) and
 * Staticke.bckPlayer. onCreateView wires the views and listeners, then Refresh and
 * UpdateujKomandniInterfejs paint the initial state. RefreshListeNaOsnovuTerminnaPretrage rebuilds
 * listaZaAdapter from the activity's listaUspavanki, filters it by the search text, reorders it
 * when offline, inserts ad placeholders and hands it to the adapter. The volume bar opens and
 * closes by sliding the control bar with translate animations, tracked by two flags. Methods that
 * touch view fields need onCreateView to have run first.
 */
package com.quarevex;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adapters.ListAdapterSongs;
import com.bradavex.helper.EntryData;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;
import com.bridenor.NativeAdInitializer;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SongsFragment extends Fragment {
	/**
	 * Static, so it holds the timer icon from the most recently created view; onResume switches
	 * its image by the sleep-timer flag.
	 */
	public static ImageView timer;
	/**
	 * The control bar that UpaliVolumeBar and UgasiVolumeBar slide up and down; static like timer,
	 * so the last created view wins.
	 */
	public static RelativeLayout komandniWrappParent;

	ListView lv;

	public static ListAdapterSongs la;
	TextView playTxt;

	public SeekBar volControl;

	TextView search_label_tx;
	ImageView volumeImgBtn, tabIndikatorAllSongs, tabIndikatorFavorites;
	ImageView repeatImage, shuffleImage, loopIcon, tabIndicatorSearch,
			playStopDugme, buttonNextImageView;

	/**
	 * Replaced by a new list on every rebuild, ad placeholders included; row positions that the
	 * adapter reports index straight into this list, so it has to match what the adapter shows.
	 */
	ArrayList<DatabaseElementUspavanka> listaZaAdapter = new ArrayList<DatabaseElementUspavanka>();
	SharedPreferences sp;

	/**
	 * At rest exactly one of these is true; both are false while a slide animation runs, so taps
	 * on the volume wrapper during those 200 ms do nothing.
	 */
	boolean volumePostavljenNaDno = false, volumePostavljenNaVrh = false;
	boolean seekBarSong = false;

	LinearLayout wrapperTimer, wrapperShuffle, wrapperVolumeBar,
			wrapperPrevious, wrapperNext, wrapperRepeat;

	RelativeLayout moreAppsButton, volBarWrappParent, NoFavWrap, searchButton,
			allSongsButton, favoritesButton, searchBar;

	private Button leadBoltColiderBtn;
	private EditText editTextSB;
	TextView nothingFound;
	TextView songsTabTxt,favoritesTabTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Called with this fragment's ID before anything reads the activity's listaUspavanki;
		// RefreshListeNaOsnovuTerminnaPretrage repeats the same call before each rebuild.
		VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);
		View v = inflater.inflate(R.layout.fragment_songs, container, false);
		lv = (ListView) v.findViewById(R.id.listView);


		// hidden until PrikaziLeadBoltColider shows it

				leadBoltColiderBtn = (Button) v.findViewById(R.id.leadbolt_colider_btn);
				leadBoltColiderBtn.setVisibility(View.GONE);
				leadBoltColiderBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		volControl = (SeekBar) v.findViewById(R.id.seekBar);
		// The bar's range comes from the activity's maxVolume, so each progress step passed to
		// PodesiVolume is one activity volume step.
		volControl.setMax(VratiRoditelja().maxVolume);

		volBarWrappParent = (RelativeLayout) v
				.findViewById(R.id.volume_bar_wrapper);
		komandniWrappParent = (RelativeLayout) v.findViewById(R.id.RLzaPlayer);

		// The bar starts closed with only the bottom flag set, so the first tap on the volume
		// wrapper opens it.
		volumePostavljenNaDno = true;

		Handler threadHandler = new Handler();

		// Posting defers setProgress to a later pass of the main thread's message loop, after
		// onCreateView has returned.
		threadHandler.post(new Runnable() {

			@Override
			public void run() {
				volControl.setProgress(VratiRoditelja().curVolume);

			}
		});

		volControl
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// Only changes made by touch are forwarded; programmatic setProgress
						// calls, like the posted one above, do not echo back to the activity.
						if (fromUser)
							VratiRoditelja()
									.PodesiVolume(progress, Staticke.TAG_SONGS_FRAGMENT);


					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		NoFavWrap = (RelativeLayout) v.findViewById(R.id.NoFavWrap);
		NoFavWrap.setVisibility(View.INVISIBLE);

		playTxt = (TextView) v.findViewById(R.id.playTxt);
		playStopDugme = (ImageView) v.findViewById(R.id.play_stop_img_btn);

		// setOnClickListener keeps only the last listener, and the same view gets another one
		// further down, so this handler is replaced before any tap arrives.
		playStopDugme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VratiRoditelja().prikaziSeekBar = true;

				SharedPreferences defaultSharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());
				boolean fazaUcitavanja = defaultSharedPreferences.getBoolean(
						Staticke.KLJUC_FAZA_UCITAVANJA, false);
				int idPesme = defaultSharedPreferences.getInt(
						Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

				if (fazaUcitavanja) {
					VratiRoditelja().ZaustaviPesmu();
					playTxt.setText(R.string.pause_text_label);
				} else {
					if (!IsBckPlayerPlaying()) {// ako se ne pusta nista, onda
												// startuj ili nastavi poslednju

						defaultSharedPreferences
								.edit()
								.putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,
										0).apply();
						VratiRoditelja().NastaviPesmuIliPustiIzPocetka(idPesme);

						playStopDugme
								.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
						playTxt.setText(R.string.play);

					} else {
						VratiRoditelja().PauzirajPesmu();
						playStopDugme
								.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
						playTxt.setText(R.string.pause_text_label);
					}
				}

			}
		});

		wrapperTimer = (LinearLayout) v.findViewById(R.id.wrapper_timer);
		// With the sleep-timer flag off it opens the timer picker; with it on it shows the
		// activity's active-timer dialog.
		wrapperTimer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				sp = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());
				boolean isSTMarked = sp.getBoolean(
						Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);

				if (!isSTMarked) {
					UpaliSleepTimerView();
				} else {
					VratiRoditelja().PrikaziDijalogSleepTimerUpaljen();
				}

			}
		});
		timer = (ImageView) v.findViewById(R.id.timer_img_btn);

		wrapperShuffle = (LinearLayout) v.findViewById(R.id.wrapper_shuffle);
		wrapperShuffle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences defaultSharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());
				int shuffleMode = defaultSharedPreferences.getInt(
						Staticke.KLJUC_SHUFFLE_MODE, 0);

				// Shuffle cycles between 0 and 1, and any other stored value resets it to 0;
				// turning shuffle on also clears repeat mode 2. Example: shuffle 0 and repeat 2
				// become shuffle 1 and repeat 0.
				switch (shuffleMode) {
				case 0:
					defaultSharedPreferences
							.edit()
							.putInt(Staticke.KLJUC_SHUFFLE_MODE, 1).apply();// ako
																			// je
																			// iskljucen
																			// shuffle,
																			// upali
																			// ga
					int repeatMode = defaultSharedPreferences.getInt(
							Staticke.KLJUC_REPEAT_MODE, 0);
					if (repeatMode == 2) {
						defaultSharedPreferences
								.edit()
								.putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();// ako
																				// je
																				// upaljen
																				// repeat
																				// one,
																				// ugasi
																				// repeat
					}
					break;

				case 1:
					defaultSharedPreferences
							.edit()
							.putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();// ili
																			// ga
																			// iskljuci
																			// ako
																			// je
																			// vec
																			// upaljen
					break;

				default:
					defaultSharedPreferences
							.edit()
							.putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();// podesi
																			// default
																			// na
																			// ugasen
																			// shuffle
					break;
				}

				// Redraws the repeat and shuffle icons from the values just written.
				UpdateujKomandniInterfejs();

			}
		});
		shuffleImage = (ImageView) v.findViewById(R.id.shuffle_img_btn);

		volumeImgBtn = (ImageView) v.findViewById(R.id.volume_img_btn);

		wrapperRepeat = (LinearLayout) v.findViewById(R.id.wrapper_repeat);
		wrapperRepeat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences defaultSharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());
				int repeatMode = defaultSharedPreferences.getInt(
						Staticke.KLJUC_REPEAT_MODE, 0);

				// Repeat cycles 0 → 2 → 1 → 0, and unknown values reset to 0; entering mode 2
				// turns shuffle off. Example: repeat 0 with shuffle 1 becomes repeat 2 with
				// shuffle 0, so these taps never leave shuffle 1 together with repeat 2.
				switch (repeatMode) {
				case 0:
					defaultSharedPreferences
							.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE, 2).apply(); // ako
																			// je
																			// ugasen
																			// repeat,
																			// upali
																			// repeat
																			// one
					int shuffleMode = defaultSharedPreferences.getInt(
							Staticke.KLJUC_SHUFFLE_MODE, 0);
					if (shuffleMode == 1) {
						defaultSharedPreferences
								.edit()
								.putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();// gasi
																				// shuffle
																				// ako
																				// je
																				// upaljen
																				// repeat
																				// one
					}
					break;

				case 1:
					defaultSharedPreferences
							.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
					break;

				case 2:
					defaultSharedPreferences
							.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE, 1).apply();
					break;

				default:
					defaultSharedPreferences
							.edit()
							.putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();// default,
																			// ugasen
																			// repeat
					break;
				}

				UpdateujKomandniInterfejs();

			}
		});
		repeatImage = (ImageView) v.findViewById(R.id.repeat_img_btn);

		loopIcon = (ImageView) v.findViewById(R.id.loop_icon);

		wrapperVolumeBar = (LinearLayout) v.findViewById(R.id.wrapper_volume);
		wrapperVolumeBar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// When both flags are false, meaning an animation is running, the tap is ignored.
				if (volumePostavljenNaDno) {
					UpaliVolumeBar();

				} else {
					if (volumePostavljenNaVrh) {
						UgasiVolumeBar();
					}

				}

			}
		});

		wrapperPrevious = (LinearLayout) v.findViewById(R.id.wrapper_previous);
		wrapperPrevious.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				VratiRoditelja().PustiPrethodnu();

			}
		});

		wrapperNext = (LinearLayout) v.findViewById(R.id.wrapper_next);
		wrapperNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VratiRoditelja().PustiSledecu();
			}
		});

		komandniWrappParent = (RelativeLayout) v.findViewById(R.id.RLzaPlayer);

		seekBarSong = true;

		NoFavWrap = (RelativeLayout) v.findViewById(R.id.NoFavWrap);
		NoFavWrap.setVisibility(View.INVISIBLE);

		// UPRAVLJANJE GLAVNIM TABOVIMA

		tabIndikatorAllSongs = (ImageView) v
				.findViewById(R.id.tabIndicatorAllSongs);
		tabIndikatorFavorites = (ImageView) v
				.findViewById(R.id.tabIndicatorFavorites);
		songsTabTxt = (TextView) v.findViewById(R.id.songs_tab_txt_id);
		favoritesTabTxt = (TextView) v.findViewById(R.id.favorites_tab_txt_id);

		songsTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
		favoritesTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));

		tabIndikatorAllSongs
				.setImageResource(R.drawable.footer_songs_icon_active);

		tabIndicatorSearch = (ImageView) v.findViewById(R.id.tab_indicator_search);

		// UPRAVLJANJE SEARCH TABOM

		search_label_tx = (TextView) v.findViewById(R.id.search_label_tx);

		searchBar = (RelativeLayout) v.findViewById(R.id.searchBar);

		// If a song is already playing when the view is built and the search bar is invisible, the
		// control bar, search bar and search tab indicator are shown, and the search label takes
		// the primary color.
		if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() &&
				searchBar.getVisibility() == View.INVISIBLE) {
			komandniWrappParent.setVisibility(View.VISIBLE);

			searchBar.setVisibility(View.VISIBLE);
			tabIndicatorSearch.setVisibility(View.VISIBLE);
			search_label_tx.setTextColor(getResources().getColor(
					R.color.tabTextColorPrimary));
		}

		// The control bar is made visible whenever the player exists and is playing.
		if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) {
			komandniWrappParent.setVisibility(View.VISIBLE);
		}

		playStopDugme = (ImageView) v.findViewById(R.id.play_stop_img_btn);
		// This is the play/stop handler that runs. Loading stops the song, idle resumes or starts
		// the stored song ID (default 1) after writing 0 to ZADNJA_PUSTENA_PESMA_ODAKLE, and
		// playing pauses. Unlike the first handler, it changes no icon or label itself.
		playStopDugme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VratiRoditelja().prikaziSeekBar = true;

				SharedPreferences defaultSharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(VratiRoditelja());
				boolean fazaUcitavanja = defaultSharedPreferences.getBoolean(
						Staticke.KLJUC_FAZA_UCITAVANJA, false);
				int idPesme = defaultSharedPreferences.getInt(
						Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

				if (fazaUcitavanja) {
					VratiRoditelja().ZaustaviPesmu();
				} else {
					if (!IsBckPlayerPlaying()) {// ako se ne pusta nista, onda
												// startuj ili nastavi poslednju

						defaultSharedPreferences
								.edit()
								.putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,
										0).apply();

						VratiRoditelja().NastaviPesmuIliPustiIzPocetka(idPesme);

					} else {

						VratiRoditelja().PauzirajPesmu();

					}
				}

			}
		});
		allSongsButton = (RelativeLayout) v.findViewById(R.id.allSongsButton);
		// The indicator image is chosen from the view's visibility, not from its current image: a
		// visible indicator gets the inactive icon.
		allSongsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VratiRoditelja().UbaciFragmentAllSongs();

				if (tabIndikatorAllSongs.getVisibility() == View.VISIBLE) {
					tabIndikatorAllSongs
							.setImageResource(R.drawable.footer_songs_icon_inactive);
				} else {
					tabIndikatorAllSongs
							.setImageResource(R.drawable.footer_songs_icon_active);
				}

			}
		});

		moreAppsButton = (RelativeLayout) v.findViewById(R.id.moreAppsButton);
		moreAppsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VratiRoditelja().moreApps();

			}
		});

		favoritesButton = (RelativeLayout) v.findViewById(R.id.favoritesButton);
		favoritesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VratiRoditelja().UbaciFragmentFavorites();

				if (tabIndikatorFavorites.getVisibility() == View.VISIBLE) {
					tabIndikatorFavorites
							.setImageResource(R.drawable.footer_favourites_icon_inactive);
				} else {
					tabIndikatorFavorites
							.setImageResource(R.drawable.footer_favourites_icon_active);
				}

			}
		});

		search_label_tx = (TextView) v.findViewById(R.id.search_label_tx);
		searchButton = (RelativeLayout) v.findViewById(R.id.searchButton);
		// Toggles the search bar between VISIBLE and GONE and switches the label color and
		// indicator icon to match.
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (searchBar.getVisibility() == View.VISIBLE) {

					searchBar.setVisibility(View.GONE);

					search_label_tx.setTextColor(getResources().getColor(
							R.color.tabTextColorSecondary));
					tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_inactive);

				} else {
					searchBar.setVisibility(View.VISIBLE);

					search_label_tx.setTextColor(getResources().getColor(
							R.color.tabTextColorPrimary));
					tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_active);
				}

			}
		});

		loopIcon = (ImageView) v.findViewById(R.id.loop_icon);

		// The equalizer image starts hidden, and the static play animation reference is cleared.
		ZaustaviAnimacijuEquilizer((ImageView) v.findViewById(R.id.equilaser));

		// The adapter starts on the current, possibly empty, list; its callbacks come back to this
		// fragment, so positions it passes index listaZaAdapter.
		la = new ListAdapterSongs(listaZaAdapter, VratiRoditelja());
		la.setFragmentListSongsadapterInterface(new ListAdapterSongs.FragmentListSongsadapterInterface() {
			@Override
			public void PustiZaustaviPesmu(int pozicijaLista) {
				SongsFragment.this.PustiZaustaviPesmu(pozicijaLista);
			}

			@Override
			public void ZaustaviAnimacijuEquilizer(ImageView imVi) {
				SongsFragment.this.ZaustaviAnimacijuEquilizer(imVi);
			}

			@Override
			public void PokreniAnimacijuUcitavanjeElementListe(ImageView imVi) {
				SongsFragment.this.PokreniAnimacijuUcitavanjeElementListe(imVi);
			}

			@Override
			public void UpaliMoreOptionsView(int pozicijaUuscpavanki) {
				SongsFragment.this.UpaliMoreOptionsView(pozicijaUuscpavanki);
			}

			@Override
			public MainActivity VratiRoditelja() {
				return SongsFragment.this.VratiRoditelja();
			}
		});

		buttonNextImageView = (ImageView) v.findViewById(R.id.next_img_btn);
		buttonNextImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VratiRoditelja().PustiSledecu();

			}
		});
		lv.setAdapter(la);

		// A 500-pixel blank footer in the list background color follows the last row; footers come
		// after data rows, so returnListItemView only has to subtract header rows.
		View footerView = new View(VratiRoditelja());
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 500));
		footerView
				.setBackgroundColor(getResources().getColor(
						R.color.standard_list_item_background_color_novo));
		lv.addFooterView(footerView);

		editTextSB = (EditText) v.findViewById(R.id.editTxtSB);

		nothingFound = (TextView) v.findViewById(R.id.nothing_found);
		nothingFound.setVisibility(View.INVISIBLE);

		// Each edit rebuilds the list. The empty check runs on the rebuilt list, and with no
		// matches AddNativeAdsInList inserts nothing unless an ad position is negative, so the
		// size stays 0.
		editTextSB.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				Log.i("test_visibility", "vrednost textedita je " + s);

				RefreshListeNaOsnovuTerminnaPretrage(s);

				if (listaZaAdapter.size() == 0) {
					nothingFound.setVisibility(View.VISIBLE);
					nothingFound.setText(R.string.nothing_found_label);
				} else {
					nothingFound.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Enter key-down hides the soft keyboard, clears the search box's focus and consumes the
		// event; other keys fall through to default handling.
		editTextSB.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) VratiRoditelja()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(VratiRoditelja().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					SongsFragment.this.editTextSB.clearFocus();
					return true;
				}
				return false;
			}
		});

		// Both calls read view fields and the adapter, so they must come after every findViewById
		// and after the adapter is created.
		Refresh();
		UpdateujKomandniInterfejs();

		return v;
	}

	@Override
	public void onResume() {
		// Refreshes the timer icon from the sleep-timer flag and clears the search box.
		// setText("") already triggers an unfiltered rebuild through the text watcher, and the
		// explicit call rebuilds unfiltered again.
		VratiRoditelja().SetActionBarIconPatch();

		sp = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		boolean isSTMarked = sp.getBoolean(
				Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);

		if (!isSTMarked) {
			timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
		} else {
			timer.setImageResource(R.drawable.ic_timer_black_36dp);
		}
		editTextSB.setText("");
		RefreshListeNaOsnovuTerminnaPretrage(null);
		super.onResume();
	}

	/**
	 * A null or empty term keeps every song; otherwise only names containing the term, ignoring
	 * case, are kept. Online, activity order is kept. Offline, downloaded songs ("1") move to the
	 * front in their original relative order. Example: A(0), B(1), C(0), D(1) offline gives B, D,
	 * A, C.
	 */
	private void RefreshListeNaOsnovuTerminnaPretrage(CharSequence s) {
		VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);

		// A fresh list object is built, so the adapter only sees the result through listChanged
		// below.
		listaZaAdapter = new ArrayList<>();

		int indexReda = 0;


		if (s != null && !s.toString().equals("")) {
			if (loopIcon != null) loopIcon.setImageResource(R.drawable.search_pressed);

			int brojSkinutih = 0;
			for (indexReda = 0; indexReda < VratiRoditelja().listaUspavanki.size(); indexReda++) {
				// Pattern.quote makes the term match literally, so "a.b" matches only the text
				// "a.b" and not "axb"; the pattern is recompiled for every row.
				if (Pattern
						.compile(Pattern.quote(s.toString()),
								Pattern.CASE_INSENSITIVE)
						.matcher(VratiRoditelja().listaUspavanki.get(indexReda).getIme())
						.find()) {

					Log.i("test_visibility", "prolaz 1 za indeks " + indexReda);

					if (Staticke.systemIsOnline) {
						listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(indexReda));
					} else {
						if (VratiRoditelja().listaUspavanki.get(indexReda).getSongDownloaded()
								.equals("1")) {// offline: downloaded songs go
												// to the front of the list
							listaZaAdapter.add(brojSkinutih, VratiRoditelja().listaUspavanki
									.get(indexReda));
							brojSkinutih++;
						} else {
							listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(indexReda));
						}
					}

				} else {
					Log.i("test_visibility", "prolaz 2 za indeks " + indexReda);
				}
			}
		} else {
			if (loopIcon != null) loopIcon.setImageResource(R.drawable.search_normal);
			Log.i("test_visibility", "prolaz 3");

			int brojSkinutih = 0;
			for (indexReda = 0; indexReda < VratiRoditelja().listaUspavanki.size(); indexReda++) {
				if (Staticke.systemIsOnline) {
					listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(indexReda));
				} else {
					if (VratiRoditelja().listaUspavanki.get(indexReda).getSongDownloaded()
							.equals("1")) {// offline: downloaded songs go to
											// the front of the list
						listaZaAdapter.add(brojSkinutih, VratiRoditelja().listaUspavanki.get(indexReda));
						brojSkinutih++;
					} else {
						listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(indexReda));
					}
				}
			}
		}


		// Ads go in after filtering and reordering, so their positions count over the final song
		// order.
		AddNativeAdsInList();


		// Skipped if a rebuild happens before the adapter is created.
		if (la != null) {
			la.listChanged(listaZaAdapter);
		}


		// When offline and playing, a current song marked "0" (not downloaded) is stopped and the
		// next one is started; the current ID defaults to 1 here.
		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		int idPesme = defaultSharedPreferences.getInt(
				Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
		DatabaseElementUspavanka trenutnoPustena = VratiRoditelja().bazaUspavanki
				.VratiUspavankuSaIdjem(idPesme);

		if (!Staticke.systemIsOnline) {
			if (Staticke.bckPlayer != null) {
				if (Staticke.bckPlayer.isPlaying()) {
					if (trenutnoPustena.getSongDownloaded().equals("0")) {
						VratiRoditelja().ZaustaviPesmu();
						VratiRoditelja().PustiSledecu();
					}
				}
			}
		}
	}

	/**
	 * For each ad initializer in turn, inserts an empty DatabaseElementUspavanka at its position
	 * only when the list is longer than that position. Example: with 10 songs and positions 3 then
	 * 8, the first insert makes 11 items and the second lands at 8 in the shifted list. With 8
	 * songs, position 8 is skipped because the test is strictly greater.
	 */
	private void AddNativeAdsInList() {
		for(NativeAdInitializer naInit : EntryData.ADMOB_NATIVE_ADVANCED_ADS) {
			int listPostitionForItem = naInit.getPositionInList();

			if(listaZaAdapter.size() > listPostitionForItem) {
				listaZaAdapter.add(listPostitionForItem, new DatabaseElementUspavanka());
			}
		}

	}

	/**
	 * True only when the shared player exists and reports playing.
	 */
	private boolean IsBckPlayerPlaying() {

		if (Staticke.bckPlayer != null) {
			if (Staticke.bckPlayer.isPlaying()) {
				return true;
			} else
				return false;
		} else
			return false;
	}

	public void UpaliSleepTimerView() {

		VratiRoditelja().PrikaziCustomDiajlogSleepTimer();

	}

	/**
	 * Clears any loader spin first, then picks one state. Playing shows the pause icon and pause
	 * label. A loading flag with an existing player shows the spinning loader. Anything else,
	 * including loading with a null player, shows the play icon and play label. Finally the
	 * adapter redraws.
	 */
	public void Refresh() {


		boolean fazaUcitavanja = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja()).getBoolean(
						Staticke.KLJUC_FAZA_UCITAVANJA, false);

		ZaustaviAnimacijuLoaderGlavniPlay(playStopDugme);

		if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) {
			playStopDugme
					.setImageResource(R.drawable.ic_pause_circle_fill_black_48dp);
			playTxt.setText(R.string.pause_text_label);
		} else {
			if (Staticke.bckPlayer != null && fazaUcitavanja) {
				PokreniAnimacijuLoaderGlavniPlay(playStopDugme);
			} else {
				playStopDugme
						.setImageResource(R.drawable.ic_play_circle_fill_black_48dp);
				playTxt.setText(R.string.play);
			}
		}
		la.notifyDataSetChanged();
	}

	/**
	 * Maps repeat 0, 1 and 2 and shuffle 0 and 1 to icons; other stored values leave the current
	 * icon unchanged. The activity then updates its own controls.
	 */
	public void UpdateujKomandniInterfejs() {

		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		int repeatMode = defaultSharedPreferences.getInt(
				Staticke.KLJUC_REPEAT_MODE, 0);
		switch (repeatMode) {
		case 0:
			repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
			break;

		case 1:
			repeatImage.setImageResource(R.drawable.ic_repeat_black_36dp);
			break;

		case 2:
			repeatImage.setImageResource(R.drawable.ic_repeat_one_black_36dp);
			break;

		default:
			break;
		}

		int shuffleMode = defaultSharedPreferences.getInt(
				Staticke.KLJUC_SHUFFLE_MODE, 0);
		switch (shuffleMode) {
		case 0:
			shuffleImage.setImageResource(R.drawable.ic_shuffle_grey600_36dp);
			break;

		case 1:
			shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
			break;

		default:
			break;
		}

		VratiRoditelja().UpdateujKomandniInterfejsRoditelj();

	}

	/**
	 * Same icon mapping without the activity callback. Any exception, such as one from image
	 * fields that are still null before onCreateView, is caught and ignored.
	 */
	public void RefreshKomandniInterfejsEksterno() {
		try {
			SharedPreferences defaultSharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(VratiRoditelja());
			int repeatMode = defaultSharedPreferences.getInt(
					Staticke.KLJUC_REPEAT_MODE, 0);
			switch (repeatMode) {
			case 0:
				repeatImage.setImageResource(R.drawable.ic_repeat_grey600_36dp);
				break;

			case 1:
				repeatImage.setImageResource(R.drawable.ic_repeat_black_36dp);

				break;

			case 2:
				repeatImage.setImageResource(R.drawable.ic_repeat_one_black_36dp);
				break;

			default:
				break;
			}

			int shuffleMode = defaultSharedPreferences.getInt(
					Staticke.KLJUC_SHUFFLE_MODE, 0);
			switch (shuffleMode) {
			case 0:
				shuffleImage
						.setImageResource(R.drawable.ic_shuffle_grey600_36dp);
				break;

			case 1:
				shuffleImage.setImageResource(R.drawable.ic_shuffle_black_36dp);
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * getActivity is null while the fragment is detached, so this falls back to the static
	 * Staticke.roditeljfragmenata; nearly every method reaches the activity through here.
	 */
	public MainActivity VratiRoditelja() {

		MainActivity roditelj = (MainActivity) getActivity();
		if (roditelj == null) {
			return Staticke.roditeljfragmenata;
		}

		return roditelj;

	}

	/**
	 * Rebuilds with the current search text, so a filter stays applied when the list changes;
	 * before the search box exists it rebuilds unfiltered.
	 */
	public void OsveziStanjeListeZbogPromeneStanjamreze() {

		if (editTextSB != null
				&& editTextSB.getText().toString() != null) {

			RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText()
					.toString());
		} else {

			RefreshListeNaOsnovuTerminnaPretrage(null);
		}

	}

	/**
	 * The position indexes listaZaAdapter, ad placeholders included. The song ID and an origin of
	 * 0 are stored before the activity's dialog opens.
	 */
	public void UpaliMoreOptionsView(int pozicijaUuscpavanki) {

		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());
		defaultSharedPreferences
				.edit()
				.putInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS,
						listaZaAdapter.get(pozicijaUuscpavanki).getID()).apply();
		defaultSharedPreferences
				.edit()
				.putInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS,
						0).apply();

		VratiRoditelja().PrikaziCustomDiajlogMoreOtions();

	}

	/**
	 * Here the current ID defaults to 0, not 1, and origin 0 is always written first. While
	 * loading, tapping the loading song only stops it. Every other case stops first, then plays
	 * the tapped song unless the player is still playing that same ID. Example: while song 5
	 * loads, tapping ID 5 stops it, and tapping ID 7 stops it and starts 7.
	 */
	public void PustiZaustaviPesmu(int pozicijaUuscpavanki) {

		SharedPreferences defaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(VratiRoditelja());

		int idUBazi = defaultSharedPreferences.getInt(
				Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 0);

		defaultSharedPreferences
				.edit()
				.putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,
						0).apply();

		if (defaultSharedPreferences.getBoolean(
				Staticke.KLJUC_FAZA_UCITAVANJA, false)) {
			if (idUBazi == listaZaAdapter.get(pozicijaUuscpavanki).getID()) {
				// ako je vec u fazi ucitavanja stani pesmu

				VratiRoditelja().ZaustaviPesmu();

			} else {
				VratiRoditelja().ZaustaviPesmu();

				boolean aktiviraliNovuPesmu = false;

				if (Staticke.bckPlayer != null) {
					if (Staticke.bckPlayer.isPlaying()) {

						if (listaZaAdapter.get(pozicijaUuscpavanki).getID() == idUBazi) {
							aktiviraliNovuPesmu = false;
						} else {
							aktiviraliNovuPesmu = true;

						}

					} else {
						aktiviraliNovuPesmu = true;

					}

				} else {
					aktiviraliNovuPesmu = true;

				}

				if (aktiviraliNovuPesmu) {
					VratiRoditelja().PustiPesmu(
							listaZaAdapter.get(pozicijaUuscpavanki).getID());
				}
			}
		} else {
			// Not loading: after stopping, the tapped song starts when there is no player, when it
			// is not playing, or when the tapped ID differs from the current one.
			VratiRoditelja().ZaustaviPesmu();

			boolean aktiviraliNovuPesmu = false;

			if (Staticke.bckPlayer != null) {
				if (Staticke.bckPlayer.isPlaying()) {

					if (listaZaAdapter.get(pozicijaUuscpavanki).getID() == idUBazi) {
						aktiviraliNovuPesmu = false;
					} else {
						aktiviraliNovuPesmu = true;

					}

				} else {
					aktiviraliNovuPesmu = true;

				}

			} else {
				aktiviraliNovuPesmu = true;

			}

			if (aktiviraliNovuPesmu) {
				VratiRoditelja().PustiPesmu(
						listaZaAdapter.get(pozicijaUuscpavanki).getID());
			}
		}

	}

	/**
	 * Clears the shared play-animation reference even when the image is null, then stops and hides
	 * the given image.
	 */
	public void ZaustaviAnimacijuEquilizer(ImageView leq) {

		Staticke.animacijaSongElementPlay = null;
		if (leq != null) {
			leq.clearAnimation();
			leq.setAnimation(null);
			leq.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * Swaps in the loop icon, makes it visible and spins it with the loader animation.
	 */
	public void PokreniAnimacijuUcitavanjeElementListe(ImageView leq) {

		if (leq != null) {

			leq.setImageResource(R.drawable.ic_loop_black_24dp);
			leq.setVisibility(View.VISIBLE);
			leq.startAnimation(AnimationUtils.loadAnimation(VratiRoditelja(),
					R.anim.loader_animation));



		}

	}

	/**
	 * Replaces the play button image with the loop icon and spins it; Refresh calls the stop
	 * method before choosing a state, so a spin does not outlive the loading state.
	 */
	public void PokreniAnimacijuLoaderGlavniPlay(ImageView playStopBtn) {
		if (playStopBtn != null) {
			playStopBtn.setImageResource(R.drawable.ic_loop_black_24dp);
			playStopBtn.startAnimation(AnimationUtils.loadAnimation(
					VratiRoditelja(), R.anim.loader_animation));
		}
	}

	public void ZaustaviAnimacijuLoaderGlavniPlay(ImageView playStopBtn) {
		if (playStopBtn != null) {
			playStopBtn.clearAnimation();
			playStopBtn.setAnimation(null);

		}
	}

	/**
	 * Redraws the adapter without rebuilding listaZaAdapter; any exception is swallowed.
	 */
	public void UpdateujAdapter() {
		try {
			VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);

			la.notifyDataSetChanged();



		} catch (Exception e) {
		}
	};

	/**
	 * The loop does not stop at the first hit, so the last row with this ID wins. Only a row
	 * currently on screen gets its progress bar updated; off-screen rows are skipped.
	 */
	public void downloadProgressChanged(int idUbazi, int percentage) {

		Log.i("test_pb_download", "downloadProgressChanged u fav fragmentu, id u bazi = " + idUbazi + " progress = " + percentage);
		int itemPos = -1;

		for (int n = 0; n < listaZaAdapter.size(); n++) {
			if (listaZaAdapter.get(n).getID() == idUbazi) {
				itemPos = n;
			}
		}

		if (itemPos != -1) {
			View v = returnListItemView(lv, itemPos);
			if (v != null) {
				ProgressBar pb = (ProgressBar) v
						.findViewById(R.id.progressBar);

				pb.setProgress(percentage);
			}
		}

	}

	/**
	 * Converts an adapter position into a child index of the visible rows. Example: item 12, first
	 * visible 10 and no headers gives child 2. Indexes below 0 or at or past the child count mean
	 * the row is off screen, and null is returned.
	 */
	public View returnListItemView(final ListView listView,
			final int itemPosition) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();

		final int positionOfItemToBeAddressed = itemPosition
				- (firstListItemPosition - listView.getHeaderViewsCount());

		// Check if the desired view is visible (if it's currently being
		// displayed on screen):
		if (positionOfItemToBeAddressed < 0
				|| positionOfItemToBeAddressed >= listView.getChildCount()) {
			Log.w("test_list", "Unable to get view for desired position, because it's not being displayed on screen.");
			return null;
		}
		return listView
				.getChildAt(positionOfItemToBeAddressed);
	}

	/**
	 * Download status changes redraw all visible rows instead of updating one row.
	 */
	public void downloadCanceled(int idUbazi) {
		la.notifyDataSetChanged();
	}

	public void downloadProgressFinishedSuccsesfully(int idUbazi) {
		la.notifyDataSetChanged();
	}

	public void downloadProgressErrorocured(int idUbazi) {
		la.notifyDataSetChanged();
	}

	public void downloadStarted(int idUbazi) {
		Log.i("test_pb_download", "downloadStarted u fav fragmentu za indeks u bazi = " + idUbazi);

		la.notifyDataSetChanged();
	}

	/**
	 * Same rebuild as OsveziStanjeListeZbogPromeneStanjamreze, keeping the current search text
	 * applied.
	 */
	public void UpdateAdapter() {
		if (editTextSB != null && editTextSB.getText().toString() != null) {

			RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText()
					.toString());
		} else {

			RefreshListeNaOsnovuTerminnaPretrage(null);
		}
	}

	public void PrikaziLeadBoltColider() {
		leadBoltColiderBtn.setVisibility(View.VISIBLE);
	}

	public void SkloniLeadBoltColider() {

		leadBoltColiderBtn.setVisibility(View.GONE);
	}

	/**
	 * Both flags are cleared so the volume tap is ignored until the slide finishes. The bar moves
	 * up by the volume bar's height over 200 ms, and fillAfter holds it there. Example: a height
	 * of 120 gives a translation of -120 and a bottom margin of 120.
	 */
	public void UpaliVolumeBar() {

        komandniWrappParent.clearAnimation();
        volumePostavljenNaVrh = false;
        volumePostavljenNaDno = false;

        int amountToMoveUp = -volBarWrappParent.getHeight();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) komandniWrappParent
                .getLayoutParams();
        lp.setMargins(0, 0, 0, -amountToMoveUp); // left, top, right, bottom
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Animation translateAnim = new TranslateAnimation(
                0, 0, 0, amountToMoveUp);

        translateAnim.setDuration(200);
        translateAnim.setFillAfter(true);

        final RelativeLayout.LayoutParams finalLp = lp;

        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The animation is cleared before the margin layout is applied, so the bar stays
                // in place by its margin rather than by the held translation; only then is
                // volumePostavljenNaVrh set and the icon darkened.
                komandniWrappParent.clearAnimation();
                komandniWrappParent.setLayoutParams(finalLp);
                volumePostavljenNaVrh = true;
                volumeImgBtn
                        .setImageResource(R.drawable.ic_volume_up_black_36dp);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        komandniWrappParent.startAnimation(translateAnim);

	}

	/**
	 * Mirror of UpaliVolumeBar: the bottom margin is reset to 0 and the bar slides down by the
	 * volume bar's height over 200 ms.
	 */
	public void UgasiVolumeBar() {


        komandniWrappParent.clearAnimation();
        volumePostavljenNaVrh = false;
        volumePostavljenNaDno = false;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) komandniWrappParent
                .getLayoutParams();

        lp.setMargins(0, 0, 0, 0); // left, top, right, bottom
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        Animation translateAnim = new TranslateAnimation(0, 0, 0, volBarWrappParent.getHeight());

        translateAnim.setDuration(200);
        translateAnim.setFillAfter(true);

        final RelativeLayout.LayoutParams finalLp = lp;

        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the held translation is cleared, the zero margin keeps the bar at the
                // bottom; volumePostavljenNaDno re-enables opening and the icon turns grey.
                komandniWrappParent.clearAnimation();
                komandniWrappParent.setLayoutParams(finalLp);
                volumePostavljenNaDno = true;
                volumeImgBtn
                        .setImageResource(R.drawable.ic_volume_up_grey600_36dp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        komandniWrappParent.startAnimation(translateAnim);

	}

}
