/*
 * Drives the reminder and text-size parts of the app through MainActivity the way a user taps
 * them. setUp starts the activity before each test. Each test then moves between fragments with
 * clicks, menu items and back presses, idling after each step that posts work. Results are read
 * from three places: AppPreferences, the ReminderDatabase rows and the alarms scheduled for a
 * reminder's id.
 */
package com.elvitec.hisnalmuslim;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvitec.hisnalmuslim.fragment.FragmentHisnDetail;
import com.elvitec.hisnalmuslim.fragment.ReminderAddFragment;
import com.elvitec.hisnalmuslim.fragment.RemindersFragment;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.ReminderDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen's text size sheet and reminder form, and the reminders list, driven from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest extends AppScreens {

    @Before
    public void setUp() {
        // Every test begins on the start screen, where the first rabbana row is listed.
        start();
    }

    @Test
    public void textSizeSheetResizesTheTextsAndStoresTheChoice() {
        openFirstRabbanaEntry();
        click(screen().getView().findViewById(R.id.PLAYER_FONT_SIZE));

        // Choosing "huge" must both resize the rows shown and store choice 3.
        choose(activity.getString(R.string.hisn_detail_text_size_huge));

        TextView text = (TextView) row(R.id.PLAYER_RECYCLER, 0).findViewById(R.id.ITEM_TITLE_EN);
        assertTrue(text.getText().toString().contains("Our Lord, forgive us."));
        // The size is compared in pixels: 22 dp converted with the display metrics, within 0.01.
        assertEquals(dip(22), text.getTextSize(), 0.01);
        assertEquals(3, prefs().getPlayTextSize());
    }

    @Test
    public void reminderFromDetailIsStoredAndScheduled() {
        openFirstRabbanaEntry();
        click(screen().getView().findViewById(R.id.PLAYER_NOTIFICATION));
        assertTrue(screen() instanceof ReminderAddFragment);

        // Hour 7 and minute 5 are expected back as the stored "07:05".
        TimePicker picker = (TimePicker) screen().getView().findViewById(R.id.REMINDER_TIME_PICKER);
        picker.setHour(7);
        picker.setMinute(5);

        // repetition: every day is on; turn Saturday and Sunday off
        click(screen().getView().findViewById(R.id.REMINDER_REPETITION));
        // Rows 0 and 1 of the repetition list are Saturday and Sunday; each click turns that day
        // off.
        click(row(R.id.REPETITION_RECYCLER, 0));
        click(row(R.id.REPETITION_RECYCLER, 1));
        // Back closes the day list and returns to the form, whose summary lists the days still on.
        activity.onBackPressed();
        idle();
        assertEquals("Mon, Tue, Wed, Thu, Fri", text(R.id.REMINDER_REPETITION_CURRENT));

        // sound: the ringtone picker answers with a pick
        click(screen().getView().findViewById(R.id.REMINDER_SOUND));
        // The sound row starts the system ringtone picker for a result, which the test answers
        // itself.
        Intent ringtonePicker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtonePicker.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        // Any sound source reports a length of 2000 ms and no preparation delay, so the form can
        // load the picked uri under Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(activity).receiveResult(ringtonePicker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        idle();
        // The shown name is taken as it is and later must match what Save stored.
        String soundName = text(R.id.REMINDER_SOUND_CURRENT);

        shadowOf(activity).clickMenuItem(R.id.ACTION_SAVE);
        idle();

        // Save returns to the detail screen the form was opened from.
        assertTrue(screen() instanceof FragmentHisnDetail);
        List<str_reminder> stored = ReminderDatabase.getInstance(activity).getAllReminders();
        assertEquals(1, stored.size());
        str_reminder reminder = stored.get(0);
        assertEquals("Forgiveness", reminder.getName());
        assertEquals("07:05", reminder.getTime());
        // The stored reminder keeps the hisn entry it was made for, here number 1.
        assertEquals(1, reminder.getHisn().getNumber());
        assertEquals(sound.toString(), reminder.getSoundUri());
        assertEquals(soundName, reminder.getSoundName());
        assertTrue(!reminder.isSaturday() && !reminder.isSunday() && reminder.isMonday() && reminder.isFriday());
        // Ids are stored as strings; parsed to find the alarm scheduled for this reminder at
        // 07:05, daily.
        assertAlarmAt(Integer.parseInt(reminder.getId()), 7, 5);

        // back on the detail screen, before the player has answered with its list: the reminder button waits for it
        click(screen().getView().findViewById(R.id.PLAYER_NOTIFICATION));
        // The click is ignored until the player has its list, so the screen does not change.
        assertTrue(screen() instanceof FragmentHisnDetail);
    }

    @Test
    public void remindersListEditsAndDeletes() {
        ReminderDatabase db = ReminderDatabase.getInstance(activity);
        // A reminder with no hisn entry and every day on, stored before the list is opened.
        str_reminder stored = new str_reminder("42", "Morning", "06:30", null, "Bell", null,
                true, true, true, true, true, true, true);
        db.insertReminder(stored);

        // Menu > Reminders
        open(R.string.menu_reminders);
        assertTrue(screen() instanceof RemindersFragment);
        assertEquals("Morning", ((TextView) row(R.id.REMINDERS_LIST, 0).findViewById(R.id.ITEM_TITLE)).getText().toString());

        // edit: the same form, on that reminder; Save updates the row and its alarm
        click(row(R.id.REMINDERS_LIST, 0));
        // Tapping a row opens a choice sheet; Edit opens the same form filled with that reminder.
        choose(activity.getString(R.string.action_edit));
        assertTrue(screen() instanceof ReminderAddFragment);
        TimePicker picker = (TimePicker) screen().getView().findViewById(R.id.REMINDER_TIME_PICKER);
        // The form starts at the stored 06:30, so changing only the hour gives 21:30.
        assertEquals(6, picker.getHour());
        picker.setHour(21);
        shadowOf(activity).clickMenuItem(R.id.ACTION_SAVE);
        idle();
        assertTrue(screen() instanceof RemindersFragment);
        assertEquals("21:30", ((TextView) row(R.id.REMINDERS_LIST, 0).findViewById(R.id.ITEM_TIME)).getText().toString());
        // Still one row with id 42: Save on an edited reminder updates it rather than adding one.
        assertEquals(1, db.getAllReminders().size());
        assertEquals("21:30", db.getReminder(42).getTime());
        // The alarm for id 42 moves to the new time.
        assertAlarmAt(42, 21, 30);

        // delete
        click(row(R.id.REMINDERS_LIST, 0));
        choose(activity.getString(R.string.action_delete));
        // Delete removes the row from the database and from the list's adapter at once.
        assertEquals(0, db.getAllReminders().size());
        assertEquals(0, ((RecyclerView) screen().getView().findViewById(R.id.REMINDERS_LIST)).getAdapter().getItemCount());
    }

    private void openFirstRabbanaEntry() {
        click(row(activity.findViewById(R.id.RABBANA_RECYCLER), 0));
        assertTrue(screen() instanceof FragmentHisnDetail);
    }

    private void assertAlarmAt(int id, int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(id);
        assertNotNull("no alarm for " + id, alarm);
        // Time is compared as zero-padded "HH:mm"; for example 7 and 5 give "07:05".
        assertEquals(String.format("%02d:%02d", hour, minute), time(alarm));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    private float dip(int value) {
        // Converts dp to pixels, the unit TextView.getTextSize returns.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
