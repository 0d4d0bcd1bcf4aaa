/*
 * Checks what happens when reminder and duaa-of-the-day alarms go off, and after a reboot: each
 * test schedules through AlarmScheduler and fires through Robolectric's alarm manager, or calls
 * TimeAlarm.onReceive directly, then checks the posted notification, the screen its tap intent
 * opens, or the alarms left scheduled. The alarm id travels as the "id_alarm" extra: 1 is the duaa
 * of the day, and any other id is a reminder row in ReminderDatabase. Tests share the database
 * singleton, which setUp opens. One test moves the default time zone, which tearDown puts back.
 */
package com.elvitec.hisnalmuslim;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;

import com.elvitec.hisnalmuslim.fragment.DuaaFragment;
import com.elvitec.hisnalmuslim.fragment.FragmentHisnDetail;
import com.elvitec.hisnalmuslim.receiver.TimeAlarm;
import com.elvitec.hisnalmuslim.struct.str_hisn_description;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.ReminderDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarms as the host delivers them: TimeAlarm (reminders and the duaa of the day) and onBootDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmsTest extends AppScreens {

    /**
     * Taken when the test instance is built, before any test shifts the zone, so tearDown can put
     * back the zone the run started with and later tests don't inherit a shifted "today".
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ReminderDatabase db;

    @Before
    public void setUp() {
        // Tests write rows straight into this singleton, so it is opened before each test rather
        // than left to the app.
        db = ReminderDatabase.getInstance(app);
        db.open();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void reminderAlarmPostsItsEntryAndOpensIt() throws Exception {
        // All seven day flags are on, so the alarm posts whichever weekday the test runs on.
        db.insertReminder(reminder(42, "Morning", "06:30", true, true, true, true, true, true, true));
        // The alarm id equals the reminder id; fire and alarms find alarms by this id in the
        // pending intent's extra.
        AlarmScheduler.scheduleAlarm(app, "06:30", 42);

        fire(42);

        Notification n = notification(42);
        assertEquals("Morning", n.extras.getString(Notification.EXTRA_TITLE));
        // The text is the entry's single description, Arabic then a blank line then English, as
        // built in reminder().
        assertEquals("ربنا اغفر لنا\n\nOur Lord, forgive us.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one wrapped in the notification's PendingIntent, so starting it
        // is what a tap would do.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("p_remind", false));

        start(tap);
        assertTrue(screen() instanceof FragmentHisnDetail);
        // The detail screen shows the English title of the hisn entry that reminder() attaches.
        assertEquals("Forgiveness", text(R.id.PLAYER_SONG));
    }

    @Test
    public void deletedReminderAlarmIsCancelled() {
        db.insertReminder(reminder(43, "Evening", "21:15", true, true, true, true, true, true, true));
        AlarmScheduler.scheduleAlarm(app, "21:15", 43);
        // The row is gone before the alarm fires, so the receiver finds no reminder for id 43.
        db.deleteReminder(reminder(43, "Evening", "21:15", true, true, true, true, true, true, true));

        fire(43);

        assertNull(notification(43));
        // An empty map means the fired alarm for the deleted reminder was also cancelled, not just
        // left silent.
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void duaaAlarmPostsTheDuaaOfTheDayAndOpensIt() throws Exception {
        // Id 1 has no database row; it is the duaa-of-the-day alarm.
        AlarmScheduler.scheduleAlarm(app, "11:00", 1);

        fire(1);

        Notification n = notification(1);
        assertEquals(app.getString(R.string.menu_duaa_of_the_day), n.extras.getString(Notification.EXTRA_TITLE));
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Only the shape is checked (text, blank line, then English starting "Our Lord"), since
        // which duaa comes up is the app's pick.
        assertTrue(text, text.contains("\n\nOur Lord"));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("p_duaa_of_the_day", false));

        start(tap);
        assertTrue(screen() instanceof DuaaFragment);
        // the same duaa all day
        assertEquals(text, text(R.id.DUAA_TEXT));
    }

    @Test
    public void bootReschedulesTheDuaaAndEveryReminder() {
        db.insertReminder(reminder(42, "Morning", "06:30", true, true, true, true, true, true, true));
        // Reminder 43 is on only on Friday, the last flag, yet boot still schedules it:
        // rescheduling ignores day flags.
        db.insertReminder(reminder(43, "Evening", "21:15", false, false, false, false, false, false, true));

        // The broadcast reaches the manifest's boot receiver, and idle lets its posted work run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        Map<Integer, String> expected = new TreeMap<>();
        expected.put(1, "11:00");
        expected.put(42, "06:30");
        expected.put(43, "21:15");
        // Three alarms: the duaa at 11:00 plus one per stored reminder at its own time.
        assertEquals(expected, alarms());
    }

    @Test
    public void reminderPostsOnlyOnTheDaysItIsOn() {
        // the reminder's flags, Saturday first
        int[] days = {Calendar.SATURDAY, Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY};
        // For each flag index k, today is made that weekday; a reminder on only that day must
        // post, and one on every other day must not.
        for (int k = 0; k < 7; k++) {
            setToday(days[k]);
            boolean[] only = new boolean[7];
            only[k] = true;
            boolean[] allBut = {true, true, true, true, true, true, true};
            allBut[k] = false;
            // Ids 100 + k and 200 + k differ in every round, so earlier rounds' notifications
            // can't satisfy or spoil later checks.
            db.insertReminder(reminder(100 + k, "only", "08:00", only));
            db.insertReminder(reminder(200 + k, "all but", "08:00", allBut));

            // Delivered straight to the receiver with no alarm scheduled; the receiver only needs
            // the id extra.
            new TimeAlarm().onReceive(app, new Intent(app, TimeAlarm.class).putExtra("id_alarm", 100 + k));
            new TimeAlarm().onReceive(app, new Intent(app, TimeAlarm.class).putExtra("id_alarm", 200 + k));

            assertNotNull("day flag " + k, notification(100 + k));
            assertNull("day flag " + k, notification(200 + k));
        }
    }

    @Test
    public void duaaAlarmPostsNothingWhenTheSettingIsOff() {
        // The setting is the only thing that changes here; the same delivery with it on posts, as
        // the duaa test shows.
        new AppPreferences(app).setDuaaOfTheDay(false);

        new TimeAlarm().onReceive(app, new Intent(app, TimeAlarm.class).putExtra("id_alarm", 1));

        assertNull(notification(1));
    }

    // local time moves whole days from UTC, so today is the given weekday
    private static void setToday(int weekday) {
        // Today's weekday is read in UTC, and the default zone becomes UTC plus a whole number of
        // days.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Example: UTC Thursday (5) and target Monday (2) give (2 - 5 + 7) % 7 = 4, so local time
        // is four days ahead and reads Monday at the same clock time. The largest offset, six
        // days, is 518,400,000 ms, which fits in an int.
        int days = (weekday - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        TimeZone.setDefault(new SimpleTimeZone(days * 24 * 60 * 60 * 1000, "shifted"));
        // Confirms the shifted zone really gives the wanted weekday before the test relies on it.
        assertEquals(weekday, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    private static str_reminder reminder(int id, String name, String time, boolean... days) {
        // Every reminder built here points at the same hisn entry, number 1, titled "Forgiveness"
        // with one description; the notification and detail checks read these values.
        str_hisn_item entry = new str_hisn_item(1, null, "Forgiveness", "المغفرة", "Pardon", "Vergebung", "Vergeving",
                Collections.singletonList(new str_hisn_description("ربنا اغفر لنا", "Our Lord, forgive us.",
                        "Notre Seigneur, pardonne-nous.", "Unser Herr, vergib uns.", "Onze Heer, vergeef ons.", "Rabbana ighfir lana")),
                "rabbana_", 0, false);
        // Needs at least seven day flags, read in Saturday-to-Friday order; fewer throw
        // ArrayIndexOutOfBoundsException.
        return new str_reminder(String.valueOf(id), name, time, entry, "Bell", null,
                days[0], days[1], days[2], days[3], days[4], days[5], days[6]);
    }

    // the host delivers the scheduled alarm of this id
    private void fire(int id) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(id);
        // Fails with the id in the message if nothing was scheduled, instead of a null error
        // inside fireAlarm.
        assertNotNull("no alarm " + id, alarm);
        // Firing sends the alarm's pending intent; idle then runs what the receiver posted.
        alarmManager().fireAlarm(alarm);
        idle();
    }

    // id -> "HH:mm" of every scheduled alarm, each repeating daily
    private Map<Integer, String> alarms() {
        Map<Integer, String> found = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // Every scheduled alarm must repeat daily, or the whole map check fails.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Keyed by the "id_alarm" extra, or -1 when it is absent; two alarms with the same id
            // would leave one entry.
            found.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("id_alarm", -1), time(alarm));
        }
        return found;
    }
}
