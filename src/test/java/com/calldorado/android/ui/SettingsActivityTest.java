/*
 * Tests SettingsActivity under Robolectric. The helpers walk a fixed view tree, where the content
 * root's first child holds the header, tab bar and option list at indices 0, 1 and 2, and they
 * reduce the list to a string of checked flags. One test goes from the caller screen's header into
 * settings, switches tabs and saves. Another sends the priority broadcast and reads the stored
 * options back. A third drives raw touches, and two more check the tab bar height in dp and the
 * Hindi texts. Each tab shows four rows, so the strings have four digits.
 */
package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.calls.CalldoradoApplication;

import com.calldorado.ui.CallerIdActivity;
import com.calldorado.ui.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ListView list(Activity activity) {
        return (ListView) root(activity).getChildAt(2);
    }

    private static void tab(Activity activity, int tab) {
        ((ViewGroup) root(activity).getChildAt(1)).getChildAt(tab).performClick();
    }

    /** The checked state of the rows shown, e.g. "1011". */
    private static String checked(Activity activity) {
        StringBuilder s = new StringBuilder();
        // Walks adapter positions rather than child views, so every row of the current tab is
        // counted.
        for (int row = 0; row < list(activity).getCount(); row++) {
            s.append(list(activity).isItemChecked(row) ? '1' : '0');
        }
        return s.toString();
    }

    private static TextView title(HeaderView header) {
        // Returns the header's first TextView child; the loop has no upper bound, so the header
        // must hold one.
        for (int i = 0; ; i++) {
            if (header.getChildAt(i) instanceof TextView) {
                return (TextView) header.getChildAt(i);
            }
        }
    }

    @Test
    public void headerOpensSettingsWhoseTabsSaveTheOptions() {
        Activity callerScreen = Robolectric.buildActivity(CallerIdActivity.class).setup().get();
        HeaderView header = (HeaderView) root(callerScreen).getChildAt(0);
        // Relies on the order of the header's children: the second-to-last opens settings with the
        // package name, and the last finishes the caller screen.
        header.getChildAt(header.getChildCount() - 2).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(app.getPackageName(), opened.getStringExtra("package_name"));
        header.getChildAt(header.getChildCount() - 1).performClick();
        assertTrue(callerScreen.isFinishing());

        Activity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        HeaderView settingsHeader = (HeaderView) root(settings).getChildAt(0);
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                title(settingsHeader).getText().toString());
        // In settings, the child at that same position is GONE.
        assertEquals(View.GONE, settingsHeader.getChildAt(settingsHeader.getChildCount() - 2).getVisibility());
        title(settingsHeader).performClick();
        // headerTapCount is static, so its value stays across tests in the same process; one tap
        // is expected here.
        assertEquals(1, SettingsActivity.headerTapCount);
        assertEquals("1111", checked(settings));
        // Each tab keeps its own flags: tab 0's row 0 change shows only after returning to tab 0
        // ("0111"), while tab 1's row 3 change shows at once ("1110").
        shadowOf(list(settings)).performItemClick(0);
        tab(settings, 1);
        assertEquals("1111", checked(settings));
        shadowOf(list(settings)).performItemClick(3);
        assertEquals("1110", checked(settings));
        tab(settings, 0);
        assertEquals("0111", checked(settings));

        TextView save = (TextView) settings.findViewById(8000);
        assertEquals("Save", save.getText().toString());
        // Saving finishes settings and stores the flags. The cleared rows come back false as "wic"
        // and "completed_call_in_contacts", an untouched row such as "wic_in_contacts" stays true,
        // and UserHasDecided is set in the default preferences.
        save.performClick();
        assertTrue(settings.isFinishing());
        CalldoradoApplication.Config config = CalldoradoApplication.getInstance(app).getConfig();
        assertFalse(config.getOption("wic"));
        assertFalse(config.getOption("completed_call_in_contacts"));
        assertTrue(config.getOption("wic_in_contacts"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("UserHasDecided", false));
    }

    @Test
    public void priorityBroadcastStoresTheOptionsItCarries() {
        Intent priority = new Intent("com.calldorado.android.intent.PRIORITY").setPackage(app.getPackageName());
        // Only the keys a broadcast carries change: the first turns off "wic" and
        // "redial_in_contacts", and the second turns "wic" back on, so tab 0 ends as "1111" while
        // tab 1's row 1 stays off.
        app.sendBroadcast(new Intent(priority).putExtra("wic", false).putExtra("redial_in_contacts", false));
        // Idling after each send delivers the broadcasts in order, so the second one is applied
        // last.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(priority).putExtra("wic", true));
        shadowOf(Looper.getMainLooper()).idle();

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("1111", checked(settings));
        tab(settings, 1);
        assertEquals("1011", checked(settings));
    }

    @Test
    public void listTakesTapsButNoDragsAcrossRows() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = list(settings);
        final int[] ups = {0};
        list.setOnTouchListener((v, e) -> {
            if (e.getActionMasked() == MotionEvent.ACTION_UP) ups[0]++;
            return false;
        });
        // A press on row 0 released on row 2 toggles nothing, while a tap on row 1 toggles only
        // that row.
        touch(list, 0, 2);
        assertEquals("1111", checked(settings));
        touch(list, 1, 1);
        assertEquals("1011", checked(settings));
        assertEquals(1, ups[0]); // the release reaches the list once
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tabBarTakesItsHeightInDp() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // At xhdpi the density is 2, so 48 - 2 + 3 = 49 dp becomes 98 px.
        assertEquals(2 * (48 - 2 + 3), root(settings).getChildAt(1).getHeight());
    }

    /** A finger down on one row and up on another (or the same) row. */
    private static void touch(ListView list, int downRow, int upRow) {
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share the down time t and are 50 ms apart; move and up use the target
        // row's centre, and the one-second idle lets any delayed click run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, centre(list, downRow), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, centre(list, upRow), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, centre(list, upRow), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float centre(ListView list, int row) {
        // Uses the child view at that index, so the row must be laid out; y is the midpoint of its
        // top and bottom.
        View v = list.getChildAt(row);
        return (v.getTop() + v.getBottom()) / 2f;
    }

    @Test
    @Config(qualifiers = "hi")
    public void hindiLocaleShowsHindiTexts() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Under the "hi" qualifier, the save label and rows 0 and 3 of the first tab come from the
        // Hindi strings.
        assertEquals("सहेजें", ((TextView) settings.findViewById(8000)).getText().toString());
        assertEquals("रियल-टाइम कॉलर आईडी", list(settings).getItemAtPosition(0));
        assertEquals("पूर्ण कॉल", list(settings).getItemAtPosition(3));
    }
}
