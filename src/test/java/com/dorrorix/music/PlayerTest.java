/*
 * Drives the songs list's player end to end under Robolectric. Each test starts the app through
 * AppHost and acts by tapping views or by setting shadow state. It then uses svira to wait until
 * the song with a given database ID is playing. Playback state is read from the static fields on
 * Staticke and from default SharedPreferences, where rezimi and rezim write or check the repeat,
 * shuffle and drawn-index keys. The notification is inflated again from its RemoteViews each time
 * it is inspected. Calls are simulated by setting the shadow TelephonyManager's call state and
 * advancing the main looper's clock.
 */
package com.dorrorix.music;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** The songs list's player, its notification, volume and calls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerTest {

    // Playback

    @Test
    public void tapNaPesmuPustaJeITapOpetZaustavlja() throws Exception {
        // The list is read from the activity that udji returns for pokreni's result. Its first
        // child row is the song with database ID 1, as svira(1) confirms after the tap.
        ListView lv = AppHost.udji(AppHost.pokreni()).findViewById(R.id.listView);
        AppHost.klikni(lv.getChildAt(0));
        svira(1);
        // The notification is inflated afresh here, so its title is the song the tap started, the
        // same title StartTest finds under ID 1.
        assertEquals("Air on the G String", ((TextView) notifikacija().findViewById(R.id.notif_txt)).getText().toString());
        // ekv reads a row's equalizer visibility: the playing row shows it and the other row does
        // not.
        assertEquals(View.VISIBLE, ekv(lv, 0));
        assertNotEquals(View.VISIBLE, ekv(lv, 1));

        // A second tap on the playing row stops playback instead of restarting it: the player
        // field becomes null and the row's equalizer hides.
        AppHost.klikni(lv.getChildAt(0));
        assertNull(Staticke.bckPlayer);
        assertNotEquals(View.VISIBLE, ekv(lv, 0));

        // The system ends the service while a song plays: both players are let go.
        AppHost.klikni(lv.getChildAt(1));
        svira(2);
        // Both the current player and pomBckPlayer are captured before onDestroy, so the shadows
        // are checked on these exact objects whatever the fields hold afterwards.
        MediaPlayer igrac = Staticke.bckPlayer, sledeca = Staticke.pomBckPlayer;
        AppHost.servis.onDestroy();
        // END is the MediaPlayer state after release(), so both players must have been released,
        // not merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(igrac).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sledeca).getState());
    }

    @Test
    public void dugmePlayPauzaPauziraINastavljaIstuPesmu() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        AppHost.klikni(((ListView) main.findViewById(R.id.listView)).getChildAt(1));
        svira(2);
        // The instance is kept so the resume below can be shown to reuse it instead of preparing a
        // new player.
        MediaPlayer igrac = Staticke.bckPlayer;
        ImageView dugme = main.findViewById(R.id.play_stop_img_btn);
        AppHost.klikni(dugme);
        assertFalse(igrac.isPlaying());
        assertTrue(Staticke.playerPaused);
        assertEquals(R.drawable.ic_play_circle_fill_black_48dp, ikona(dugme));
        // Pausing drops both the wake lock and the Wi-Fi lock; resuming must take both back.
        assertFalse(AppHost.servis.wakeLock.isHeld() || AppHost.servis.wifiLock.isHeld());

        AppHost.klikni(dugme);
        svira(2);
        // assertSame, not equals: the resume continues the same paused MediaPlayer object.
        assertSame(igrac, Staticke.bckPlayer);
        assertTrue(AppHost.servis.wakeLock.isHeld() && AppHost.servis.wifiLock.isHeld());
        assertEquals(R.drawable.ic_pause_circle_fill_black_48dp, ikona(dugme));
    }

    @Test
    public void sledecaIPrethodnaPratePonavljanjeIMesanje() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        View sledeca = main.findViewById(R.id.wrapper_next), prethodna = main.findViewById(R.id.wrapper_previous);
        // PustiPesmu is given database ID 10, the last of the ten songs, so the next skip tests
        // the wrap.
        main.PustiPesmu(10);
        svira(10);
        AppHost.klikni(sledeca);   // a skip wraps to the first
        svira(1);
        AppHost.klikni(prethodna); // and back to the last
        svira(10);
        // With repeat and shuffle off, previous from 9's neighbour 10 goes to 9: plain stepping
        // back.
        AppHost.klikni(prethodna);
        svira(9);

        // Mode 2 is repeat one, as rezim's icon table maps index 2 to the repeat-one icon.
        rezimi(2, 0, 0);
        MediaPlayer igrac = Staticke.bckPlayer;
        AppHost.klikni(sledeca);   // repeat one: the same again
        svira(9);
        // The same song replays on a different MediaPlayer, so repeat one starts a new player
        // instead of rewinding the old one.
        assertNotEquals(igrac, Staticke.bckPlayer);

        // With shuffle on and drawn index 3, the skip plays ID 4, so the stored value is a
        // zero-based position: 3 + 1 = 4. Drawn index 7 then gives ID 8 for previous, so previous
        // follows the drawn one as well.
        rezimi(0, 1, 3);
        AppHost.klikni(sledeca);   // shuffle: the drawn one
        svira(4);
        rezimi(0, 1, 7);
        AppHost.klikni(prethodna); // previous too
        svira(8);
    }

    @Test
    public void krajPesmePratiPonavljanjeIMesanje() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        main.PustiPesmu(9);
        svira(9);
        // Repeat off: completion of 9 moves to 10.
        zavrsi();                  // repeat off: the next
        svira(10);
        // From the last song with repeat off nothing follows, so the player field is left null.
        zavrsi();                  // and none after the last
        assertNull(Staticke.bckPlayer);

        rezimi(1, 0, 0);
        main.PustiPesmu(10);
        svira(10);
        // Repeat all (mode 1) wraps from 10 to 1 on completion.
        zavrsi();                  // repeat all wraps
        svira(1);

        rezimi(2, 0, 0);
        MediaPlayer igrac = Staticke.bckPlayer;
        // Repeat one on completion replays ID 1, again on a fresh player.
        zavrsi();                  // repeat one: again
        svira(1);
        assertNotEquals(igrac, Staticke.bckPlayer);

        // Drawn index 6 with shuffle on: completion plays ID 7, the position plus one.
        rezimi(0, 1, 6);
        zavrsi();                  // shuffle: the drawn one
        svira(7);
    }

    @Test
    public void dugmadPonavljanjaIMesanjaKruze() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        View ponavljanje = main.findViewById(R.id.wrapper_repeat), mesanje = main.findViewById(R.id.wrapper_shuffle);
        // Each rezim taps the button, then checks the stored modes and both icons. Repeat cycles
        // 0, 2, 1, 0, that is off, repeat one, repeat all, off.
        rezim(ponavljanje, 2, 0);
        rezim(ponavljanje, 1, 0);
        rezim(ponavljanje, 0, 0);
        // Shuffle toggles between 0 and 1.
        rezim(mesanje, 0, 1);
        rezim(mesanje, 0, 0);
        // This unchecked tap moves repeat from 0 to 2, repeat one, to set up the conflict checked
        // next.
        AppHost.klikni(ponavljanje);
        rezim(mesanje, 0, 1);     // shuffle on ends repeat one
        rezim(ponavljanje, 2, 0); // repeat one ends shuffle
        // From 2 this tap goes to 1, repeat all, which then stays when shuffle is turned on.
        AppHost.klikni(ponavljanje);
        rezim(mesanje, 1, 1);     // repeat all stays
    }

    // Notification

    @Test
    public void notifikacijaPauziraNastavljaOtvaraIZatvara() throws Exception {
        ListView lv = AppHost.udji(AppHost.pokreni()).findViewById(R.id.listView);
        AppHost.klikni(lv.getChildAt(0));
        svira(1);
        // playStop first asserts the icon shown. While playing, the control shows pause, and
        // tapping it pauses the player.
        AppHost.klikni(playStop(R.drawable.ic_pause_circle_fill_black_36dp));
        assertTrue(Staticke.playerPaused);
        assertFalse(Staticke.bckPlayer.isPlaying());
        AppHost.klikni(playStop(R.drawable.ic_play_circle_fill_black_36dp));
        svira(1);

        // A tap on the notification's background starts MainActivity. getNextStartedActivity
        // returns the intent the shadow application recorded.
        AppHost.klikni(notifikacija().findViewById(R.id.clickable_notif_bg));
        assertEquals(MainActivity.class.getName(),
                shadowOf(getApplication()).getNextStartedActivity().getComponent().getClassName());

        AppHost.klikni(lv.getChildAt(0));
        assertNull(Staticke.bckPlayer);
        // After a stop from the list the player is null, yet the notification stays and its
        // control shows play. Tapping it loads the last song, ID 1 here.
        AppHost.klikni(playStop(R.drawable.ic_play_circle_fill_black_36dp)); // nothing loaded: the last song
        svira(1);

        // The close control ends playback and cancels the notification, so the lookup under 12345
        // returns null.
        AppHost.klikni(notifikacija().findViewById(R.id.close_x_notif));
        assertNull(Staticke.bckPlayer);
        assertNull(shadowOf(notifikacije()).getNotification(12345));
    }

    // Volume

    @Test
    public void jacinaZvukaTrakaIKlizac() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        View dugme = main.findViewById(R.id.wrapper_volume);
        ImageView ikonica = main.findViewById(R.id.volume_img_btn);
        ViewGroup.MarginLayoutParams panel = (ViewGroup.MarginLayoutParams) main.findViewById(R.id.RLzaPlayer).getLayoutParams();
        // Read before any tap: the bar's measured height is the bottom margin the panel must reach
        // when open.
        int visinaTrake = main.findViewById(R.id.volume_bar_wrapper).getHeight();
        assertTrue(visinaTrake > 0);
        // The second tap lands while the slide runs. If it toggled the panel, the black icon and
        // full margin asserted below would not be reached.
        dugme.performClick();
        dugme.performClick();        // ignored while the panel slides
        // cekajAnimaciju advances the looper frame by frame until the icon changes. The black icon
        // marks the panel open and the grey one marks it closed.
        cekajAnimaciju(ikonica, R.drawable.ic_volume_up_black_36dp);
        assertEquals(visinaTrake, panel.bottomMargin);
        dugme.performClick();
        cekajAnimaciju(ikonica, R.drawable.ic_volume_up_grey600_36dp);
        assertEquals(0, panel.bottomMargin);

        SeekBar klizac = main.findViewById(R.id.seekBar);
        // The listener is invoked directly. A user change (fromUser true) sets the music stream to
        // 3, while a programmatic change to 7 leaves it at 3.
        shadowOf(klizac).getOnSeekBarChangeListener().onProgressChanged(klizac, 3, true);
        assertEquals(3, jacina());
        shadowOf(klizac).getOnSeekBarChangeListener().onProgressChanged(klizac, 7, false);
        assertEquals(3, jacina());
    }

    // Calls

    @Test
    public void zvonjavaUtisavaAKrajPozivaVracaZvuk() throws Exception {
        AppHost.udji(AppHost.pokreni());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the idle state reported when the service began listening
        // Volume 4 is the level the fade must climb back to after the call.
        audio().setStreamVolume(STREAM_MUSIC, 4, 0);
        shadowOf(AppHost.servis.tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        // Ringing mutes at once: the volume reads 0 and the stream is flagged muted.
        assertEquals(0, jacina());
        assertTrue(audio().isStreamMute(STREAM_MUSIC));

        // A step each half second, one second after the call, without holding up the app.
        shadowOf(AppHost.servis.tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // One second after the call ends, the first step has raised the volume to 1 and unmuted
        // the stream. Two seconds later it is back at 4, the level set before ringing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, jacina());
        assertFalse(audio().isStreamMute(STREAM_MUSIC));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(4, jacina());

        // A new call while the volume climbs mutes it until that call ends.
        shadowOf(AppHost.servis.tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        shadowOf(AppHost.servis.tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // At 1.5 s the climb is under way when the next ring arrives. Over the following two
        // seconds, steps already scheduled must not raise it, so it stays 0 and muted.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        shadowOf(AppHost.servis.tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, jacina());
        assertTrue(audio().isStreamMute(STREAM_MUSIC));
    }

    /**
     * Default SharedPreferences hold the current song ID and the repeat, shuffle and drawn-index
     * keys that the tests read and write.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    private static AudioManager audio() {
        return getApplication().getSystemService(AudioManager.class);
    }

    private static int jacina() {
        return audio().getStreamVolume(STREAM_MUSIC);
    }

    private static NotificationManager notifikacije() {
        return getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * The notification stored under ID 12345 is inflated from its RemoteViews on every call, so a
     * view from an earlier call never shows later updates.
     */
    private static View notifikacija() {
        return shadowOf(notifikacije()).getNotification(12345).contentView.apply(getApplication(), null);
    }

    /** The notification's play/stop control, showing this icon. */
    private static View playStop(int ikona) {
        ImageView v = notifikacija().findViewById(R.id.play_stop_control);
        assertEquals(ikona, ikona(v));
        return v;
    }

    /** Until the song with this database ID plays. */
    private static void svira(int id) {
        // A song counts as playing only once the player exists, is playing and the stored current
        // ID matches. The default 0 never equals a song ID from 1 to 10.
        AppHost.cekaj(() -> Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()
                && prefs().getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 0) == id);
    }

    /** The song ends. */
    private static void zavrsi() {
        // The completion listener is fired as a real end of playback would fire it. Idling the
        // looper then lets the service's follow-up run before svira checks.
        shadowOf(Staticke.bckPlayer).invokeCompletionListener();
        ShadowLooper.idleMainLooper();
    }

    /** Repeat and shuffle modes, and the random position the service drew for the next song. */
    private static void rezimi(int ponavljanje, int mesanje, int izvucena) {
        // apply updates the in-memory preferences at once, so later getInt calls in the same test
        // already see the new modes.
        prefs().edit().putInt(Staticke.KLJUC_REPEAT_MODE, ponavljanje).putInt(Staticke.KLJUC_SHUFFLE_MODE, mesanje)
                .putInt(Staticke.KLJUC_RANDOM_INDEKS_SLEDECE, izvucena).apply();
    }

    private static int ekv(ListView lv, int red) {
        return lv.getChildAt(red).findViewById(R.id.equilaser).getVisibility();
    }

    private static int ikona(ImageView v) {
        // getCreatedFromResId gives the drawable's resource ID, so icons are compared as
        // R.drawable constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void cekajAnimaciju(ImageView v, int ikonaNaKraju) {
        AppHost.cekaj(() -> {
            // Each poll advances the main looper by 16 ms, roughly one frame, so the animation
            // progresses between checks.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return ikona(v) == ikonaNaKraju;
        });
    }

    /** A tap on the button, then the modes stored and their icons. */
    private static void rezim(View dugme, int ponavljanje, int mesanje) {
        AppHost.klikni(dugme);
        // Both tables are indexed by the stored mode. Repeat 0, 1 and 2 map to grey repeat, black
        // repeat and repeat one; shuffle 0 and 1 map to grey and black.
        int[] ikonePonavljanja = {R.drawable.ic_repeat_grey600_36dp, R.drawable.ic_repeat_black_36dp, R.drawable.ic_repeat_one_black_36dp};
        int[] ikoneMesanja = {R.drawable.ic_shuffle_grey600_36dp, R.drawable.ic_shuffle_black_36dp};
        assertEquals(ponavljanje, prefs().getInt(Staticke.KLJUC_REPEAT_MODE, 0));
        assertEquals(mesanje, prefs().getInt(Staticke.KLJUC_SHUFFLE_MODE, 0));
        // getRootView reaches both icons from whichever wrapper was tapped, since they share a
        // window.
        assertEquals(ikonePonavljanja[ponavljanje], ikona(dugme.getRootView().findViewById(R.id.repeat_img_btn)));
        assertEquals(ikoneMesanja[mesanje], ikona(dugme.getRootView().findViewById(R.id.shuffle_img_btn)));
    }
}
