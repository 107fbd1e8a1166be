/*
 * Runs the app's main screen, swapping a songs list, a favorites list and a more-apps page into
 * R.id.container, with a navigation drawer and toolbar items for a sleep timer. It owns the song
 * database handle and a download manager. Each download callback is passed on to whichever of the
 * songs, favorites and more-options screens is found by tag. Playback commands leave as
 * broadcasts, and two receivers registered in onCreate bring list refreshes, network changes,
 * no-internet requests and timer ticks back. Lifecycle methods forward to the ad helpers, set
 * reminder alarms in onPause, cancel them in onResume, and start a remote config fetch that is
 * never run twice at once.
 */
package com.dorrorix.music;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.custom.view.LoaderView;
import com.download.helper.SongsDownloadManager;
import com.flurry.android.FlurryAgent;
import com.quarevex.DialogCustomAboutFragment;
import com.quarevex.DialogCustomMoreOptionsFragment;
import com.quarevex.DialogCustomNoInternetFragment;
import com.quarevex.DialogCustomSleepTimerFragment;
import com.quarevex.DialogDownloadAllFragment;
import com.quarevex.FavoritesFragment;
import com.quarevex.MoreAppsFragment;
import com.quarevex.PrivacyPolicyFragment;
import com.quarevex.SongsFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.helper.MoreAppsHelper;
import com.bradavex.helper.EntryData;
import com.bradavex.helper.InterstitialHelper;
import com.bridenor.HouseAds.HouseAdsManager;
import com.bridenor.NativeAdsFavoritesModel;
import com.bridenor.NativeAdsManager;
import com.userpermissions.UserPermisionsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Opened in onCreate; several methods open it lazily when it is still null, and onDestroy
     * closes it.
     */
    public DatabaseUspavanke bazaUspavanki;
    /**
     * Filled by PodesiNizUspavanki with either every song or only the favorites, depending on the
     * id passed.
     */
    public ArrayList<DatabaseElementUspavanka> listaUspavanki;

    /**
     * One helper per tab; each remembers the last fragment instance it attached so it can later
     * detach exactly that one.
     */
    FragmentHelper AllSongsTab;
    FragmentHelper FavoritesTab;
    FragmentHelper MoreAppsTab;
    /**
     * Static so the nested FragmentHelper can reach it; it is assigned in onCreate before any tab
     * is attached, because the helpers dereference it.
     */
    static FragmentManager fragmentManager;
    /**
     * Count of all songs, taken once at the end of onCreate; UkupanBrojPesama returns this
     * snapshot, not a fresh count.
     */
    int ukupanBrojPesama = 0;

    public boolean prikaziSeekBar = false;
    /**
     * Kept so a permission result can resume the download-all flow while this dialog is still
     * added.
     */
    DialogDownloadAllFragment dialogDownloadAllFragment;
    /**
     * Each shown flag is set when its dialog is shown and cleared by the matching Ugasen method.
     * Only noInternetFragmentPrikazan is checked before showing.
     */
    boolean aboutFragmentPrikazan = false;
    boolean moreOptionsFragmentPrikazan = false;
    boolean noInternetFragmentPrikazan = false;
    boolean rateFragmentPrikazan = false;
    boolean sleepTimerFragmentPrikazan = false;
    boolean sleepTimerAlertVecUpaljenPrikazan = false;
    private boolean kliknuto = false;

    private MenuItem menuItem;
    public SongsDownloadManager songsDownloadManager;

    /**
     * Last more-options dialog shown; onRequestPermissionsResult falls back to it when the
     * download-all dialog is not added.
     */
    DialogCustomMoreOptionsFragment moreOptionsDialog;
    public static MoreAppsHelper mAH;
    private CharSequence mTitle;
    DrawerLayout drawerLayout;
    private UserPermisionsHelper userPermisionsHelper;
    public static final String sNothingWasClickedLast="sNothingWasClickedLast";
    public static final String sDownloadSongClikedLast="sDownloadSongClikedLast";
    /**
     * Records which action started a pending permission request; it is set before the check and
     * reset once a granted result has been handled.
     */
    public String whatWasClickedLast = sNothingWasClickedLast;
    public InterstitialHelper interstitialHelper;
    /**
     * These ad managers are static fields; every onCreate builds new ones, and onDestroy releases
     * them.
     */
    public static NativeAdsManager nativeAdsManager;
    public static HouseAdsManager houseAdsManager;
    public static NativeAdsFavoritesModel nativeAdsFavoritesModel;

    private LoaderView loaderView;
    public AudioManager audioManager;
    /**
     * maxVolume is the music stream's top step; curVolume holds the value read at startup, or the
     * last value passed to PodesiVolume.
     */
    public int maxVolume;
    public int curVolume;

    Toolbar toolbar;
    ActionBarDrawerToggle toggle;

    /**
     * Returns true when request 2000 is already granted. Otherwise it starts the request and
     * returns false, and the caller must not download yet; the download resumes from
     * onRequestPermissionsResult. For that reason the marker is written first, even on the granted
     * path.
     */
    public boolean IsPermissionsForDownloadSongsAllowed(){
        whatWasClickedLast = sDownloadSongClikedLast;
        if (userPermisionsHelper.CheckIfUserPermmisionGranted(2000)) {
            return true;
        } else {
            userPermisionsHelper.RequestUserPermission(2000,whatWasClickedLast);
            return false;
        }
    }

    /**
     * Once 2000 is granted, the download that asked for it goes on through the dialog that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All four checks must hold: the right request code, a non-empty result (it is empty when
        // the request is interrupted), the first permission granted, and a pending download
        // marker. A denial leaves the marker as it was.
        if (requestCode == 2000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && whatWasClickedLast.equals(sDownloadSongClikedLast)) {
            // When both dialogs are added, the download-all dialog takes precedence, so only one
            // of the two resumes.
            if (dialogDownloadAllFragment != null && dialogDownloadAllFragment.isAdded()) {
                dialogDownloadAllFragment.SkiniSvePesme();
            } else if (moreOptionsDialog != null && moreOptionsDialog.isAdded()) {
                moreOptionsDialog.DownloadujBrisiPesmu();
            }
            whatWasClickedLast = sNothingWasClickedLast;
        }
    }

    /**
     * Needs setContentView first, because every view here is looked up by id. Sets the toolbar as
     * the action bar, wires the drawer toggle, keeps the navigation icon in step with the back
     * stack, colors the drawer items and binds the notification switch.
     */
    private void InstantiateDrawerALyoute() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // Three state rows: selected, focused-and-pressed, and an empty row that matches any
        // state. ColorStateList uses the first row that matches, so the empty row must stay last.
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_focused, android.R.attr.state_pressed},
                new int[]{}
        };

        // All three colors come from the same resource, so drawer text and icons look identical in
        // every state.
        int textColorResID = getResources().getColor(R.color.blackColor);
        int itemIconTintResID = getResources().getColor(R.color.blackColor);
        int defaultColor = getResources().getColor(R.color.blackColor);

        // toggle is created only here, and only when a toolbar exists; SetActionBarIconPatch
        // relies on it.
        if (toolbar != null) {
            toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            toggle.syncState();
            getSupportFragmentManager().addOnBackStackChangedListener(
                    new FragmentManager.OnBackStackChangedListener() {
                        public void onBackStackChanged() {
                            // While the back stack holds entries, the navigation icon is an up
                            // arrow that runs onBackPressed; once it empties, the drawer icon
                            // returns and opens the drawer. Example: OpenPrivacyPolicy pushes one
                            // entry, the count becomes 1 and the arrow shows; back pops it, the
                            // count is 0 and the drawer icon is back.
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                });
                            } else {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                // syncState redraws the drawer indicator after the up arrow has
                                // replaced it.
                                toggle.syncState();
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        drawerLayout.openDrawer(Gravity.START);
                                    }
                                });
                            }
                        }
                    });
        }
        int[] stateSetColors = new int[]{textColorResID, itemIconTintResID, defaultColor};
        ColorStateList textColorStateList = new ColorStateList(state, stateSetColors);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first drawer item is marked checked on every setup.
        navigationView.getMenu().getItem(0).setChecked(true);

        navigationView.setItemTextColor(textColorStateList);
        navigationView.setItemIconTintList(textColorStateList);


        //primer jednog custom menija
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This is written on every drawer setup: the stored choice, or on for the first launch.
        // onPause reads this key to decide whether to schedule reminders.
        prefs.edit().putBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA, prefs.getBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA, true)).apply();


        Menu m = navigationView.getMenu();
        MenuItem mi = m.findItem(R.id.notificationMenu);
        CompoundButton sw;
        // The switch sits inside the action view of the notificationMenu item; this lookup assumes
        // that layout contains swichBtn.
        sw = (CompoundButton) MenuItemCompat.getActionView(mi).findViewById(R.id.swichBtn);
        //podesava default vrednost
        sw.setChecked(prefs.getBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA, true));

        // A change is only saved here and cancels or sets no alarm now. onResume has already
        // cancelled the reminders while the screen is shown, so the new value takes effect at the
        // next pause.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //upalio si notifikaciju
                    prefs.edit().putBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA, true).apply();

                } else {
                    //ugasio si notifikaciju
                    prefs.edit().putBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA, false).apply();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded so the interstitial helper follows the activity's visible lifetime; onStop
        // does the same.
        interstitialHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        interstitialHelper.onStop();
    }


    @Override
    public void onBackPressed() {
        // The interstitial helper gets the first chance, and a true result consumes the press.
        boolean backPressedForInterstitialHandeld = interstitialHelper.onBackPressed();
        if (backPressedForInterstitialHandeld){
            return;
        }
        // While the loader is visible the press is ignored entirely, so back cannot close the
        // activity during the start-up loader.
        if (loaderView.getVisibility() != View.VISIBLE) {
            Fragment fragment = VratiFragment("policy_fragment_tag");
            // When the privacy page is present it is removed by hand instead of by the default
            // handler.
            if (fragment != null) {
                GoBackToRecordFragment();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reloads listaUspavanki from the database: all songs for ID_SONGS_FRAGMENT, favorites only
     * for ID_FAVORITES_FRAGMENT. Any other id leaves the list unchanged. These are the ID_
     * constants, not the TAG_ strings used to find fragments.
     */
    public void PodesiNizUspavanki(String id) {
        if (id.equals(Staticke.ID_SONGS_FRAGMENT)) {
            Log.i("fragtest", "poziva podesinizuspavanki");
            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(MainActivity.this);
            }
            listaUspavanki = bazaUspavanki.VratiSvePesme();
        } else if (id.equals(Staticke.ID_FAVORITES_FRAGMENT)) {
            if (bazaUspavanki == null) {
                bazaUspavanki = new DatabaseUspavanke(MainActivity.this);
            }
            listaUspavanki = bazaUspavanki.vratiSveFavorite();
        }
    }

    /**
     * These three methods forward to the download manager, keyed by song id.
     */
    public void ObustaviDownloadPesme(int id){
        songsDownloadManager.PrekiniDownload(id);
    }

    public int VratitrenutniProgress(int id){
      return songsDownloadManager.VratiTrenutniProgress(id);
    }

    public boolean proveriDaLiJeDownloadProgressUToku(int id) {
     return songsDownloadManager.isDownloadInProgrees(id);
    }


    @Override
    protected void onDestroy() {
        // Ad helpers are released first. Their managers are the ones created in onCreate, so
        // onCreate must have run.
        interstitialHelper.onDestroy();
        nativeAdsFavoritesModel.onDestroy();
        nativeAdsManager.onDestroy();
        // A failure while closing or cancelling is ignored, so the receivers below are still
        // unregistered.
        try {
            bazaUspavanki.close();
        } catch (Exception e) {}
        try {
            mAH.cancel(true);
        } catch (Exception e) {}
        // Both receivers were registered in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverTimer);
        // Any download still running is stopped before the activity goes away.
        songsDownloadManager.PrekiniDownloadSvihPesama();
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
    }

    /**
     * Counts by loading the whole list of not-downloaded songs and taking its size;
     * returnNumberDownloaded does the same for downloaded songs.
     */
    public int returnNumberOfNotDownloaded(){
        if (bazaUspavanki == null) {
            bazaUspavanki = new DatabaseUspavanke(MainActivity.this);
        }
        return bazaUspavanki.vratiSveNeDownloadovane().size();
    }

    public int returnNumberDownloaded(){
        if (bazaUspavanki == null) {
            bazaUspavanki = new DatabaseUspavanke(MainActivity.this);
        }
        return bazaUspavanki.vratiSveDownloadovane().size();
    }

    /**
     * Set and read only through its setter and getter; nothing else in this activity reads it.
     */
    boolean downloadAllstarted = false;

    public boolean isDownloadAllstarted() {
        return downloadAllstarted;
    }

    public void setDownloadAllstarted(boolean downloadAllstarted) {
        this.downloadAllstarted = downloadAllstarted;
    }

    public SongsDownloadManager getSongsDownloadManager() {
        return songsDownloadManager;
    }

    /**
     * Starts a download; progress and results come back through the callback set in onCreate.
     */
    public void SkiniPesmu(int idPesme){
        songsDownloadManager.downloadSongWithId(idPesme);
    }

    /**
     * The order matters: the layout must exist before views are looked up, remote config must be
     * set up before onResume fetches, fragmentManager must be set before the tab helpers attach,
     * and the receivers registered here are the ones onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        InitFirebaseRemoteConfig();

        loaderView = (LoaderView) findViewById(R.id.loader_view);
        // The callback runs later, on a button press, after interstitialHelper has been assigned
        // below.
        loaderView.setOnContinueClickListener(new LoaderView.OnContinueClickListener() {
            @Override
            public void ContinueButtonClicked() {
                interstitialHelper.CallInterstitial(MainActivity.this,"INTERSTITIAL_ON_ENTRY");
            }
        });

        //firing up the loader when application starts
        if (savedInstanceState == null) {
            // A non-null savedInstanceState means a recreation, such as after rotation, so the
            // loader is not shown again then.
            loaderView.ShowLoader();
        }

        mAH = new MoreAppsHelper(getApplicationContext());
        mAH.ProveriTerminZaMoreAppsPoPotrebi();
        userPermisionsHelper = new UserPermisionsHelper(this);

        interstitialHelper = new InterstitialHelper(this, true);

        InstantiateDrawerALyoute();

        // Stored once in Staticke.systemIsOnline; nothing in this class updates it later.
        if(isOnline()){
            Staticke.systemIsOnline=true;
        }else{
            Staticke.systemIsOnline=false;
        }



        // Each callback below passes the event to the songs list, the favorites list and the
        // more-options dialog, each looked up by tag. A screen that is not present at that moment
        // is skipped, and it does not get the event later.
        songsDownloadManager = new SongsDownloadManager(this);
        songsDownloadManager.setCallBack(new SongsDownloadManager.callbackDownloadManager() {
            @Override
            public void downloadStarted(int idPesme) {
               Log.i("test_download","-----> MainActivity"+ idPesme + "Test za download downloadStarted for song with id: " + idPesme);
                SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadStarted(idPesme);
                }
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadStarted(idPesme);
                }

                DialogCustomMoreOptionsFragment cMoreOptionsFragmentF = VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(cMoreOptionsFragmentF!= null){
                    cMoreOptionsFragmentF.downloadStarted(idPesme);
                }
            }

            @Override
            public void downloadProgressErrorocured(int idPesme) {
                Log.i("test_download","-----> MainActivity"+ idPesme + "Test za download error occured for song with id: " + idPesme);
                SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {

                    songsFragment.downloadProgressErrorocured(idPesme);

                }
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadProgressErrorocured(idPesme);
                }

                DialogCustomMoreOptionsFragment cMoreOptionsFragmentF = VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(cMoreOptionsFragmentF!= null){
                    cMoreOptionsFragmentF.downloadProgressErrorocured(idPesme);
                }
            }

            @Override
            public void downloadProgressFinishedSuccsesfully(int idPesme) {
                Log.i("test_download","-----> MainActivity"+ idPesme + "Test za download downloadProgressFinishedSuccsesfully with id: " + idPesme);
                // Before any screen is told, the song's record is updated. The path is the
                // external storage root, then EntryData.packagenameId, then the server id plus
                // .mp3; a server id of 42 gives root/packagenameId/42.mp3. mkdirs returns false
                // when the folder already exists, which does no harm here. Because the record is
                // written first, a screen that rereads the database during this callback already
                // sees the song as downloaded.
                File path = Environment.getExternalStorageDirectory();//PRAVI PUTANJU DO SD KARTICE
                File dir = new File(path.getAbsolutePath() + "/"+ EntryData.packagenameId);
                dir.mkdirs();
                //PRAVI TAM IME FAJLA I RETURNUJE PUTANJU KOJA JE CILJANA ZA DOWNLOAD I SKLADISTENJE PESME
                String destinacija = dir.getAbsolutePath() + File.separator +bazaUspavanki.VratiUspavankuSaIdjem(idPesme).getJedinstvenIdSaServera() + ".mp3" ;
                bazaUspavanki.setLokalnaAdresa(idPesme,destinacija);
                bazaUspavanki.setDownloaded(idPesme,true);

                SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadProgressFinishedSuccsesfully(idPesme);
                }
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadProgressFinishedSuccsesfully(idPesme);
                }
                DialogCustomMoreOptionsFragment cMoreOptionsFragmentF = VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(cMoreOptionsFragmentF!= null){
                    cMoreOptionsFragmentF.downloadProgressFinishedSuccsesfully(idPesme);
                }
            }

            @Override
            public void downloadProgressChanged(int idPesme, int proresDownloada) {
                Log.i("test_download","-----> MainActivity"+ idPesme + "Test za download downloadProgressChanged with id: " + idPesme + " current progress is " + proresDownloada + " %");
                SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadProgressChanged(idPesme,proresDownloada);
                }
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadProgressChanged(idPesme,proresDownloada);
                }

                DialogCustomMoreOptionsFragment cMoreOptionsFragmentF = VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(cMoreOptionsFragmentF!= null){
                    cMoreOptionsFragmentF.downloadProgressChanged(idPesme,proresDownloada);
                }
            }

            @Override
            public void downloadCanceled(int idPesme) {
                SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.downloadCanceled(idPesme);
                }
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.downloadCanceled(idPesme);
                }

                DialogCustomMoreOptionsFragment cMoreOptionsFragmentF = VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if(cMoreOptionsFragmentF!= null){
                    cMoreOptionsFragmentF.downloadCanceled(idPesme);
                }
            }
        });




        // Startup sets the music stream to 80% of its range, truncated: a maximum of 15 gives
        // (int)12.0 = 12, and a maximum of 7 gives (int)5.6 = 5. Flag 0 shows no system volume UI.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float percent = 0.8f;
        int defaultniVolume = (int) (maxVolume * percent);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultniVolume, 0);

        // curVolume is read back from the stream after the change.
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Stores this instance in Staticke.roditeljfragmenata; each new instance overwrites it.
        Staticke.roditeljfragmenata = this;

        nativeAdsManager = new NativeAdsManager(this,true);
        houseAdsManager=new HouseAdsManager(this);
        // Both events call notifyDataSetChanged on SongsFragment.la when it is set; the ad index
        // is not used.
        nativeAdsManager.setNativeAdsManagerInterface(new NativeAdsManager.NativeAdsManagerInterface() {
            @Override
            public void nativeAdLoaded(int adIndex) {
                if(SongsFragment.la != null){
                    SongsFragment.la.notifyDataSetChanged();
                }
            }

            @Override
            public void nativeAdDestroyed(int adIndex) {
                if(SongsFragment.la != null){
                    SongsFragment.la.notifyDataSetChanged();
                }
            }
        });

        // Loading starts after the listener is attached, so a load that completes right away is
        // still reported.
        nativeAdsManager.LoadNativeAds();

        houseAdsManager.setHouseAdsManagerInterface(new HouseAdsManager.HouseAdsManagerInterface() {
            @Override
            public void loadedStateChanged() {
               if(FavoritesFragment.la != null){
                   FavoritesFragment.la.notifyDataSetChanged();
               }
                if(SongsFragment.la != null){
                    SongsFragment.la.notifyDataSetChanged();
                }
            }
        });

        nativeAdsFavoritesModel = new NativeAdsFavoritesModel(this,true);
        nativeAdsFavoritesModel.LoadNativeAd();
        // Only load and destroy events reach the favorites screen; open and load-failure events do
        // nothing.
        nativeAdsFavoritesModel.setNativeAdsModelInterface(new NativeAdsFavoritesModel.NativeAdsModelInterface() {
            @Override
            public void NativeAdsLoaded(int adId) {
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.NativeAdsLoaded();
                }
            }

            @Override
            public void NativeAdDestroyed(int adId) {
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.NativeAdDestroyed();
                }
            }

            @Override
            public void NativeAdOpened(int adId) {

            }

            @Override
            public void NativeAdFailedToLoad(int adId) {

            }
        });

        // A single receiver handles three actions, and its onReceive compares the action string to
        // pick the branch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST);
        intentFilter.addAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED);
        intentFilter.addAction(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG);
        registerReceiver(receiver, intentFilter);

        IntentFilter intentFilterTimer = new IntentFilter();
        intentFilterTimer.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
        registerReceiver(receiverTimer, intentFilterTimer);

        // The database must be open before any download callback fires, because the success
        // callback reads and writes it without a null check.
        bazaUspavanki = new DatabaseUspavanke(MainActivity.this);

        // Set before the FragmentHelper instances below are used, because they read this static
        // field.
        fragmentManager = getSupportFragmentManager();
        PreferenceManager.getDefaultSharedPreferences(this);

        AllSongsTab = new FragmentHelper(this, Staticke.TAG_SONGS_FRAGMENT, SongsFragment.class);
        FavoritesTab = new FragmentHelper(this, Staticke.TAG_FAVORITES_FRAGMENT, FavoritesFragment.class);
        MoreAppsTab = new FragmentHelper(this, Staticke.TAG__MOREAPPS__FRAGMENT, MoreAppsFragment.class);

        // The songs tab is attached on every creation, recreation included.
        UbaciFragmentAllSongs();
        ukupanBrojPesama = bazaUspavanki.VratiSvePesme().size();
    }

    FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Sets a minimum fetch interval of 3600 seconds and a default of true for
     * native_fullscreen_first, so getBoolean returns true until a fetched value is activated.
     */
    private void InitFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Log.i("firebase_test","InitFirebaseRemoteConfig ");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("native_fullscreen_first", true);
        mFirebaseRemoteConfig.setDefaults(defaults);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }


    public int UkupanBrojPesama() {
        return ukupanBrojPesama;
    }

    /**
     * Restores the drawer icon and its click handler, the same as the empty-back-stack branch in
     * InstantiateDrawerALyoute; toggle must already have been created there.
     */
    public void SetActionBarIconPatch() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toggle.syncState();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * Detaches whatever instance each helper last attached, then attaches a new SongsFragment into
     * the container and refreshes the fragment found under its tag, if there is one. Each step is
     * its own commitAllowingStateLoss, so a switch after state is saved goes ahead without
     * throwing.
     */
    public void UbaciFragmentAllSongs() {
        AllSongsTab.DetachujFragment();
        MoreAppsTab.DetachujFragment();
        FavoritesTab.DetachujFragment();

        AllSongsTab.AttachujFragment();

        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {
            songsFragment.UpdateujAdapter();
        }
    }

    /**
     * Asks each list screen that is present to refresh its command controls.
     */
    public void UpdateujKomandniInterfejsRoditelj() {
        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {
            songsFragment.RefreshKomandniInterfejsEksterno();
        }

        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if (favoritesFragment != null) {
            favoritesFragment.RefreshKomandniInterfejsEksterno();
        }
    }

    /**
     * Same sequence as UbaciFragmentAllSongs, with the favorites helper attached last.
     */
    public void UbaciFragmentFavorites() {
        FavoritesTab.DetachujFragment();
        MoreAppsTab.DetachujFragment();
        AllSongsTab.DetachujFragment();

        FavoritesTab.AttachujFragment();

        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if (favoritesFragment != null) {
            favoritesFragment.UpdateujAdapter();
        }
    }
    /**
     * Sets a one-shot RTC_WAKEUP alarm delay milliseconds from now that broadcasts to
     * NotifReceiver. The intents are otherwise identical, so kod alone tells the alarms apart.
     * Calling again with the same code replaces the earlier alarm instead of adding one, and
     * OtkaziNotifikaciju must get the same code to cancel it.
     */
    public void ZakaziNotifikaciju(long delay, int kod) {
        Intent broadCastIntentZazakazivanjeNotifikacija = new Intent(this, NotifReceiver.class);
        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getBroadcast(this, kod, broadCastIntentZazakazivanjeNotifikacija, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
    }


    /**
     * Aims at Saturday 20:59:00 in the current calendar week; the locale's first day of the week
     * decides which week that is. If the time is not in the future, it moves seven days ahead.
     * Example: on a Saturday at 21:30 the first target is 31 minutes past, c1 is negative, and the
     * alarm goes to the next Saturday at 20:59. Milliseconds keep their current value.
     */
    public void ZakaziNotifikacijuZaSubotu() {
        Calendar callCal = Calendar.getInstance();
        callCal.set(Calendar.HOUR_OF_DAY, 20);
        callCal.set(Calendar.MINUTE, 59);
        callCal.set(Calendar.SECOND, 0);
        callCal.set(Calendar.DAY_OF_WEEK,  Calendar.SATURDAY);

        long c1 = callCal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        // The fields are set again to the same values; the seven-day add is what moves the date.
        if (c1 <= 0) { //it's already over this week, increment to next week
            callCal.set(Calendar.HOUR_OF_DAY, 20);
            callCal.set(Calendar.MINUTE, 59);
            callCal.set(Calendar.SECOND, 0);
            callCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

            callCal.add(Calendar.DATE, 7); // add 7 days
        }


        Intent broadCastIntentZazakazivanjeNotifikacija = new Intent(this, NotifReceiver.class);
        // Code 1110 is the one onResume cancels.
        int kod = 1110;
        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getBroadcast(this, kod, broadCastIntentZazakazivanjeNotifikacija, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, callCal.getTimeInMillis(), pendingIntent);
    }
    /**
     * Builds an equal PendingIntent (same receiver, same code) so the alarm manager matches and
     * removes the alarm set with that code; a code with no alarm is a no-op.
     */
    public void OtkaziNotifikaciju(int kod) {
        Intent broadCastIntentZazakazivanjeNotifikacija = new Intent(this, NotifReceiver.class);
        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getBroadcast(this, kod, broadCastIntentZazakazivanjeNotifikacija, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Handles the four drawer items that trigger an action; any other item, such as the
     * notification switch row, only closes the drawer. Returning true shows the tapped item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.download_all_item: {
                DownloadAllSongs();
            }
            break;

            case R.id.privacy_policy_item: {
                OpenPrivacyPolicy();
            }
            break;
            case R.id.rate_item: {
                RateAppFunction();
            }
            break;
            case R.id.more_apps_item: {
                moreApps();
            }
            break;
        }
        drawerLayout.closeDrawer(Gravity.START);

        return true;
    }

    /**
     * Opens the store app's publisher search for the term from VratiTerminZaPretragu. If starting
     * it fails for any reason, the same search opens on the web, and a second failure is
     * swallowed, so nothing happens.
     */
    public void moreApps() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"" + mAH.VratiTerminZaPretragu() + "\""));
            startActivity(i);
        } catch (Exception nfe) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:\"" + mAH.VratiTerminZaPretragu() + "\""));
                startActivity(i);
            } catch (Exception nfe_) {

            }
            return;
        }
    }

    /**
     * Opens this package's store page. Only when no app handles the market scheme does it fall
     * back to the web page, and that fallback runs outside any try.
     */
    private void RateAppFunction() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Replaces the container with the policy page under policy_fragment_tag and pushes it on the
     * back stack, which turns the navigation icon into an up arrow. onBackPressed finds the page
     * by that tag to undo this.
     */
    public void OpenPrivacyPolicy() {
        policyFragment = new PrivacyPolicyFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://lullaby-app.example/privacy-policy/");
        policyFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, policyFragment, "policy_fragment_tag");
        fragmentTransaction.addToBackStack("map");
        fragmentTransaction.commit();
    }

    /**
     * Last policy page created; back handling looks it up by tag, not through this field.
     */
    PrivacyPolicyFragment policyFragment;

    /**
     * Removes the policy page by tag, then pops the entry that OpenPrivacyPolicy pushed. Popping
     * reverses the replace, so the tab that was in the container comes back. Reached only after
     * the tag lookup has found the fragment.
     */
    private void GoBackToRecordFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(VratiFragment("policy_fragment_tag"));
        ft.commit();
        fragmentManager.popBackStack();
    }

    /**
     * Shows the download-all dialog and keeps the instance for the permission result. show throws
     * once state has been saved, and that exception is swallowed, so the tap does nothing then.
     */
    public void DownloadAllSongs() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialogDownloadAllFragment =
                    new DialogDownloadAllFragment();
            dialogDownloadAllFragment.show(fragmentManager, "DIALOG");
        } catch (Exception E) {

        }
    }
    /**
     * Refreshes both list screens when they are present; the receiver also calls it for
     * FILTER_SERVIS_GLAVNA_AKTIVNOST.
     */
    public void UpdateujSongs(){
        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {

            songsFragment.Refresh();

        }
        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if (favoritesFragment != null) {
            favoritesFragment.Refresh();
        }
    }

    /**
     * Only the favorites screen is refreshed, through its removal-specific refresh.
     */
    public void UpdateujListuUFavoritesFragmentu(){
        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if (favoritesFragment != null) {
            favoritesFragment.RefreshListeZaSklanjanjeFavorite();
        }
    }

    /**
     * This cast is unchecked. If the tag belongs to a fragment of a different class, the
     * ClassCastException happens at the caller's assignment. It returns null when nothing with that
     * tag is attached.
     */
    public <T> T VratiFragment(String kljuc) {

        return (T) getSupportFragmentManager().findFragmentByTag(kljuc);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Playback commands are one-way broadcasts: the action picks the command, and the song id
     * travels under KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS. Nothing here waits for a reply or checks
     * one.
     */
    public void NastaviPesmuIliPustiIzPocetka(int id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN);
        broadcastIntent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, id);
        sendBroadcast(broadcastIntent);
    }

    public void PauzirajPesmu() {
        Log.i("pauza_test","zove_pauziraj ManinActivity");
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE);
        sendBroadcast(broadcastIntent);
    }

    /**
     * After the broadcast, a Flurry event is logged under Song_played followed directly by the
     * song name, with spaces turned into underscores. For example, the name Good Night yields
     * Song_playedGood_Night.
     */
    public void PustiPesmu(int id) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY);
        broadcastIntent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, id);
        sendBroadcast(broadcastIntent);
        FlurryAgent.logEvent("Song_played".concat(bazaUspavanki.VratiUspavankuSaIdjem(id).getIme().replace(" ", "_")));

    }

    public void ZaustaviPesmu() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Writes the favorite flag, then reloads listaUspavanki for TAG; the list is reloaded only
     * when TAG is one of the ID_ constants (see PodesiNizUspavanki).
     */
    public void UpdateujFavorita(int idElementaUBazi, boolean setujNa, String TAG) {
        if (bazaUspavanki == null) {
            bazaUspavanki = new DatabaseUspavanke(MainActivity.this);
        }
        bazaUspavanki.setFavorite(idElementaUBazi, setujNa);
        // osvezava listu prema TAG-u ovog poziva
        PodesiNizUspavanki(TAG);
    }

    /**
     * Switches both timer icons to the black variant, bumps the stored alarm index, marks the
     * timer active, schedules the alarm, announces the start by broadcast and updates the toolbar
     * text. The active flag is written before PodesiTimerTextElement runs, so the toolbar items
     * show.
     */
    public void UkljuciSleepTimer() {
        SongsFragment.timer.setImageResource(R.drawable.ic_timer_black_36dp);
        if (FavoritesFragment.timer != null) {
            FavoritesFragment.timer.setImageResource(R.drawable.ic_timer_black_36dp);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        int indeks = prefs.getInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA, 0);
        // The index counts up from the stored value and wraps: 0 gives 1, 5 gives 6, 100000 gives
        // 100001, and 100001 (over the limit) starts again at 1. It becomes the alarm's request
        // code, so each start uses a new code.
        if (indeks > 100000) {
            indeks = 1;
        } else {
            indeks = ++indeks;
        }
        prefs.edit().putInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA, indeks).apply();

        SetujUpanjenSleepTimer(true);
        PosaljiAlarmIntentReceiveru(indeks);

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Staticke.FILTER_POKRENI_SLEEP_TIMER_SERVISA);
        sendBroadcast(broadcastIntent);
        PodesiTimerTextElement();

    }

    public void SetujUpanjenSleepTimer(boolean aktivan) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        prefs.edit().putBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, aktivan).apply();
    }

    /**
     * Schedules the sleep-timer alarm for the option stored under
     * KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE. Indexes 0 to 5 take a duration from Staticke;
     * any other index keeps a delay of 0, so the alarm time is now. kod is both the request code
     * and an extra, and FLAG_CANCEL_CURRENT first drops any pending intent with that code. The
     * trigger time is saved under KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER.
     */
    public void PosaljiAlarmIntentReceiveru(int kod) {
        Log.i("test_sleep_timer", "poziva PosaljiAlarmIntentReceiveru" + kod);
        int indexOpcije;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        indexOpcije = prefs.getInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE, 0);


        long vremePuustanjeAlarma = 0;
        String sleepTimerAlertStringOpcija = "";
        switch (indexOpcije) {
            case 0:
                vremePuustanjeAlarma = Staticke.prvaOpcijaMilisekunde;
                sleepTimerAlertStringOpcija = getResources().getString(R.string.one_minute);
                break;
            case 1:
                vremePuustanjeAlarma = Staticke.drugaOpcijaMilisekunde;
                sleepTimerAlertStringOpcija = getResources().getString(R.string.ten_minutes);
                break;
            case 2:
                vremePuustanjeAlarma = Staticke.trecaOpcijaMilisekunde;
                sleepTimerAlertStringOpcija = getResources().getString(R.string.thirty_minutes);
                break;
            case 3:
                vremePuustanjeAlarma = Staticke.cetvrtaOpcijaMilisekunde;
                sleepTimerAlertStringOpcija = getResources().getString(R.string.one_hour);
                break;
            case 4:
                vremePuustanjeAlarma = Staticke.petaOpcijaMilisekunde;
                sleepTimerAlertStringOpcija = getResources().getString(R.string.five_hours);
                break;
            case 5:
                vremePuustanjeAlarma = Staticke.sestaOpcijaMilisekunde;
                sleepTimerAlertStringOpcija = getResources().getString(R.string.ten_hours);
                break;
        }

        Log.i("test_sleep_timer", "vreme " + vremePuustanjeAlarma);
        Intent sleepTimerIntent = new Intent(MainActivity.this, SleepTimerBroadcastReceiver.class);
        sleepTimerIntent.putExtra(Staticke.KLJUC_INTENT_SLEEP_TIMER_BROADCAST, kod);
        PendingIntent alarmIntent_sleepTimerActivate;
        alarmIntent_sleepTimerActivate = PendingIntent.getBroadcast(getApplicationContext(), kod,
                sleepTimerIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        long vremeOkidanjaAlarma = System.currentTimeMillis() + vremePuustanjeAlarma;
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, plain set may be deferred and batched by the system, so setExact keeps
        // the timer on time; older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, vremeOkidanjaAlarma, alarmIntent_sleepTimerActivate);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, vremeOkidanjaAlarma, alarmIntent_sleepTimerActivate);
        }

        prefs.edit().putLong(Staticke.KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER, vremeOkidanjaAlarma).apply();
    }

    /**
     * The negative button carries the yes label: it greys the icons, writes the active flag as
     * false and hides the toolbar timer. The positive button carries the no label and only closes.
     * The dialog can't be cancelled, so one button must be pressed, and both clear
     * sleepTimerAlertVecUpaljenPrikazan.
     */
    public void PrikaziDijalogSleepTimerUpaljen() {
        sleepTimerAlertVecUpaljenPrikazan = true;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage(getResources().getString(R.string.sleep_timer_already_set));
        alertDialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SongsFragment.timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
                if (FavoritesFragment.timer != null) {
                    FavoritesFragment.timer.setImageResource(R.drawable.ic_timer_grey600_36dp);
                }
                SetujUpanjenSleepTimer(false);
                PodesiTimerTextElement();
                UgasenSleepTimerAlertVecUpaljen();
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UgasenSleepTimerAlertVecUpaljen();
                dialog.cancel();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows or hides the two toolbar timer items according to the stored active flag. They are
     * null until onCreateOptionsMenu has run, so every use is null-checked. When the text item is
     * hidden, Staticke.vremeDoGasenja is reset first, and a value of "0" never replaces the title.
     */
    public void PodesiTimerTextElement() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean aktivan = prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);
        if (timerItem != null && !timerItem.isVisible()) {
            Staticke.vremeDoGasenja = "";
        }
        if (aktivan) {
            if (timerItem != null) {
                timerItem.setVisible(true);
                if (!Staticke.vremeDoGasenja.equals("0")) {
                    timerItem.setTitle(Staticke.vremeDoGasenja);
                }
            }
            if (timerIcon != null) {
                timerIcon.setVisible(true);
            }
        } else {
            if (timerItem != null) {
                timerItem.setVisible(false);
            }
            if (timerIcon != null) {
                timerIcon.setVisible(false);
            }
        }
    }

    /**
     * Set in onCreateOptionsMenu; null before the menu exists.
     */
    public MenuItem timerItem;
    public MenuItem timerIcon;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        timerIcon = menu.findItem(R.id.timer_icon_item);
        timerItem = menu.findItem(R.id.timer_text_item);
        // Called here so a timer already active when the menu is built shows at once.
        PodesiTimerTextElement();
        return true;
    }

    /**
     * Adds the dialog under TAG__MOREOPTIONS_DIALOG__FRAGMENT, the tag the download callbacks look
     * up, and keeps it in moreOptionsDialog. commitAllowingStateLoss lets it be added after state
     * is saved. Any exception is swallowed.
     */
    public void PrikaziCustomDiajlogMoreOtions() {
        try {
            moreOptionsFragmentPrikazan = true;
            FragmentManager fragmentManager = getSupportFragmentManager();
            moreOptionsDialog = DialogCustomMoreOptionsFragment.newInstance("Some title");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(moreOptionsDialog, Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * The sleep-timer, about and no-internet dialogs are all added under fragment_alert, so that
     * tag does not single out one of them.
     */
    public void PrikaziCustomDiajlogSleepTimer() {
        try {
            sleepTimerFragmentPrikazan = true;
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogCustomSleepTimerFragment cD = DialogCustomSleepTimerFragment.newInstance("Some title");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(cD, "fragment_alert");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    public void UpaliAboutView() {
        try {
            aboutFragmentPrikazan = true;
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogCustomAboutFragment cD = DialogCustomAboutFragment.newInstance("Some title");
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(cD, "fragment_alert");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    public void UpaliNoInternetDijalog() {
        try {
            // Only this dialog checks its flag, so repeated no-internet broadcasts add at most one
            // dialog until UgasenCustomDijalogNoInternet clears the flag.
            if (!noInternetFragmentPrikazan) {
                noInternetFragmentPrikazan = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                DialogCustomNoInternetFragment cD = DialogCustomNoInternetFragment.newInstance("Some title");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(cD, "fragment_alert");
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * These methods only reset the matching shown flags; they remove no fragment.
     */
    public void UgasenCustomDijalogSleepTimer() {
        sleepTimerFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogMoreOptions() {
        moreOptionsFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogAbout() {
        aboutFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogNoInternet() {
        noInternetFragmentPrikazan = false;
    }

    public void UgasenCustomDijalogRate() {
        rateFragmentPrikazan = false;
    }

    public void UgasenSleepTimerAlertVecUpaljen() {
        sleepTimerAlertVecUpaljenPrikazan = false;
    }

    /**
     * Sets the music stream to vrednost without showing system volume UI, and records the
     * requested value in curVolume.
     */
    public void PodesiVolume(int vrednost, String source) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vrednost, 0);
        curVolume = vrednost;
    }

    /**
     * Dispatches on the action: FILTER_SERVIS_GLAVNA_AKTIVNOST refreshes both lists,
     * FILTER_UPALI_NO_INTERNET_DIJALOG shows the no-internet dialog at most once, and the
     * network-change action tells each list that is present to update for the new network state.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String filter = intent.getAction();
            if (filter.equals(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST)) {

                UpdateujSongs();

            } else if (filter.equals(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG)) {
                UpaliNoInternetDijalog();
            } else if (filter.equals(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED)) {

                SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment != null) {
                    songsFragment.OsveziStanjeListeZbogPromeneStanjamreze();
                }
                FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment != null) {
                    favoritesFragment.OsveziStanjeListeZbogPromeneStanjamreze();
                }
            }
        }
    };
    /**
     * Every timer update only redraws the toolbar timer from the current shared value.
     */
    private final BroadcastReceiver receiverTimer = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PodesiTimerTextElement();
        }
    };

    /**
     * One and two days in milliseconds: 86,400,000 and 172,800,000.
     */
    long day = TimeUnit.DAYS.toMillis(1);
    long two_days = TimeUnit.DAYS.toMillis(2);

    /**
     * Each time the screen leaves the foreground with reminders enabled, three alarms are set: one
     * day ahead (code 0), two days ahead (code 1) and the Saturday evening one (code 1110). Each
     * code replaces its own earlier alarm, so repeated pauses push the two relative alarms forward
     * instead of piling them up. A later onResume cancels all three.
     */
    @Override
    protected void onPause() {
        super.onPause();
        nativeAdsManager.onPause();
        loaderView.onPause();
        interstitialHelper.onPause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean notificationIsScheduled = prefs.getBoolean(Staticke.KLJUC_ZAKAZANA_NOTIFIKACIJA, false);
        if (notificationIsScheduled) {
            //zakazi notifikaciju
            ZakaziNotifikaciju(day, 0);
            ZakaziNotifikaciju(two_days, 1);
            ZakaziNotifikacijuZaSubotu();
            Log.i("test_notifikacija", "true");
        } else {
            Log.i("test_notifikacija", "false");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The codes must match the ones used in onPause and ZakaziNotifikacijuZaSubotu.
        OtkaziNotifikaciju(0);
        OtkaziNotifikaciju(1);
        OtkaziNotifikaciju(1110);
        interstitialHelper.onResume();
        nativeAdsManager.onResume();
        StartFirebaseRemoteConfigFetchTask();
    }

    /**
     * Guards against a second fetch while one is pending; the completion listener resets it, so a
     * later onResume may fetch again.
     */
    boolean taskStarted = false;
    private void StartFirebaseRemoteConfigFetchTask(){
        if (taskStarted){
            return;
        }
        taskStarted = true;
        // 3600 × 12 = 43,200 seconds; values fetched within that age come from the cache instead
        // of the network.
        long cacheExpiration = 3600 * 12; // 12 sati
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Once the config is successfully fetched it must be
                            // activated before newly fetched values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                        // Runs whether or not the fetch succeeded; after a failure it reads the
                        // last activated value, or the default of true.
                        SetProperADFormatFirst();
                        taskStarted = false;
                    }
                });
    }

    /**
     * Passes the flag to the interstitial helper only when it is true; a false value makes no
     * call, and the helper keeps its current setting.
     */
    private void SetProperADFormatFirst() {
        boolean weatherNativeFullscreenFirst=mFirebaseRemoteConfig.getBoolean("native_fullscreen_first");
        Log.i("firebase_test","Value native_fullscreen_first is " + weatherNativeFullscreenFirst);
        if(weatherNativeFullscreenFirst){
            interstitialHelper.SetProperAdFormatFromFirebaseRemoteConfig(weatherNativeFullscreenFirst);
        }
    }

    /**
     * Stops playback by broadcast; any exception is ignored.
     */
    public void setujDefaultStanje() {
        try {
            ZaustaviPesmu();
        } catch (Exception E) {

        }
    }

    /**
     * Next and previous are one-way broadcasts carrying no song id.
     */
    public void PustiSledecu() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Staticke.FILTER_POKRENI_SLEDECU);
        sendBroadcast(broadcastIntent);
    }

    public void PustiPrethodnu() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Staticke.FILTER_POKRENI_PRETHODNU);
        sendBroadcast(broadcastIntent);
    }

    // vraca true ako je povezana WIFI ili MOBILE mreza
    public boolean isOnline() {
        // Returns true if any WIFI or MOBILE network is both connected and available; other types
        // are ignored, and a missing ConnectivityManager gives false. Example: WIFI disconnected
        // and MOBILE connected and available gives true.
        boolean check = false;
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            for (NetworkInfo n : ni) {
                if ((n.getTypeName().equalsIgnoreCase("WIFI")
                        || n.getTypeName().equalsIgnoreCase("MOBILE"))) {
                    if (n.isConnected() && n.isAvailable()) {
                        check = true;
                    }
                }
            }
        } else {
            check = false;
        }

        return check;
    }

    /**
     * Asks each list screen that is present to update its adapter; a screen that is absent is
     * skipped.
     */
    public void RefreshFragmentAdapters(){
        Log.i("test_pb_download","poziva iz roditelja RefreshFragmentAdapters");
        SongsFragment songsFragment = VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if (songsFragment != null) {
            songsFragment.UpdateAdapter();

        }
        FavoritesFragment favoritesFragment = VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if (favoritesFragment != null) {
            favoritesFragment.UpdateAdapter();
        }
    }

    /**
     * Puts one fragment class into R.id.container under a fixed tag through the static
     * MainActivity.fragmentManager, which must be assigned first. It keeps only the last instance
     * it created. Every transaction uses commitAllowingStateLoss and swallows exceptions, so a
     * failure leaves the container as it was.
     */
    public static class FragmentHelper<T extends Fragment> {
        private Fragment mFragment;
        private final AppCompatActivity mActivity;
        private final String mTag;
        private final Class<T> mClass;

        public FragmentHelper(AppCompatActivity activity, String tag, Class<T> clz) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
        }

        /**
         * Creates a new instance on every call, so no earlier instance is reused, and replace
         * removes whatever the container held before.
         */
        public void AttachujFragment() {
            try {
                FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                fragmentTransaction.replace(R.id.container, mFragment, mTag);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }

        /**
         * Detaches only the instance this helper last created; before any attach, mFragment is
         * null and nothing is committed.
         */
        public void DetachujFragment() {
            try {
                FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                if (mFragment != null) {
                    fragmentTransaction.detach(mFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } catch (Exception e) {

            }
        }

        /**
         * Adds on top of what the container holds, without removing it, and records a back stack
         * entry, so back removes it again; mFragment now points to the new instance.
         */
        public void AddToStack() {
            try {
                FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                fragmentTransaction.add(R.id.container, mFragment, mTag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }
    }

}
