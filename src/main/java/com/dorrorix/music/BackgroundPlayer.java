/*
 * Runs the app's music playback as a sticky, bindable Android service that is driven almost
 * entirely by broadcasts. Several receivers turn UI actions into a song database id, and each path
 * ends in pustiPlayer, which loads that song from a downloaded file or a stream into the shared
 * Staticke.bckPlayer. While a song plays, SpremiSledecu prepares the following song in
 * Staticke.pomBckPlayer so pustiPlayer can swap it in without buffering. The next song is worked
 * out from the default SharedPreferences (list source, shuffle, repeat mode, current id, stored
 * random position). State goes back to the UI as broadcasts and one notification id, wake and
 * Wi‑Fi locks are held during playback, and a phone listener mutes music while the phone rings and
 * ramps it back up afterwards.
 */
package com.dorrorix.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * State is split between these instance fields, static fields on Staticke (bckPlayer,
 * pomBckPlayer, playerPaused, systemIsOnline, vremeDoGasenja) and the default SharedPreferences,
 * which the navigation and notification methods read again on every call.
 */
public class BackgroundPlayer extends Service
{
    /**
     * Together with runnableZaGasenje this holds the one pending delayed lock release posted by
     * PostaviNoviHandlerZaGasenje. Both are null when none is pending, and
     * UkloniPrethodihandlerZaGasenje cancels and clears them together.
     */
    Handler handlerZaGasenje=null;
    /**
     * Created with the service, and every volume-ramp step is posted through this one handler, so
     * a ringing call can cancel all pending steps at once with removeCallbacksAndMessages(null).
     */
    Handler handlerZaPojacavanje=new Handler();
    Runnable runnableZaGasenje=null;
    PowerManager powerMnager;
    private AudioManager AudioMojManager;
    /**
     * Music volume saved when the phone rings and used as the target of postepenoPojacavaj. It
     * stays 0 until the first ring, so an idle event before that only unmutes and raises nothing.
     */
    public int curVolume;
    public TelephonyManager tm;
    public CallStateListener callStateListener;
    private Context mContext;
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock wifiLock;
    WifiManager wifiManager;
    /**
     * Rebuilt from the database by each navigation method: all songs when
     * KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE is 0, favorites otherwise, then cut down to downloaded
     * songs when offline. Positions in this list and the database ids from getID are different
     * numbers, and pustiPlayer takes an id.
     */
    public ArrayList<DatabaseElementUspavanka> listaUspavanki;
    private DatabaseUspavanke bazaUspavanki;
    /**
     * True only after the preloading player reports onPrepared. SpremiSledecu resets it before
     * each new preload, and its error listener or any setup exception sets it false, so
     * pustiPlayer swaps in only a preload that finished preparing.
     */
    private  boolean sledecaSpremna=false;
    /**
     * Returned from onBind for every client.
     */
    private final IBinder mBinder = new LocalBinder();
    public class LocalBinder extends Binder
    {
        /**
         * Returns the outer service instance itself, so a bound client in the same process calls
         * its methods directly.
         */
        BackgroundPlayer getService()
        {
            return BackgroundPlayer.this;
        }
    }
    /**
     * Routes the three analytics actions to the Flurry wrappers below. For events, the name
     * travels in the same extra key that play commands use for the song id.
     */
    private final BroadcastReceiver receiverFlurry =new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action=intent.getAction();

