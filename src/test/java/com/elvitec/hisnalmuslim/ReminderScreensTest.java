package com.elvitec.hisnalmuslim;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elvitec.hisnalmuslim.fragment.FragmentHisnDetail;
import com.elvitec.hisnalmuslim.fragment.ReminderAddFragment;
import com.elvitec.hisnalmuslim.fragment.RemindersFragment;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.ReminderDatabase;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screen's text size sheet and reminder form, and the reminders list, driven from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {

    private LocalServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        server = new LocalServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        Fresco.shutDown();
        // shutDown leaves Fresco marked initialised, so the next MainActivity would not initialise it
        Field fresco = Fresco.class.getDeclaredField("sIsInitialized");
        fresco.setAccessible(true);
        fresco.set(null, false);
        server.close();
        // the database singleton outlives the test's files
        Field db = ReminderDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    @Test
    public void textSizeSheetResizesTheTextsAndStoresTheChoice() {
        openFirstRabbanaEntry();
        click(screen().getView().findViewById(R.id.PLAYER_FONT_SIZE));

        choose(activity.getString(R.string.hisn_detail_text_size_huge));

        TextView text = (TextView) row(R.id.PLAYER_RECYCLER, 0).findViewById(R.id.ITEM_TITLE_EN);
        assertTrue(text.getText().toString().contains("Our Lord, forgive us."));
        assertEquals(dip(22), text.getTextSize(), 0.01);
        assertEquals(3, new AppPreferences(activity).getPlayTextSize());
    }

    @Test
    public void reminderFromDetailIsStoredAndScheduled() {
        openFirstRabbanaEntry();
        click(screen().getView().findViewById(R.id.PLAYER_NOTIFICATION));
        assertTrue(screen() instanceof ReminderAddFragment);

        TimePicker picker = (TimePicker) screen().getView().findViewById(R.id.REMINDER_TIME_PICKER);
        picker.setHour(7);
        picker.setMinute(5);

        // repetition: every day is on; turn Saturday and Sunday off
        click(screen().getView().findViewById(R.id.REMINDER_REPETITION));
        click(row(R.id.REPETITION_RECYCLER, 0));
        click(row(R.id.REPETITION_RECYCLER, 1));
        activity.onBackPressed();
        idle();
        assertEquals("Mon, Tue, Wed, Thu, Fri", text(R.id.REMINDER_REPETITION_CURRENT));

        // sound: the ringtone picker answers with a pick
        click(screen().getView().findViewById(R.id.REMINDER_SOUND));
        Intent picker2 = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker2.getAction());
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(activity).receiveResult(picker2, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        idle();
        String soundName = text(R.id.REMINDER_SOUND_CURRENT);

        shadowOf(activity).clickMenuItem(R.id.ACTION_SAVE);
        idle();

        assertTrue(screen() instanceof FragmentHisnDetail);
        List<str_reminder> stored = ReminderDatabase.getInstance(activity).getAllReminders();
        assertEquals(1, stored.size());
        str_reminder r = stored.get(0);
        assertEquals("Forgiveness", r.getName());
        assertEquals("07:05", r.getTime());
        assertEquals(1, r.getHisn().getNumber());
        assertEquals(sound.toString(), r.getSoundUri());
        assertEquals(soundName, r.getSoundName());
        assertTrue(!r.isSaturday() && !r.isSunday() && r.isMonday() && r.isFriday());
        assertAlarmAt(Integer.parseInt(r.getId()), 7, 5);
    }

    @Test
    public void remindersListEditsAndDeletes() {
        ReminderDatabase db = ReminderDatabase.getInstance(activity);
        str_reminder stored = new str_reminder("42", "Morning", "06:30", null, "Bell", null,
                true, true, true, true, true, true, true);
        db.insertReminder(stored);

        // Menu > Reminders
        click(navigationButton());
        click(tile(activity.getString(R.string.menu_reminders)));
        assertTrue(screen() instanceof RemindersFragment);
        assertEquals("Morning", ((TextView) row(R.id.REMINDERS_LIST, 0).findViewById(R.id.ITEM_TITLE)).getText().toString());

        // edit: the same form, on that reminder; Save updates the row and its alarm
        click(row(R.id.REMINDERS_LIST, 0));
        choose(activity.getString(R.string.action_edit));
        assertTrue(screen() instanceof ReminderAddFragment);
        TimePicker picker = (TimePicker) screen().getView().findViewById(R.id.REMINDER_TIME_PICKER);
        assertEquals(6, picker.getHour());
        picker.setHour(21);
        shadowOf(activity).clickMenuItem(R.id.ACTION_SAVE);
        idle();
        assertTrue(screen() instanceof RemindersFragment);
        assertEquals("21:30", ((TextView) row(R.id.REMINDERS_LIST, 0).findViewById(R.id.ITEM_TIME)).getText().toString());
        assertEquals(1, db.getAllReminders().size());
        assertEquals("21:30", db.getReminder(42).getTime());
        assertAlarmAt(42, 21, 30);

        // delete
        click(row(R.id.REMINDERS_LIST, 0));
        choose(activity.getString(R.string.action_delete));
        assertEquals(0, db.getAllReminders().size());
        assertEquals(0, ((RecyclerView) screen().getView().findViewById(R.id.REMINDERS_LIST)).getAdapter().getItemCount());
    }

    private void openFirstRabbanaEntry() {
        click(row(activity.findViewById(R.id.RABBANA_RECYCLER), 0));
        assertTrue(screen() instanceof FragmentHisnDetail);
    }

    private void assertAlarmAt(int id, int hour, int minute) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id_alarm", -1) == id) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(minute, at.get(Calendar.MINUTE));
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                return;
            }
        }
        fail("no alarm for " + id);
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAGMENT);
    }

    private String text(int id) {
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    private View row(int recyclerId, int position) {
        return row(screen().getView().findViewById(recyclerId), position);
    }

    private View row(View recycler, int position) {
        return ((RecyclerView) recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private View navigationButton() {
        ViewGroup toolbar = activity.findViewById(R.id.MAIN_TOOLBAR);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == activity.getMaterialMenu()) return child;
        }
        throw new AssertionError("no navigation button");
    }

    private View tile(String title) {
        RecyclerView grid = screen().getView().findViewById(R.id.MENU_RECYCLER);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (title.equals(((TextView) tile.findViewById(R.id.ITEM_TITLE)).getText().toString())) {
                return tile.findViewById(R.id.ITEM_ICON);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    // picks the entry with this title in the bottom sheet now showing
    private void choose(String title) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView list = sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MenuItem && title.equals(((MenuItem) item).getTitle().toString())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no sheet entry " + title);
    }

    private float dip(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
