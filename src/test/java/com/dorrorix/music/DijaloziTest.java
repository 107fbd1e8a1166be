/*
 * Robolectric tests that drive MainActivity through its views and menu items, then check the
 * alarms, preferences, notifications and started intents the app leaves behind. Each test starts
 * the app through AppHost. Helpers such as pusti, postaviTajmer and oPesmi repeat a user's taps.
 * posalji fires a recorded alarm's PendingIntent and idles the main looper, so the receiver has
 * run before the next assertion. Static state in Staticke, SongsFragment and MainActivity is read
 * directly, so assertions see the same objects the app updates.
 */
package com.dorrorix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quarevex.DialogCustomRateFragment;
import com.quarevex.DialogDownloadAllFragment;
import com.quarevex.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import catalogue.CatalogueServer;

/** Sleep timer, reminders, the drawer's items and the about and rate dialogs, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DijaloziTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One day in milliseconds, used to bound the reminder trigger times.
     */
    private static final long DAN = TimeUnit.DAYS.toMillis(1);

    @Test
    public void sleepTimerOdbrojavaIZaustavljaPesmu() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        pusti(main, 1);
        long pre = System.currentTimeMillis();
        ScheduledAlarm alarm = postaviTajmer(main, 2); // 30 minutes
        // The trigger is bounded by the clock read before and after setting, each plus 1,800,000
        // ms.
        assertTrue(alarm.triggerAtTime >= pre + 1800000 && alarm.triggerAtTime <= System.currentTimeMillis() + 1800000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the service's countdown tick
        // After one second of looper time the countdown title reads 29:5x, for example 29:59.
        assertTrue(main.timerItem.getTitle().toString().matches("29:5\\d"));
        assertTrue(main.timerItem.isVisible() && main.timerIcon.isVisible());
        assertEquals(R.drawable.ic_timer_black_36dp, ikonica());

        // Fires the newest alarm. Its code matches the stored index and the flag is on, so
        // playback stops and the timer turns off.
        posalji(alarm);
        assertFalse(svira() || tajmerUpaljen() || main.timerItem.isVisible());
        assertEquals(R.drawable.ic_timer_grey600_36dp, ikonica());
    }

    @Test
    public void vecUpaljenTajmerIStariAlarmi() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        ScheduledAlarm prvi = postaviTajmer(main, 0);
        // "Already set": No keeps the timer, Yes turns it off.
        AlertDialog upit = upitVecUpaljen(main);
        assertEquals(main.getString(R.string.sleep_timer_already_set), shadowOf(upit).getMessage().toString());
        AppHost.klikni(upit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(!upit.isShowing() && tajmerUpaljen());
        AppHost.klikni(upitVecUpaljen(main).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(tajmerUpaljen());
        assertEquals(R.drawable.ic_timer_grey600_36dp, ikonica());

        pusti(main, 1);
        // The flag is now off, so the receiver returns early even though the code still matches.
        posalji(prvi); // a cancelled timer
        assertTrue(svira());
        // A new timer stores a newer index, so prvi's code no longer matches even though the flag
        // is on again.
        postaviTajmer(main, 0);
        posalji(prvi); // an older timer
        assertTrue(svira() && tajmerUpaljen());
    }

    @Test
    public void podsetniciNaPauzuIObavestenje() throws Exception {
        Intent i = AppHost.pokreniLauncher();
        ActivityController<MainActivity> c = AppHost.pokreniMain(i);
        MainActivity main = AppHost.udji(c.get());
        long pre = System.currentTimeMillis();
        // Pausing schedules the reminders; pre and posle bound each expected trigger time.
        c.pause();
        long posle = System.currentTimeMillis();
        // Keyed by request code: 0 and 1 fire one and two days out, and 1110 is the weekly
        // reminder.
        Map<Integer, Long> p = alarmi(NotifReceiver.class).stream()
                .collect(Collectors.toMap(a -> shadowOf(a.operation).getRequestCode(), a -> a.triggerAtTime));
        assertEquals(3, p.size());
        assertTrue(p.get(0) >= pre + DAN && p.get(0) <= posle + DAN);
        assertTrue(p.get(1) >= pre + 2 * DAN && p.get(1) <= posle + 2 * DAN);
        Calendar subota = Calendar.getInstance();
        subota.setTimeInMillis(p.get(1110));
        // Formatted in local time with a US locale, so the day name reads in English.
        assertEquals("Saturday 20:59:00", String.format(Locale.US, "%tA %<tT", subota));
        // The weekly alarm is the next Saturday 20:59 after pausing, within seven days.
        assertTrue(p.get(1110) > posle && p.get(1110) <= posle + 7 * DAN);

        // Fires the first reminder; its notification is looked up under NotifReceiver.reqCode.
        posalji(alarmi(NotifReceiver.class).get(0));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotifReceiver.reqCode);
        String tekst = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(Arrays.asList(app.getString(R.string.notification_one), app.getString(R.string.notification_two),
                app.getString(R.string.notification_three), app.getString(R.string.notification_four))
                .contains(tekst.substring(0, tekst.lastIndexOf(' '))));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        c.resume();
        // Resuming removes every reminder alarm.
        assertTrue(alarmi(NotifReceiver.class).isEmpty());
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Clicks the switch inside the drawer item's action view, as a tap on it would.
        MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.notificationMenu)).findViewById(R.id.swichBtn).performClick();
        c.pause(); // with the switch off
        assertTrue(alarmi(NotifReceiver.class).isEmpty());

        // The next start keeps the choice.
        ActivityController<MainActivity> opet = AppHost.pokreniMain(i);
        nav = opet.get().findViewById(R.id.nav_view);
        assertFalse(((CompoundButton) MenuItemCompat.getActionView(nav.getMenu().findItem(R.id.notificationMenu)).findViewById(R.id.swichBtn)).isChecked());
        opet.pause();
        assertTrue(alarmi(NotifReceiver.class).isEmpty());
    }

    @Test
    public void fiokaPolitikaOcenaIViseAplikacija() throws Exception {
        ActivityController<MainActivity> c = AppHost.pokreniMain(AppHost.pokreniLauncher());
        MainActivity main = AppHost.udji(c.get());
        izaberi(main, R.id.privacy_policy_item);
        WebView strana = (WebView) main.getSupportFragmentManager().findFragmentByTag("policy_fragment_tag").getView();
        assertEquals("https://lullaby-app.example/privacy-policy/", shadowOf(strana).getLastLoadedUrl());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The more-apps task has finished before the activity is recreated.
        AppHost.cekaj(() -> MainActivity.mAH.getStatus() == AsyncTask.Status.FINISHED);
        main = c.recreate().get(); // the device turns
        // Back closes the policy page even after recreation, and the up arrow and the song list
        // come back.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(main.VratiFragment("policy_fragment_tag"));
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(main.findViewById(R.id.listView).isShown());

        izaberi(main, R.id.rate_item);
        // Without checkActivities every intent counts as resolvable, so the market: form is
        // chosen.
        assertEquals("market://details?id=com.dorrorix.music", sledecaAdresa());
        izaberi(main, R.id.more_apps_item);
        // The more-apps term comes from the served catalogue.
        assertEquals("market://search?q=pub:\"Public Domain Classics\"", sledecaAdresa());
        izaberi(main, R.id.download_all_item);
        // "DIALOG" is the tag under which this dialog is found.
        assertTrue(main.VratiFragment("DIALOG") instanceof DialogDownloadAllFragment);
    }

    @Test
    public void bezProdavniceVebStraneIPodrazumevaniTermin() throws Exception {
        Intent i = AppHost.pokreniLauncher();
        // Served before MainActivity starts, so its more-apps fetch gets a catalogue without the
        // key.
        CatalogueServer.serve("/catalogue.json", "{}".getBytes()); // a catalogue without "more_apps"
        MainActivity main = AppHost.udji(AppHost.pokreniMain(i).get());
        AppHost.cekaj(() -> MainActivity.mAH.getStatus() == AsyncTask.Status.FINISHED);
        // A browser, but no store app.
        shadowOf(app).checkActivities(true);
        ComponentName pregledac = new ComponentName("browser.example", "browser.example.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(pregledac);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(pregledac, f);

        izaberi(main, R.id.rate_item);
        assertEquals("https://play.google.com/store/apps/details?id=com.dorrorix.music", sledecaAdresa());
        izaberi(main, R.id.more_apps_item);
        // The default term resource is used because the catalogue lacked the key and no term was
        // stored.
        assertEquals("https://play.google.com/store/search?q=pub:\"Classical Music\"", sledecaAdresa());
    }

    @Test
    public void oPesmiIzViseOpcija() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        // Song 5 fills every field; song 1 has neither a performer nor lyrics.
        View o = oPesmi(main, 5);
        // Opening about closes the more-options dialog and clears its flag.
        assertNull(main.VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT));
        assertFalse(main.moreOptionsFragmentPrikazan);
        assertEquals("Wiegenlied (Lullaby), Op. 49 No. 4|Author: Brahms|https://en.wikipedia.org/wiki/Johannes_Brahms"
                + "|Performer: Soprano and piano|Licence: Public Domain|https://creativecommons.org/publicdomain/mark/1.0/"
                + "|Language: German|Duration: 2:10", tekst(o, R.id.about_title, R.id.about_author, R.id.about_website,
                R.id.about_performer, R.id.about_licence, R.id.about_licence_url, R.id.about_language, R.id.about_duration));
        assertTrue(tekst(o, R.id.about_lyrics).startsWith("Guten Abend, gut' Nacht,"));
        AppHost.klikni(o.findViewById(R.id.colider_btn_about));

        o = oPesmi(main, 1);
        assertEquals("Air on the G String|Author: Bach", tekst(o, R.id.about_title, R.id.about_author));
        assertEquals(View.GONE, o.findViewById(R.id.about_performer).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.about_lyrics).getVisibility());
    }

    /** Nothing in the app shows it; added here as MainActivity adds its other dialogs. */
    @Test
    public void dijalogOceneSeZatvaraSvakimDugmetom() throws Exception {
        MainActivity main = AppHost.udji(AppHost.pokreni());
        for (int dugme : new int[]{R.id.yes_button, R.id.no_button, R.id.colider_btn_rate}) {
            // Set by hand because the dialog is added directly here; each button must clear the
            // flag and remove the fragment.
            main.rateFragmentPrikazan = true;
            DialogCustomRateFragment d = DialogCustomRateFragment.newInstance("Rate");
            main.getSupportFragmentManager().beginTransaction().add(d, "rate").commitAllowingStateLoss();
            ShadowLooper.idleMainLooper();
            AppHost.klikni(d.getView().findViewById(dugme));
            assertNull(main.VratiFragment("rate"));
            assertFalse(main.rateFragmentPrikazan);
        }
    }

    private View red(MainActivity main, int id) {
        int i = 0;
        // Searches linearly by song id in the adapter's order.
        while (((DatabaseElementUspavanka) SongsFragment.la.getItem(i)).getID() != id) {
            i++;
        }
        // Builds a fresh row view from the adapter, so clicks on it run the same listeners as a
        // shown row, without scrolling.
        return SongsFragment.la.getView(i, null, (ListView) main.findViewById(R.id.listView));
    }

    private void pusti(MainActivity main, int id) {
        AppHost.klikni(red(main, id));
        // Waits until the player reports that it is playing.
        AppHost.cekaj(this::svira);
    }

    private boolean svira() {
        // Staticke.bckPlayer is null until a player exists.
        return Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying();
    }

    private boolean tajmerUpaljen() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);
    }

    private int ikonica() {
        // Returns the drawable resource the icon was last set from.
        return shadowOf(SongsFragment.timer.getDrawable()).getCreatedFromResId();
    }

    /** The timer button, the option's row, Set; returns the sleep-timer alarm scheduled last. */
    private ScheduledAlarm postaviTajmer(MainActivity main, int opcija) {
        AppHost.klikni(main.findViewById(R.id.wrapper_timer));
        View dijalog = ((DialogFragment) main.VratiFragment("fragment_alert")).getView();
        ListView lista = dijalog.findViewById(R.id.sleeplistView);
        // Six timer options; opcija is the row's position among the laid-out children.
        assertEquals(6, lista.getAdapter().getCount());
        AppHost.klikni(lista.getChildAt(opcija));
        AppHost.klikni(dijalog.findViewById(R.id.set_timer_btn));
        // Set must also close the dialog.
        assertNull(main.VratiFragment("fragment_alert"));
        List<ScheduledAlarm> alarmi = alarmi(SleepTimerBroadcastReceiver.class);
        return alarmi.get(alarmi.size() - 1);
    }

    private AlertDialog upitVecUpaljen(MainActivity main) {
        AppHost.klikni(main.findViewById(R.id.wrapper_timer));
        // The already-set question is a platform AlertDialog, taken from the shadow's record of
        // the latest one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private List<ScheduledAlarm> alarmi(Class<?> prijemnik) {
        // Keeps the alarms whose PendingIntent targets the given receiver class.
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> prijemnik.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
    }

    private void posalji(ScheduledAlarm alarm) throws Exception {
        // send delivers the broadcast, and idling runs the receiver and anything it posts.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
    }

    private void izaberi(MainActivity main, int stavka) {
        // Calls the listener directly, as a drawer tap would, without opening the drawer.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(stavka));
        ShadowLooper.idleMainLooper();
    }

    private String sledecaAdresa() {
        // Consumes the next started activity, so each call reads a new one.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    /** More options on the song's row, then its about row; returns the about view. */
    private View oPesmi(MainActivity main, int id) {
        AppHost.klikni(red(main, id).findViewById(R.id.more_options));
        DialogFragment opcije = main.VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
        // AboutLL is the about row in the more-options dialog.
        AppHost.klikni(opcije.getView().findViewById(R.id.AboutLL));
        assertTrue(main.aboutFragmentPrikazan);
        // The about dialog is found under the fragment_alert tag.
        return ((DialogFragment) main.VratiFragment("fragment_alert")).getView();
    }

    private static String tekst(View v, int... id) {
        // Joins the texts with | in the order the ids are given.
        return Arrays.stream(id).mapToObj(i -> ((TextView) v.findViewById(i)).getText().toString()).collect(Collectors.joining("|"));
    }
}