            if(action.equals(Staticke.FILTER_ZA_FLURRY_OTVORI_SESIJU))
            {
                PokreniFlurrySesiju();
            }
            else if(action.equals(Staticke.FILTER_ZA_FLURRY_ZATVORI_SESIJU))
            {
                ZaustaviFlurrySesiju();
            }
            else if(action.equals(Staticke.FILTER_ZA_FLURRY_POSALJI_EVENT))
            {
                String eventName=intent.getStringExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS);
                SaljiFlurryEvent(eventName);
            }
        }
    };

    /**
     * Main command receiver, registered under five separate filters in onCreate: play, stop,
     * pause, continue and the network-change relay.
     */
    private final BroadcastReceiver receiver =new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action=intent.getAction();
            if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY))
            {
                // Falls back to song id 1 when the extra is missing.
                int izabraniID=intent.getIntExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, 1);
                // Same lazy guard as in every database-using method: the helper is created with
                // the application context only when the field is null.
                if(bazaUspavanki==null)
                {
                    bazaUspavanki=new DatabaseUspavanke(mContext);
                }

                // A song can be played when any Wi‑Fi or mobile network is connected or its file
                // is on the device; otherwise playback is stopped and the activity is asked to
                // show its no-internet dialog.
                if(isOnline() || bazaUspavanki.isDownloaded(izabraniID))
                {
                    pustiPlayer(izabraniID);
                }
                else
                {
                    ZaustaviPlayer();
                    PosaljiBroadcastNoInternet();
                }
            }
            else if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP))
            {
                  ZaustaviPlayer();
            }
            else if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE))
            {
                  PauzirajPlayer();
            }
            else if(action.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN))
            {
                // Continue either resumes a paused player where it left off or, when there is
                // nothing to resume, starts the requested song from the beginning.
                int idUspavankeKojuTrebaNastaviti= intent.getIntExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, 1);

                if(bazaUspavanki==null)
                {
                    bazaUspavanki=new DatabaseUspavanke(mContext);
                }
                // Resuming in place needs all three: a player object (ZaustaviPlayer nulls it, so
                // never right after a stop), a player not already playing, and the paused flag
                // that only PauzirajPlayer sets. Example: pause then continue resumes mid-song;
                // stop then continue takes the else branch and reloads the song.
                if(Staticke.bckPlayer!=null && !Staticke.bckPlayer.isPlaying() && Staticke.playerPaused)
                {
                    if(isOnline() || bazaUspavanki.isDownloaded(idUspavankeKojuTrebaNastaviti))
                    {
                        try
                        {
                            // The flag is cleared and the locks taken again before start, because
                            // PauzirajPlayer released them.
                            Staticke.playerPaused=false;
                            ZakljucajLock_ove();
                            Staticke.bckPlayer.start();
                        }
                        catch(Exception e)
                        {
                            // When start throws, the song is reloaded from scratch if it is
                            // reachable, otherwise playback skips ahead. The return skips the
                            // broadcast and notification below, because pustiPlayer and
                            // PustiSledecuKlik send their own.
                            if(isOnline() || bazaUspavanki.isDownloaded(idUspavankeKojuTrebaNastaviti))
                            {
                                pustiPlayer(idUspavankeKojuTrebaNastaviti);
                            }
                            else
                            {
                                PustiSledecuKlik();
                            }
                            return;
                        }
                        posaljiBroadcastAktivnosti();
                        PosaljiNotifikaciju();
                    }
                    else
                    {
                        // Paused but now offline with no local file: instead of the dialog,
                        // playback moves on through PustiSledecuKlik, which applies the current
                        // shuffle and repeat settings.
                        PustiSledecuKlik();
                    }
                }
                else
                {
                    if(isOnline() || bazaUspavanki.isDownloaded(idUspavankeKojuTrebaNastaviti))
                    {
                        pustiPlayer(idUspavankeKojuTrebaNastaviti);
                    }
                    else
                    {
                        PustiSledecuKlik();
                    }
                }
            }
            else if(action.equals(Staticke.FILTER_NETWORK_RECEIVER_STATE_CHANGED))
            {

                // Only relays the network receiver's change to the activity under its own action;
                // systemIsOnline is not changed here.
                Intent intentSaveziIzNetReceivera=new Intent();
                intentSaveziIzNetReceivera.setAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED);
                context.sendBroadcast(intentSaveziIzNetReceivera);
            }
        }
    };

    /**
     * Handles the close action from the notification: stops playback and removes the notification.
     */
    private final BroadcastReceiver receiverXNotif =new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            UgasiPlayerXNotif();
        }
    };

    /**
     * Player controls for restarting the current song, next and previous, each resolved against a
     * freshly rebuilt song list.
     */
    private final BroadcastReceiver receiverPokreniTrenutnuSledecuPrethodnu =new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action=intent.getAction();
           if(action.equals(Staticke.FILTER_POKRENI_TRENUTNU))
           {
                PustiTrenutnu();
           }
           else if(action.equals(Staticke.FILTER_POKRENI_SLEDECU))
           {
               PustiSledecuKlik();
           }
           else if(action.equals(Staticke.FILTER_POKRENI_PRETHODNU))
           {
               PustiPrethodnu();
           }
        }
    };

    /**
     * Each broadcast to this action starts its own one-second countdown chain, which keeps running
     * while the timer flag stays true.
     */
    private final BroadcastReceiver receiverPokreniTimer =new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            SetujVremeDoIstekaTimera();
        }
    };


    @Override
    public void onCreate()
    {
            // The service starts unpaused and records connectivity once. This class writes
            // systemIsOnline only here, and it is this snapshot, not the live isOnline, that
            // decides whether song lists are cut down to downloaded songs.
            Staticke.playerPaused=false;

            if(isOnline())
            {
                Staticke.systemIsOnline=true;
            }
            else
            {
                Staticke.systemIsOnline=false;
            }
            // If a lock cannot be created, its field stays null, and the lock helpers below
            // swallow the resulting exceptions, so playback then runs without locks.
            try
            {
                powerMnager=(PowerManager) getSystemService(POWER_SERVICE);
                // A partial wake lock keeps the CPU running with the screen off, and the full
                // Wi‑Fi lock keeps the Wi‑Fi radio active for streaming; both are acquired in
                // ZakljucajLock_ove.
                wakeLock=powerMnager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,Staticke.TAG_WAKE_LOCK);
                wifiManager=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, Staticke.TAG_WIFI_LOCK);
            }
            catch(Exception e)
            {

            }

            AudioMojManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Two players are kept in static fields: bckPlayer for the song being played and
            // pomBckPlayer for preloading the next one. sledecaSpremna starts false because the
            // new preload player holds no data yet.
            Staticke.bckPlayer=new MediaPlayer();
            Staticke.pomBckPlayer=new MediaPlayer();
            sledecaSpremna=false;
            // Application context, used for broadcasts, preferences and notifications throughout
            // the class.
            mContext=getApplicationContext();
            // Each action gets its own filter, and the same receiver object is registered with all
            // five; onDestroy unregisters each receiver object once.
            IntentFilter filterZaPlay=new IntentFilter();
            filterZaPlay.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY);

            IntentFilter filterZaStop=new IntentFilter();
            filterZaStop.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);

            IntentFilter filterZaPauzu=new IntentFilter();
            filterZaPauzu.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE);

            IntentFilter filterZaPlayAgain=new IntentFilter();
            filterZaPlayAgain.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN);

            IntentFilter filterZaNetworkReceiver=new IntentFilter();
            filterZaNetworkReceiver.addAction(Staticke.FILTER_NETWORK_RECEIVER_STATE_CHANGED);

            IntentFilter filterZaTimer=new IntentFilter();
            filterZaTimer.addAction(Staticke.FILTER_POKRENI_SLEEP_TIMER_SERVISA);

            IntentFilter filterZaPlayerControls=new IntentFilter();
            filterZaPlayerControls.addAction(Staticke.FILTER_POKRENI_TRENUTNU);
            filterZaPlayerControls.addAction(Staticke.FILTER_POKRENI_SLEDECU);
            filterZaPlayerControls.addAction(Staticke.FILTER_POKRENI_PRETHODNU);

            IntentFilter filterZaUgasenjePlayeraXNotif=new IntentFilter();
            filterZaUgasenjePlayeraXNotif.addAction(Staticke.FILTER_ZAUSTAVI_SERVIS_GASI_NOTIF);

            IntentFilter filterZaFlurryServis=new IntentFilter();
            filterZaFlurryServis.addAction(Staticke.FILTER_ZA_FLURRY_OTVORI_SESIJU);
            filterZaFlurryServis.addAction(Staticke.FILTER_ZA_FLURRY_ZATVORI_SESIJU);
            filterZaFlurryServis.addAction(Staticke.FILTER_ZA_FLURRY_POSALJI_EVENT);
            registerReceiver(receiverFlurry, filterZaFlurryServis);

            registerReceiver(receiver, filterZaPlay);
            registerReceiver(receiver, filterZaStop);
            registerReceiver(receiver, filterZaPauzu);
            registerReceiver(receiver, filterZaPlayAgain);
            registerReceiver(receiver, filterZaNetworkReceiver);
            registerReceiver(receiverPokreniTimer, filterZaTimer);
            registerReceiver(receiverPokreniTrenutnuSledecuPrethodnu, filterZaPlayerControls);
            registerReceiver(receiverXNotif, filterZaUgasenjePlayeraXNotif);
            // Opened with the service as context and closed in onDestroy.
            bazaUspavanki=new DatabaseUspavanke(BackgroundPlayer.this);
            callStateListener = new CallStateListener();
            tm = (TelephonyManager)getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
            // Listens to call state only; the listener is removed with LISTEN_NONE in onDestroy.
            tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // When the service is recreated while a sleep timer is marked active, the countdown
            // chain is restarted so the activity keeps getting updates.
            boolean sleepTimerAktivan = pref.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);
        if(sleepTimerAktivan)
        {
            SetujVremeDoIstekaTimera();
        }
        // Receivers are dispatched on the main thread, which is busy running onCreate, so no
        // analytics broadcast can reach FlurryAgent before this init runs.
        FlurryAgent.init(this,"YOUR_FLURRY_API_KEY");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Commands arrive as broadcasts, so the start intent is ignored. START_STICKY asks the
        // system to recreate the service after it is killed, and onCreate then rebuilds players,
        // receivers and the timer chain.
        return Service.START_STICKY;
    }


    @Override
    public void onDestroy()
    {
        // Each receiver object registered in onCreate is unregistered once here, before the
        // database, call listener and players are torn down.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverPokreniTimer);
        unregisterReceiver(receiverXNotif);
        unregisterReceiver(receiverPokreniTrenutnuSledecuPrethodnu);
        unregisterReceiver(receiverFlurry);
        try
        {
            bazaUspavanki.close();
        }
        catch(Exception e)
        {
        }
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(mContext);
        // Stops and releases the main player, and also broadcasts the stopped state and posts the
        // stopped notification.
        ZaustaviPlayer();
        if(Staticke.pomBckPlayer!=null)
        {
            // The preload player is released only here, because ZaustaviPlayer does not touch it.
            Staticke.pomBckPlayer.release();
        }
        // Nulled after release so the static field no longer refers to a released player.
        Staticke.pomBckPlayer=null;
        ZaustaviFlurrySesiju();
        // Locks are released directly rather than waiting a second for the check that
        // ZaustaviPlayer posted.
        OslobodiLock_ove();
        super.onDestroy();
    }

    /**
     * Clears the loading flag before broadcasting, so an activity that reads KLJUC_FAZA_UCITAVANJA
     * on receipt already sees loading as finished. Called after a song starts, a pause and a stop.
     */
    public  void  posaljiBroadcastAktivnosti()
    {
                 SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
                 prefs.edit().putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false).apply();
                 Intent i=new Intent();
                 i.setAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST);
                 mContext.sendBroadcast(i);
    }

    /**
     * Loads and plays one song by database id. It rebuilds listaUspavanki for later navigation,
     * checks that the song is reachable, takes the locks, tears down the current player and
     * records the new current id. Then it either swaps in the preloaded player or prepares a fresh
     * one, and finally starts preloading the next song.
     */
    private void  pustiPlayer(int izabrana)
    {
        Staticke.playerPaused=false;
        if(bazaUspavanki==null)
        {
            bazaUspavanki=new DatabaseUspavanke(this);
        }

        final DatabaseElementUspavanka uspavankaZaPustanje=bazaUspavanki.VratiUspavankuSaIdjem(izabrana);

        try
                        {

                                // Reads the same list-source key as the navigation methods, so
                                // this list matches the one they index into.
                                SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
                                // 0 selects the full song list, any other value the favorites.
                                int    odakle= prefs.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);

                                if(bazaUspavanki==null)
                                {
                                    bazaUspavanki=new DatabaseUspavanke(this);
                                }

                                if(odakle==0)
                                   {
                                       listaUspavanki=bazaUspavanki.VratiSvePesme();
                                   }
                                   else
                                   {
                                      listaUspavanki=bazaUspavanki.vratiSveFavorite();
                                   }
                                if(!Staticke.systemIsOnline)
                                {
                                    // offline: keep only downloaded songs
                                    ArrayList<DatabaseElementUspavanka> pomLista=new ArrayList<>();
                                    int indeksUpomListi=0;
                                    for(int i=0;i<listaUspavanki.size();i++)
                                    {
                                        if(listaUspavanki.get(i).getSongDownloaded().equals("1"))
                                        {
                                            pomLista.add(indeksUpomListi, listaUspavanki.get(i));
                                            indeksUpomListi++;
                                        }
                                    }
                                    listaUspavanki=pomLista;
                                }
                }
                catch(Exception e)
                {
                }

        // Reachability uses the live isOnline check, while the list above used the systemIsOnline
        // snapshot.
        if(isOnline() || uspavankaZaPustanje.getSongDownloaded().equals("1"))
        {

            // Locks are taken before ZaustaviPlayer runs. ZaustaviPlayer posts a release that
            // fires one second later only if bckPlayer is still null; a new player is assigned
            // just below, so the locks stay held across the switch.
            ZakljucajLock_ove();
            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
            // After this call bckPlayer is always null, so the null check below always creates a
            // fresh player for the new song.
            ZaustaviPlayer();
            String imeZaFlurri="song_played_"+uspavankaZaPustanje.getIme();
            // Analytics event named after the song, sent for every play, replays included.
            SaljiFlurryEvent(imeZaFlurri);
            int trenutnoPustenaPesma=prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

            // The lyrics view is closed only when the id differs from the stored current id;
            // replaying the same song keeps it open.
            if(trenutnoPustenaPesma!=izabrana)
            {
            Intent i=new Intent();
            i.setAction(Staticke.FILTER_SERVIS_GLAVNA_UGASI_LYRICS_VIEW);
                   mContext.sendBroadcast(i);
            }
            // Stored before any notification is built, because every notification method reads the
            // current song from this key.
            prefs.edit().putInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,izabrana).apply();
            if(Staticke.bckPlayer==null)
            {
                Staticke.bckPlayer=new MediaPlayer();
            }
            try
            {
                // Marks the loading phase; posaljiBroadcastAktivnosti clears it once the song
                // starts or playback stops.
                prefs.edit().putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA,true).apply();

                // reset puts the new player in its idle state before setDataSource.
                Staticke.bckPlayer.reset();
                Staticke.bckPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // isDownloaded picks the source: a local file is opened by path and handed over as
                // a file descriptor, otherwise the song's stream address is used.
                boolean jelSkinut=bazaUspavanki.isDownloaded(izabrana);

                if(jelSkinut)
                {
                    Log.i("provera_lokalna",bazaUspavanki.getLokalnaAdresa(izabrana));
                    FileInputStream streamFajla=new FileInputStream(bazaUspavanki.getLokalnaAdresa(izabrana));
                    Staticke.bckPlayer.setDataSource(streamFajla.getFD());
                    // The player keeps its own hold on the descriptor after setDataSource, so the
                    // input stream can be closed right away.
                    streamFajla.close();
                }
                else
                {
                    Staticke.bckPlayer.setDataSource(uspavankaZaPustanje.getStream());
                }
                // The loading notification uses the clickable custom layout, which is only posted
                // on Honeycomb and later.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)

                {
                    PosaljiKlikabilnuNotifikacijuPlayerSeUcitava();
                }
                // Database id that SpremiSledecu last chose to preload, or -1 when nothing was
                // stored.
                int indeksuSledecoj=prefs.getInt(Staticke.KLJUC_INDEKS_U_BAZI_SLEDECE_POM_PLAYER,-1);

                // Swap only when a preload exists, has finished preparing, and holds exactly this
                // song. Example: song 12 plays, 15 was preloaded and prepared, next resolves to
                // 15, so 15 starts at once. If 15 was still buffering, the else branch loads it
                // afresh and SpremiSledecu then releases the half-ready preload.
                if(Staticke.pomBckPlayer!=null && sledecaSpremna && uspavankaZaPustanje.getID()==indeksuSledecoj)
                {
                    // The preloaded player becomes the main player. The listeners SpremiSledecu
                    // gave it only set flags, so completion, prepared and error handling are
                    // attached again here. The player set up above is released first.
                    Staticke.bckPlayer.release();
                    Staticke.bckPlayer=Staticke.pomBckPlayer;
                    Staticke.bckPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer)
                        {
                            PustiSledecu();
                        }
                    });
                    Staticke.bckPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer)
                        {
                            mediaPlayer.start();
                            posaljiBroadcastAktivnosti();
                            PosaljiNotifikaciju();
                        }
                    });
                    Staticke.bckPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                    {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra)
                        {
                            PustiSledecu();
                            return false;
                        }
                    });
                    // Already prepared, so it is started directly and the UI is told at once
                    // instead of waiting for onPrepared.
                    Staticke.bckPlayer.start();
                    posaljiBroadcastAktivnosti();
                    PosaljiNotifikaciju();
                    // At this point pomBckPlayer and bckPlayer are the same object, and the
                    // identity check in SpremiSledecu keeps it from releasing the player that is
                    // now playing.
                    SpremiSledecu();
                }
                else
                {
                    // Downloaded files are prepared synchronously on the calling thread; streams
                    // prepare in the background, and the prepared listener below starts them and
                    // reports to the UI.
                    if(jelSkinut)
                    {
                        Staticke.bckPlayer.prepare();
                    }
                    else
                    {
                        Staticke.bckPlayer.prepareAsync();
                    }
                    // Completion and errors both advance through PustiSledecu, which applies the
                    // repeat and shuffle settings.
                    Staticke.bckPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer)
                        {
                            PustiSledecu();
                        }
                    });
                    Staticke.bckPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer)
                        {
                            mediaPlayer.start();
                            posaljiBroadcastAktivnosti();
                            PosaljiNotifikaciju();
                        }
                    });
                    Staticke.bckPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                    {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra)
                        {
                            PustiSledecu();
                            return false;
                        }
                    });
                    // Preloading starts right after the prepare call, so a streamed next song
                    // buffers while this one loads and plays.
                    SpremiSledecu();
                }
            }
            catch (Exception e)
            {
                // Any setup failure, such as a missing file or a bad stream address, stops
                // playback, which also broadcasts the stopped state.
                ZaustaviPlayer();
            }
        }
        else
        {
            // Unreachable song: nothing is loaded and the UI is asked for the no-internet dialog.
            ZaustaviPlayer();
            PosaljiBroadcastNoInternet();
        }
    }

    /**
     * Asks the activity to show its no-internet dialog; the service only sends the action.
     */
    private void PosaljiBroadcastNoInternet()
    {
        Intent intentZaNoInternetDijalog=new Intent();
        intentZaNoInternetDijalog.setAction(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG);
        mContext.sendBroadcast(intentZaNoInternetDijalog);
    }

    /**
     * The player is marked paused even if pause() throws, because the resume branch depends on
     * this flag. The locks are released for the pause; resuming takes them again. Before Honeycomb
     * the notification is removed instead of switching to a play icon.
     */
    private void PauzirajPlayer()
    {
        Staticke.playerPaused=true;
        OslobodiLock_ove();

            // A stop sets the player to null, so pausing after a stop only updates the flag, the
            // UI and the notification.
            if(Staticke.bckPlayer!=null)
            {
                try
                {
                    Staticke.bckPlayer.pause();
                }
                catch(Exception e)
                {

                }
            }

         // The broadcast also clears the loading flag, so a pause during loading takes the UI out
         // of its loading state.
         posaljiBroadcastAktivnosti();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            SkloniNotifikaciju();
        }
        else
        {
            PosaljiKlikabilnuNotifikacijuPlayerZaustavljen();
        }
    }

    /**
     * Full stop: the main player is stopped, reset, released and set to null, even when one of
     * those calls throws, while the preload player is left alone. The UI is told, the notification
     * switches to its stopped form, and a delayed lock release is scheduled.
     */
    private void  ZaustaviPlayer()
    {
        Staticke.playerPaused=false;

        // Cancels any earlier pending release so at most one is ever pending.
        UkloniPrethodihandlerZaGasenje();

            if(Staticke.bckPlayer!=null)
            {
                try
                {
                    Staticke.bckPlayer.stop();
                    Staticke.bckPlayer.reset();
                    Staticke.bckPlayer.release();
                    Staticke.bckPlayer = null;
                }
                catch(Exception e)
                {
                    // Nulled in the failure case too, so after this method bckPlayer is null
                    // either way.
                    Staticke.bckPlayer = null;
                }
            }
        // The UI is told after the player is gone, and the broadcast also clears the loading flag.
        posaljiBroadcastAktivnosti();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
                        SkloniNotifikaciju();
        }
        else
        {
                        PosaljiKlikabilnuNotifikacijuPlayerZaustavljen();
        }

        // Locks are released one second later only if no new player exists by then. Every
        // navigation method calls ZaustaviPlayer right before pustiPlayer, so a song switch keeps
        // the locks, while a real stop frees them.
        PostaviNoviHandlerZaGasenje();
    }

    /**
     * Cancels the pending delayed release, if there is one, and forgets it.
     */
    public void  UkloniPrethodihandlerZaGasenje()
    {
        if(handlerZaGasenje!=null && runnableZaGasenje!=null)
        {
            handlerZaGasenje.removeCallbacks(runnableZaGasenje);
        }
        handlerZaGasenje=null;
        runnableZaGasenje=null;
    }

    /**
     * new Handler() binds to the calling thread's looper; the callers here run from receivers,
     * player callbacks or onDestroy.
     */
    public void  PostaviNoviHandlerZaGasenje()
    {
        handlerZaGasenje=new Handler();

        runnableZaGasenje=new Runnable()
        {
            @Override
            public void run()
            {
                // Checked when the runnable runs, not when it is posted, so a song started within
                // that second keeps the locks.
                if(Staticke.bckPlayer==null)
                {
                    OslobodiLock_ove();
                }
            }
        };
        handlerZaGasenje.postDelayed(runnableZaGasenje, 1000);
    }

    /**
     * Each lock is released only while held, because releasing an unheld wake lock throws. Any
     * exception, including null locks after a failed creation in onCreate, is ignored.
     */
    public void OslobodiLock_ove()
    {
        try
        {
            if(wakeLock.isHeld())
            {
                wakeLock.release();
            }
            if(wifiLock.isHeld())
            {
                wifiLock.release();
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Acquires only locks that are not already held, so each lock is taken at most once and the
     * single release above frees it; repeated play commands do not stack acquisitions.
     */
    public void ZakljucajLock_ove()
    {
        try
        {
            if(!wakeLock.isHeld())
            {
                wakeLock.acquire();
            }
            if(!wifiLock.isHeld())
            {
                wifiLock.acquire();
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Sleep-timer countdown: one second after each call it computes the time left, stores it
     * formatted in Staticke.vremeDoGasenja and broadcasts a timer update. While
     * KLJUC_SLEEP_TIMER_AKTIVAN stays true it calls itself again, so the chain ticks once per
     * second. When the flag turns false, the chain sends one last update and ends.
     */
    public void  SetujVremeDoIstekaTimera()
    {
        // A new Handler on the calling thread's looper is made for every tick of the chain.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                long vremeGasenja=VratiPreostaloVremeDoIstekaAlarmaUMS();
                // Integer division truncates toward zero: 59,999 ms gives 59 seconds, 999 ms gives
                // 0, and any time past the end gives a value of 0 or below.
                long seconds=vremeGasenja/1000;

                String stringZaUpis=MilisecondsToStringTime(vremeGasenja);

                Staticke.vremeDoGasenja=stringZaUpis;

                SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
                boolean sleepTimerAktivan=prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);

                if(sleepTimerAktivan)
                {
                    // Once less than a second is left, including after the end time has passed,
                    // the display string is blanked, while the chain keeps running until the flag
                    // is cleared.
                    if(seconds<1)
                    {
                              Staticke.vremeDoGasenja="";
                    }
                    SetujVremeDoIstekaTimera();
                }

                // Sent on every tick, including the final one after the flag is cleared, so the
                // activity can redraw its timer text.
                Intent intentZaUpdateNapisaTajmeraMainActivity=new Intent();
                intentZaUpdateNapisaTajmeraMainActivity.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
                mContext.sendBroadcast(intentZaUpdateNapisaTajmeraMainActivity);
            }
        }, 1000);
    }

    /**
     * Splits the span into hours, minutes within the hour and seconds within the minute, formats
     * them as HH:MM:SS, then trims the result. Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2
     * minutes and 3,725 - 3,720 = 5 seconds, so "01:02:05", which the trimming turns into
     * "1:2:05".
     */
    private String MilisecondsToStringTime(long milliseconds)
    {
        String stringZaVreme=String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));

        stringZaVreme=VratiStringZaVremeBezNula(stringZaVreme);
        return stringZaVreme;
    }

    /**
     * Expects exactly HH:MM:SS and cuts out the fields at fixed offsets. Zero hours are dropped
     * with their colon, a leading zero is removed from hours and from minutes, and zero minutes
     * are written as "00". Examples: "00:05:30" becomes "5:30", "00:00:09" becomes "00:09",
     * "02:00:10" becomes "2:00:10".
     */
    public String  VratiStringZaVremeBezNula(String stringZaVreme)
    {
        String casovi=stringZaVreme.substring(0,2);
        String minuti=stringZaVreme.substring(3,5);
        String sekunde=stringZaVreme.substring(6,8);

        boolean trebaDodatiPrvuTacku=false;
        boolean trebaDodatiDrugutacku=false;

        if(!casovi.equals("00"))
        {
            if(casovi.substring(0,1).equals("0"))
            {
                trebaDodatiDrugutacku=true;
                casovi=casovi.substring(1, 2);
            }
            else
            {
                trebaDodatiDrugutacku=true;
            }
        }
        else
        {
            casovi="";
        }
        // The hours part comes first, followed by a colon only when hours are shown.
        String  rezultat="".concat(casovi);

        if(trebaDodatiDrugutacku)
           {
               rezultat=rezultat.concat(":");
           }

        if(!minuti.equals("00"))
        {
            if(minuti.substring(0,1).equals("0"))
            {
                trebaDodatiPrvuTacku=true;
                minuti=minuti.substring(1, 2);
            }
            else
            {
                trebaDodatiPrvuTacku=true;
            }
        }
        else
        {
            minuti="";
        }

        rezultat=rezultat.concat(minuti);

        if(trebaDodatiPrvuTacku)
        {
            rezultat=rezultat.concat(":");
        }
        else
        {
            // With no minutes shown, "00:" is written so the seconds never stand alone.
            rezultat=rezultat.concat("00:");
        }

        rezultat=rezultat.concat(sekunde);
        return  rezultat;
    }

    /**
     * Remaining milliseconds: the end time stored in preferences minus now. It turns negative once
     * the end has passed, and is far below zero when no end time was stored, since the default is
     * 0.
     */
    public  long VratiPreostaloVremeDoIstekaAlarmaUMS()
    {
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
        return prefs.getLong(Staticke.KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER,0)-System.currentTimeMillis();
    }

    /**
     * User-requested next. After stopping, it rebuilds the list and picks: repeat mode 2 replays
     * the song at the current position, shuffle plays the stored random position, otherwise the
     * following position, wrapping to the first. Unlike PustiSledecu, its default branch wraps,
     * and each branch checks reachability before playing. An empty list plays nothing and leaves
     * the player stopped.
     */
    public void  PustiSledecuKlik()
    {
            ZaustaviPlayer();
            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
            int odakleSuPesme= prefs.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);
            int indeksIzabranogJezika=prefs.getInt(Staticke.KLJUC_INDEKS_IZABRANOG_JEZIKA,0);
            if(bazaUspavanki==null)
           {
               bazaUspavanki=new DatabaseUspavanke(this);
           }

            if(odakleSuPesme==0)
            {
                listaUspavanki=bazaUspavanki.VratiSvePesme();
            }
            else
            {
                listaUspavanki=bazaUspavanki.vratiSveFavorite();
            }
        if(!Staticke.systemIsOnline)
        {
            // offline: keep only downloaded songs
            ArrayList<DatabaseElementUspavanka> pomLista=new ArrayList<>();
            int indeksUpomListi=0;
            for(int i=0;i<listaUspavanki.size();i++)
            {
                if(listaUspavanki.get(i).getSongDownloaded().equals("1"))
                {
                    pomLista.add(indeksUpomListi, listaUspavanki.get(i));
                    indeksUpomListi++;
                }
            }
            listaUspavanki=pomLista;
        }

            boolean jelShuffle=false;
            // Shuffle is on only for the stored value 1; repeat mode defaults to 0.
            int  shufflePrefs=prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE,0);
            if(shufflePrefs==1)
            {
                jelShuffle=true;
            }
            int repeatMode=prefs.getInt(Staticke.KLJUC_REPEAT_MODE,0);

                        if(listaUspavanki.size()>0)
                        {
                                    // Mode 2 is tested before shuffle, so replaying the current
                                    // position wins when both are set.
                                    if(repeatMode==2)
                                    {
                                        // A result of -1 is handled as the current song not being
                                        // found in this list; the first entry plays instead.
                                        int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                                        if(novIndeks==-1)
                                        {
                                                   if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID()))
                                                   {
                                                       pustiPlayer(listaUspavanki.get(0).getID());
                                                   }
                                                   else
                                                   {
                                                       ZaustaviPlayer();
                                                       PosaljiBroadcastNoInternet();
                                                   }
                                        }
                                        else
                                        {
                                                   if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(novIndeks).getID()))
                                                   {
                                                       pustiPlayer(listaUspavanki.get(novIndeks).getID());
                                                   }
                                                   else
                                                   {
                                                       ZaustaviPlayer();
                                                       PosaljiBroadcastNoInternet();
                                                   }
                                        }
                                    }
                                     else if(jelShuffle)
                                    {
                                        int  indeksDaSePusti=0;

                                        // The stored value is a list position drawn by
                                        // IzgenerisiRandomIndeksSledece during the last preload.
                                        // If the list has since shrunk below it, the position is
                                        // reset to 0 and the first song plays. Example: stored 7
                                        // with a five-song list gives position 0.
                                        int randomIndeksSledece=prefs.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                                        if(listaUspavanki.size()>randomIndeksSledece)
                                        {
                                            indeksDaSePusti=listaUspavanki.get(randomIndeksSledece).getID();
                                        }
                                        else
                                        {
                                            prefs.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0).apply();
                                            indeksDaSePusti=listaUspavanki.get(0).getID();
                                        }

                                        // The chosen song is checked before playing, as in every
                                        // branch of this method.
                                        if(isOnline() || bazaUspavanki.isDownloaded(indeksDaSePusti))
                                        {
                                            pustiPlayer(indeksDaSePusti);
                                        }
                                        else
                                        {
                                            ZaustaviPlayer();
                                            PosaljiBroadcastNoInternet();
                                        }
                                     }
                                     else
                                    {
                                        int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                                        if(novIndeks==-1)
                                        {
                                            if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID()))
                                            {
                                                pustiPlayer(listaUspavanki.get(0).getID());
                                            }
                                            else
                                            {
                                                ZaustaviPlayer();
                                                PosaljiBroadcastNoInternet();
                                            }
                                        }
                                        else
                                        {
                                                    // Wraps at the end. Example: four songs with the
                                                    // current one at position 3: 4 > 4 fails, so
                                                    // position 0 plays.
                                                    if(listaUspavanki.size()>novIndeks+1)
                                                    {
                                                        if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(novIndeks+1).getID()))
                                                        {
                                                            pustiPlayer(listaUspavanki.get(novIndeks + 1).getID());
                                                        }
                                                        else
                                                        {
                                                            ZaustaviPlayer();
                                                            PosaljiBroadcastNoInternet();
                                                        }
                                                    }
                                                    else
                                                    {
                                                        if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID()))
                                                        {
                                                            pustiPlayer(listaUspavanki.get(0).getID());
                                                        }
                                                        else
                                                        {
                                                            ZaustaviPlayer();
                                                            PosaljiBroadcastNoInternet();
                                                        }
                                                    }
                                        }
                                    }
                        }
    }

    /**
     * Automatic advance after a song completes or fails. It uses the same list and selection as
     * PustiSledecuKlik, but leaves reachability to pustiPlayer and follows the repeat mode.
     * Example: three songs with the current at position 2; mode 0 plays nothing and the player
     * stays stopped, mode 1 plays position 0.
     */
    public void  PustiSledecu()
    {
        ZaustaviPlayer();
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
        int odakleSuPesme= prefs.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);


        if(bazaUspavanki==null)
        {
            bazaUspavanki=new DatabaseUspavanke(this);
        }

        if(odakleSuPesme==0)
        {
            listaUspavanki=bazaUspavanki.VratiSvePesme();
        }
        else
        {
            listaUspavanki=bazaUspavanki.vratiSveFavorite();
        }
        if(!Staticke.systemIsOnline)
        {
            // offline: keep only downloaded songs
            ArrayList<DatabaseElementUspavanka> pomLista=new ArrayList<>();
            int indeksUpomListi=0;
            for(int i=0;i<listaUspavanki.size();i++)
            {
                if(listaUspavanki.get(i).getSongDownloaded().equals("1"))
                {
                    pomLista.add(indeksUpomListi, listaUspavanki.get(i));
                    indeksUpomListi++;
                }
            }
            listaUspavanki=pomLista;
        }

        boolean jelShuffle=false;
        int  shufflePrefs=prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE,0);
        if(shufflePrefs==1)
        {
            jelShuffle=true;
        }
        int repeatMode=prefs.getInt(Staticke.KLJUC_REPEAT_MODE,0);

        if(listaUspavanki.size()>0)
        {
            if(repeatMode==2)
            {
                int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                if(novIndeks==-1)
                {
                    pustiPlayer(listaUspavanki.get(0).getID());
                }
                else
                {
                    pustiPlayer(listaUspavanki.get(novIndeks).getID());
                }
            }
            else if(jelShuffle)
            {
                int  indeksDaSePusti=0;

                int randomIndeksSledece=prefs.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                if(listaUspavanki.size()>randomIndeksSledece)
                {
                    indeksDaSePusti=listaUspavanki.get(randomIndeksSledece).getID();
                }
                else
                {
                    prefs.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0).apply();
                    indeksDaSePusti=listaUspavanki.get(0).getID();
                }

                 // No reachability check here; pustiPlayer stops and shows the no-internet dialog
                 // itself when the song cannot be reached.
                 pustiPlayer(indeksDaSePusti);
            }
            else if(repeatMode==0)
            {
                int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                if(novIndeks==-1)
                {
                    pustiPlayer(listaUspavanki.get(0).getID());
                }
                else
                {
                    // At the end of the list in mode 0 nothing is played, and the ZaustaviPlayer
                    // call at the top has already stopped the finished song.
                    if(listaUspavanki.size()>novIndeks+1)
                    {
                        pustiPlayer(listaUspavanki.get(novIndeks + 1).getID());

                    }
                }

            }
            else if(repeatMode==1)
            {
                // Mode 1 wraps from the last position back to the first.
                int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                if(novIndeks==-1)
                {
                    pustiPlayer(listaUspavanki.get(0).getID());
                }
                else
                {
                    if(listaUspavanki.size()>novIndeks+1)
                    {
                        pustiPlayer(listaUspavanki.get(novIndeks + 1).getID());
                    }
                    else
                    {
                        pustiPlayer(listaUspavanki.get(0).getID());
                    }
                }
            }
        }
    }

    /**
     * Previous: mode 2 replays the song at the current position and shuffle plays the stored
     * random position, just as in next; otherwise it plays the preceding position, wrapping from
     * the first to the last. Reachability is checked before each play.
     */
    public void  PustiPrethodnu()
        {
            ZaustaviPlayer();
            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
            int odakleSuPesme= prefs.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);
            int indeksIzabranogJezika=prefs.getInt(Staticke.KLJUC_INDEKS_IZABRANOG_JEZIKA, 0);

            if(bazaUspavanki==null)
            {
                bazaUspavanki=new DatabaseUspavanke(this);
            }

            if(odakleSuPesme==0)
            {
                listaUspavanki=bazaUspavanki.VratiSvePesme();
            }
            else
            {
                listaUspavanki=bazaUspavanki.vratiSveFavorite();
            }
            if(!Staticke.systemIsOnline)
            {
                // offline: keep only downloaded songs
                ArrayList<DatabaseElementUspavanka> pomLista=new ArrayList<>();
                int indeksUpomListi=0;
                for(int i=0;i<listaUspavanki.size();i++)
                {
                    if(listaUspavanki.get(i).getSongDownloaded().equals("1"))
                    {
                        pomLista.add(indeksUpomListi, listaUspavanki.get(i));
                        indeksUpomListi++;
                    }
                }
                listaUspavanki=pomLista;
            }


            boolean jelShuffle=false;
            int  shufflePrefs=prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE,0);
            if(shufflePrefs==1)
            {
                jelShuffle=true;
            }
            int repeatMode=prefs.getInt(Staticke.KLJUC_REPEAT_MODE,0);

            if(listaUspavanki.size()>0)
            {
                if(repeatMode==2)
                {
                    int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                    if(novIndeks==-1)
                    {
                        if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID()))
                        {
                            pustiPlayer(listaUspavanki.get(0).getID());
                        }
                        else
                        {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }
                    else
                    {
                        if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(novIndeks).getID()))
                        {
                            pustiPlayer(listaUspavanki.get(novIndeks).getID());
                        }
                        else
                        {
                            ZaustaviPlayer();
                            PosaljiBroadcastNoInternet();
                        }
                    }
                }
                else if(jelShuffle)
                {
                    int  indeksDaSePusti=0;

                    int randomIndeksSledece=prefs.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                    if(listaUspavanki.size()>randomIndeksSledece)
                    {
                        indeksDaSePusti=listaUspavanki.get(randomIndeksSledece).getID();
                    }
                    else
                    {
                        prefs.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0).apply();
                        indeksDaSePusti=listaUspavanki.get(0).getID();
                    }
                    if(isOnline() || bazaUspavanki.isDownloaded(indeksDaSePusti))
                    {
                        pustiPlayer(indeksDaSePusti);
                    }
                    else
                    {
                        ZaustaviPlayer();
                        PosaljiBroadcastNoInternet();
                    }
                }
                else
                {
                    int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                    if(listaUspavanki.size()>0)
                    {
                        if(novIndeks==-1)
                        {
                            if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(0).getID()))
                            {
                                pustiPlayer(listaUspavanki.get(0).getID());
                            }
                            else
                            {
                                ZaustaviPlayer();
                                PosaljiBroadcastNoInternet();
                            }
                        }
                        else
                        {
                            // Example: five songs with the current one at position 3 plays
                            // position 2; with the current at position 0, the else branch plays
                            // position 4.
                            if(novIndeks>0) //ako ima prethodni, pusti ga...
                            {
                                if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(novIndeks-1).getID()))
                                {
                                    pustiPlayer(listaUspavanki.get(novIndeks - 1).getID());
                                }
                                else
                                {
                                    ZaustaviPlayer();
                                    PosaljiBroadcastNoInternet();
                                }
                            }
                            else   //ne postoje prethodnih u toj listi, uzmi poslednjeg
                            {
                                if(isOnline() || bazaUspavanki.isDownloaded(listaUspavanki.get(listaUspavanki.size() - 1).getID()))
                                {
                                    pustiPlayer(listaUspavanki.get(listaUspavanki.size() - 1).getID());
                                }
                                else
                                {
                                    ZaustaviPlayer();
                                    PosaljiBroadcastNoInternet();
                                }
                            }
                        }
                    }
                }

            }
        }

        /**
         * Restarts the current song from the beginning, or the first list entry when the current
         * song is not found. Repeat and shuffle are not consulted, and pustiPlayer makes the
         * reachability check.
         */
        public void  PustiTrenutnu()
        {
            ZaustaviPlayer();
            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
            int odakleSuPesme= prefs.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);
            int indeksIzabranogJezika=prefs.getInt(Staticke.KLJUC_INDEKS_IZABRANOG_JEZIKA, 0);

            if(bazaUspavanki==null)
            {
                bazaUspavanki=new DatabaseUspavanke(this);
            }

            if(odakleSuPesme==0)
            {
                listaUspavanki=bazaUspavanki.VratiSvePesme();
            }
            else
            {
                listaUspavanki=bazaUspavanki.vratiSveFavorite();
            }
            if(!Staticke.systemIsOnline)
            {
                // offline: keep only downloaded songs
                ArrayList<DatabaseElementUspavanka> pomLista=new ArrayList<>();
                int indeksUpomListi=0;
                for(int i=0;i<listaUspavanki.size();i++)
                {
                    if(listaUspavanki.get(i).getSongDownloaded().equals("1"))
                    {
                        pomLista.add(indeksUpomListi, listaUspavanki.get(i));
                        indeksUpomListi++;
                    }
                }
                listaUspavanki=pomLista;
            }
            // An empty list, for example offline with nothing downloaded, leaves the player
            // stopped.
            if(listaUspavanki.size()>0)
            {
                int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                if(novIndeks==-1)
                {
                    pustiPlayer(listaUspavanki.get(0).getID());
                }
                else
                {
                    pustiPlayer(listaUspavanki.get(novIndeks).getID());
                }
            }
        }

    /**
     * Playing-state notification: the clickable layout with a pause icon on Honeycomb and later,
     * the plain layout before that.
     */
    public void PosaljiNotifikaciju()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            SaljiNotifikacijuSaKlikabilnimViewomPlayerPusten();
        }
        else
        {
            SaljiStandardnuNotifikaciju();
        }
    }

    /**
     * All notification variants share Staticke.NOTIF_ID, so each one replaces the previous. Their
     * different request codes (10242 to 10244) keep the PendingIntents separate.
     */
    public void SaljiNotifikacijuSaKlikabilnimViewomPlayerPusten()
    {
        RemoveControlWidget remoteView = new RemoveControlWidget(mContext, getPackageName(), R.layout.notif_remote_view_clickable);

        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
        if(bazaUspavanki==null)
        {
            bazaUspavanki=new DatabaseUspavanke(this);
        }
        int idZadnjeUspavanke=prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        // The title comes from the stored current id rather than from the player, so this must run
        // after pustiPlayer has written KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE.
        DatabaseElementUspavanka poslednjaPustena=bazaUspavanki.VratiUspavankuSaIdjem(idZadnjeUspavanke);
        Intent intent = new Intent(mContext, MainActivity.class);

        final int LAUNCH_REQUEST_CODE = 10242;
        PendingIntent pIntent = PendingIntent.getActivity(mContext, LAUNCH_REQUEST_CODE, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The builder gets only the icon, title, content intent and custom view; the view is
        // filled below before build(), so the posted notification carries the title and icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(poslednjaPustena.getIme())
                .setContentIntent(pIntent)
                .setContent(remoteView);

        remoteView.setTextViewText(R.id.notif_txt, poslednjaPustena.getIme());
        // Pause icon while playing; the stopped variant shows the play icon instead.
        remoteView.setImageViewResource(R.id.play_stop_control, R.drawable.ic_pause_circle_fill_black_36dp);
        notificationManager.notify(Staticke.NOTIF_ID, builder.build());
    }

    public void PosaljiKlikabilnuNotifikacijuPlayerSeUcitava()
    {
        // Same layout and icon as the playing notification but with its own request code.
        // pustiPlayer posts it as soon as the data source is set, before the song has started.
        RemoveControlWidget remoteView = new RemoveControlWidget(mContext, getPackageName(), R.layout.notif_remote_view_clickable);

        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
        if(bazaUspavanki==null)
        {
            bazaUspavanki=new DatabaseUspavanke(this);
        }
        int idZadnjeUspavanke=prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        DatabaseElementUspavanka poslednjaPustena=bazaUspavanki.VratiUspavankuSaIdjem(idZadnjeUspavanke);
        Intent intent = new Intent(mContext, MainActivity.class);

        final int LAUNCH_REQUEST_CODE = 10243;
        PendingIntent pIntent = PendingIntent.getActivity(mContext, LAUNCH_REQUEST_CODE, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(poslednjaPustena.getIme())
                .setContentIntent(pIntent)
                .setContent(remoteView);

        remoteView.setTextViewText(R.id.notif_txt, poslednjaPustena.getIme());
        remoteView.setImageViewResource(R.id.play_stop_control, R.drawable.ic_pause_circle_fill_black_36dp);
        notificationManager.notify(Staticke.NOTIF_ID, builder.build());
    }

    public void PosaljiKlikabilnuNotifikacijuPlayerZaustavljen()
    {
        // Stopped or paused form with a play icon. Both PauzirajPlayer and ZaustaviPlayer post it,
        // so after a stop the notification stays visible until SkloniNotifikaciju removes it.
        RemoveControlWidget remoteView = new RemoveControlWidget(mContext, getPackageName(), R.layout.notif_remote_view_clickable);

        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
        if(bazaUspavanki==null)
        {
            bazaUspavanki=new DatabaseUspavanke(this);
        }
        int idZadnjeUspavanke=prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        DatabaseElementUspavanka poslednjaPustena=bazaUspavanki.VratiUspavankuSaIdjem(idZadnjeUspavanke);
        Intent intent = new Intent(mContext, MainActivity.class);

        final int LAUNCH_REQUEST_CODE = 10244;
        PendingIntent pIntent = PendingIntent.getActivity(mContext, LAUNCH_REQUEST_CODE, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(poslednjaPustena.getIme())
                .setContentIntent(pIntent)
                .setContent(remoteView);

        remoteView.setTextViewText(R.id.notif_txt, poslednjaPustena.getIme());
        remoteView.setImageViewResource(R.id.play_stop_control, R.drawable.ic_play_circle_fill_black_36dp);
        notificationManager.notify(Staticke.NOTIF_ID, builder.build());
    }

   /**
    * Pre-Honeycomb form: a non-clickable standard layout assigned to the built notification's
    * contentView, with the launcher icon, the song title and a content intent that opens
    * MainActivity.
    */
   public void SaljiStandardnuNotifikaciju()
    {
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);

        if(bazaUspavanki==null)
        {
            bazaUspavanki=new DatabaseUspavanke(this);
        }
        int idZadnjeUspavanke=prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        DatabaseElementUspavanka poslednjaPustena=bazaUspavanki.VratiUspavankuSaIdjem(idZadnjeUspavanke);

        Intent intent = new Intent(mContext, MainActivity.class);
        // Request code 0 here, separate from the codes 10242 to 10244 used by the clickable
        // variants.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(poslednjaPustena.getIme())
                .setContentIntent(pIntent)
                .setSmallIcon(R.mipmap.ic_launcher).build();

        notification.contentView=new RemoteViews (getPackageName(), R.layout.notif_remote_view_standard);
        notification.contentView.setImageViewResource(R.id.notif_icon,R.mipmap.ic_launcher);
        notification.contentView.setTextViewText(R.id.textView_notif_standard, poslednjaPustena.getIme());
       NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       notificationManager.notify(Staticke.NOTIF_ID, notification);
    }

    /**
     * Cancels by the shared id, which removes whichever variant is showing.
     */
    public void  SkloniNotifikaciju()
   {
       NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       mNotificationManager.cancel(Staticke.NOTIF_ID);
   }

    /**
     * Order matters: on newer systems ZaustaviPlayer posts the stopped notification, and the
     * cancel after it is what removes it.
     */
    public void  UgasiPlayerXNotif()
    {
       ZaustaviPlayer();
       SkloniNotifikaciju();
    }

    /**
     * Counts only networks whose type name is WIFI or MOBILE and that are both connected and
     * available; one such network makes the result true, and other types never do. A missing
     * ConnectivityManager gives false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isOpen = false;
        if (cm != null)
        {
            // The loop does not stop at the first match; the flag just stays true once set.
            for (NetworkInfo ni : cm.getAllNetworkInfo())
            {
                if ((ni.getTypeName().equalsIgnoreCase("WIFI") ||ni.getTypeName().equalsIgnoreCase("MOBILE"))&&
                        ni.isConnected()&&  ni.isAvailable())
                {
                    isOpen = true;
                }
            }
        }
        return  isOpen;
    }

    /**
     * Mutes music while the phone rings and ramps it back after the call. Ringing cancels any ramp
     * still running, saves the music volume in curVolume, then sets it to 0 and mutes. Idle waits
     * a second and starts postepenoPojacavaj. Off-hook is not handled, so the stream stays muted
     * during the call. Example: volume 8 at the ring drops to 0, then climbs 1, 2 up to 8.
     */
    private class CallStateListener extends PhoneStateListener
    {
        public void onCallStateChanged(int state, String incomingNumber)
        {
            switch (state)
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                          postepenoPojacavaj();
                        }
                    }, 1000);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try
                    {
                        // Cancelled before saving, so an earlier ramp cannot raise the volume
                        // again after it is zeroed.
                        handlerZaPojacavanje.removeCallbacksAndMessages(null);
                        curVolume = AudioMojManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    catch(Exception e)
                    {
                        // If muting fails, the saved volume is restored and the stream unmuted.
                        AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
                        AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                    break;
             }
        }
    }

    /**
     * Preloads the song chosen by VratiIndeksSledece into a new pomBckPlayer and records its id,
     * so a later pustiPlayer for that id can swap it in. sledecaSpremna turns true only in
     * onPrepared; any exception during setup leaves it false, so that preload is never used.
     */
    public void  SpremiSledecu()
    {
        int indeksSledece=-1;
        // Cleared first so a pustiPlayer that runs while the new preload is loading cannot swap it
        // in.
        sledecaSpremna=false;
        // An earlier preload that was not taken over as the main player is released.
        if(Staticke.pomBckPlayer!=null && Staticke.pomBckPlayer!=Staticke.bckPlayer)
        {
            Staticke.pomBckPlayer.release();
        }
        Staticke.pomBckPlayer=new MediaPlayer();
        // Also draws a new random position as a side effect, which the next shuffle step reads.
        indeksSledece=VratiIndeksSledece();
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
        // Saved before loading, so pustiPlayer compares against this id even if loading below
        // fails; the cleared flag then keeps the swap off.
        prefs.edit().putInt(Staticke.KLJUC_INDEKS_U_BAZI_SLEDECE_POM_PLAYER,indeksSledece).apply();
        try
        {
            if(bazaUspavanki==null)
            {
                bazaUspavanki=new DatabaseUspavanke(this);
            }

            DatabaseElementUspavanka sledecaUspavanka=bazaUspavanki.VratiUspavankuSaIdjem(indeksSledece);
            Staticke.pomBckPlayer.reset();
            Staticke.pomBckPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            boolean jelSkinut=bazaUspavanki.isDownloaded(indeksSledece);

            if(jelSkinut)
            {
                Log.i("provera_lokalna",bazaUspavanki.getLokalnaAdresa(indeksSledece));
                FileInputStream streamFajla=new FileInputStream(bazaUspavanki.getLokalnaAdresa(indeksSledece));
                Staticke.pomBckPlayer.setDataSource(streamFajla.getFD());
                streamFajla.close();
                // Downloaded files prepare synchronously and block until ready; streams prepare in
                // the background.
                Staticke.pomBckPlayer.prepare();
            }
            else
            {
                Staticke.pomBckPlayer.setDataSource(sledecaUspavanka.getStream());
                Staticke.pomBckPlayer.prepareAsync();
            }

            Staticke.pomBckPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    // The only place where the flag becomes true.
                    sledecaSpremna=true;
                }
            });
            // An error while preloading only clears the flag and leaves the playing song
            // untouched.
            Staticke.pomBckPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    sledecaSpremna=false;
                    return  false;
                }
            });
            Staticke.pomBckPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
            {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i)
                {

                }
            });
        }
        catch(Exception e)
        {
            sledecaSpremna=false;
        }
    }

    /**
     * Chooses the next song's database id without playing it, in the same order as PustiSledecu,
     * except that mode 0 also wraps to the first entry, so a preload is prepared even after the
     * last song. Returns -1 for an empty list. It rebuilds listaUspavanki as a side effect.
     */
    public int  VratiIndeksSledece()
    {
        int indeksZaReturn=-1;
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
        int odakleSuPesme= prefs.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0);
        int indeksIzabranogJezika=prefs.getInt(Staticke.KLJUC_INDEKS_IZABRANOG_JEZIKA,0);

        if(bazaUspavanki==null)
        {
            bazaUspavanki=new DatabaseUspavanke(this);
        }

        if(odakleSuPesme==0)
        {
            listaUspavanki=bazaUspavanki.VratiSvePesme();
        }
        else
        {
            listaUspavanki=bazaUspavanki.vratiSveFavorite();
        }
        if(!Staticke.systemIsOnline)
        {
            // offline: keep only downloaded songs
            ArrayList<DatabaseElementUspavanka> pomLista=new ArrayList<>();
            int indeksUpomListi=0;
            for(int i=0;i<listaUspavanki.size();i++)
            {
                if(listaUspavanki.get(i).getSongDownloaded().equals("1"))
                {
                    pomLista.add(indeksUpomListi, listaUspavanki.get(i));
                    indeksUpomListi++;
                }
            }
            listaUspavanki=pomLista;
        }

        // The random position is redrawn on every call and stored before the shuffle branch reads
        // it back, so the preloaded id and the one a later shuffle step plays come from the same
        // stored position, which lets pustiPlayer swap in the preload.
        IzgenerisiRandomIndeksSledece();   //UVEK IZGENERISI RANDOM INDEKS SLEDECE PA MOZES DA GA BACIS U PUSTI SLEDECU
        boolean jelShuffle=false;
        int  shufflePrefs=prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE,0);
        if(shufflePrefs==1)
        {
            jelShuffle=true;
        }
        int repeatMode=prefs.getInt(Staticke.KLJUC_REPEAT_MODE,0);

        if(listaUspavanki.size()>0)
        {
            // Mode 2 is checked before shuffle here too, so the preload matches what the play
            // methods would choose.
            if(repeatMode==2)
            {
                int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                if(novIndeks==-1)
                {
                   indeksZaReturn=listaUspavanki.get(0).getID();
                }
                else
                {
                    indeksZaReturn=listaUspavanki.get(novIndeks).getID();
                }
            }
            else if(jelShuffle)
            {
                int randomIndeksSledece=prefs.getInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0);
                if(listaUspavanki.size()>randomIndeksSledece)
                {
                    indeksZaReturn=listaUspavanki.get(randomIndeksSledece).getID();
                }
                else
                {
                    prefs.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, 0).apply();
                    indeksZaReturn=listaUspavanki.get(0).getID();
                }
            }
            else if(repeatMode==0)
            {
                int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                if(novIndeks==-1)
                {
                   indeksZaReturn=listaUspavanki.get(0).getID();
                }
                else
                {
                    if(listaUspavanki.size()>novIndeks+1)
                    {
                        indeksZaReturn=listaUspavanki.get(novIndeks + 1).getID();
                    }
                    else
                    {
                        indeksZaReturn=listaUspavanki.get(0).getID();
                    }
                }

            }
            else if(repeatMode==1)
            {
                int novIndeks=Staticke.PronadjiIndeksNaosnovuIdjaUBazi(BackgroundPlayer.this, listaUspavanki);

                if(novIndeks==-1)
                {
                    indeksZaReturn=listaUspavanki.get(0).getID();
                }
                else
                {
                    if(listaUspavanki.size()>novIndeks+1)
                    {
                        indeksZaReturn=listaUspavanki.get(novIndeks + 1).getID();
                    }
                    else
                    {
                        indeksZaReturn=listaUspavanki.get(0).getID();
                    }
                }
            }
        }
        return  indeksZaReturn;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return  mBinder;
    }

    /**
     * Draws a uniform list position from 0 to size - 1 and stores it under
     * KLJUC_RANDOM_INDEKS_SLEDECE. It reads listaUspavanki, so it must run after the list is
     * rebuilt. For an empty list it returns without writing, leaving the old value for the
     * callers' range check. Example: five songs gives nextInt(5), a position from 0 to 4.
     */
    private void IzgenerisiRandomIndeksSledece()
        {
            int min = 0;
            // max is -1 for an empty list, which the check below catches before nextInt, since
            // nextInt needs a positive bound.
            int max = listaUspavanki.size()-1;
            if(max<min)
            {
                return;
            }

            Random r = new Random();
            int randomIndeks = r.nextInt(max - min + 1) + min;
            SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
            prefs.edit().putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, randomIndeks).apply();
        }

    /**
     * Raises the music volume one step now and posts the next step 500 ms later, until it reaches
     * curVolume or stops rising; going from 0 to 8 takes about four seconds without blocking the
     * calling thread. A ring cancels the pending step. On any failure it jumps straight to
     * curVolume and unmutes.
     */
    public void postepenoPojacavaj( )
    {
            // Unmuted on every step, which also lifts the mute set by a ring before the first
            // raise.
            AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
            int trenutni=AudioMojManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (trenutni<curVolume)
            {
                try
                {
                    AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC,trenutni+1,0);
                    if(AudioMojManager.getStreamVolume(AudioManager.STREAM_MUSIC)>trenutni)
                    {
                        handlerZaPojacavanje.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                postepenoPojacavaj();
                            }
                        }, 500);
                    }
                }
                catch(Exception e)
                {
                    AudioMojManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
                    AudioMojManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
                }
            }
    }

    /**
     * Ends any running session before starting, ignoring errors from that end call, so every open
     * broadcast is preceded by a close.
     */
    public void  PokreniFlurrySesiju()
    {
        try
        {
            FlurryAgent.onEndSession(this);
        }
        catch(Exception e)
        {

        }
        FlurryAgent.onStartSession(this);
    }

    /**
     * Failures are ignored so that teardown in onDestroy carries on.
     */
    public void  ZaustaviFlurrySesiju()
    {
        try
        {
            FlurryAgent.onEndSession(this);
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Errors are swallowed, so an analytics call cannot interrupt the playback code that sends it,
     * such as pustiPlayer.
     */
    public void  SaljiFlurryEvent(String imeEventa)
    {
        try
        {
            FlurryAgent.logEvent(imeEventa);
        }
        catch(Exception e)
        {

        }
    }
}
