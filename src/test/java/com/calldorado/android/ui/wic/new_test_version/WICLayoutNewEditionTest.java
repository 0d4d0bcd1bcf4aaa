/*
 * Robolectric tests that build the caller overlay inside a plain activity and drive it by clicks,
 * reading each outcome from a shadow: the SMS manager, shared preferences, the call manager, and
 * the alarm and notification managers. The helpers find children by position. The overlay's first
 * child is the movable container, whose last child is the quick-action row, and the overlay's last
 * child is the handle, so reordering that layout breaks every test. Each helper that lays out or
 * clicks idles the main looper afterwards, so posted show, hide and dialog work has run before the
 * assertions.
 */
package com.calldorado.android.ui.wic.new_test_version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calls.CalldoradoApplication;

import com.calldorado.android.ui.wic.DialogLayout;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.ui.QuickActionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WICLayoutNewEditionTest {

    /**
     * Every test sets this as the caller, and the SMS destination and the stored block list are
     * compared against it.
     */
    private static final String NUMBER = "+4520304050";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity is built through setup, so it is resumed and its window manager accepts the
     * dialog views the quick actions add.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The WIC of a call from or to NUMBER (a known caller when named), shown and laid out. */
    private WICLayoutNewEdition wic(boolean incoming, String name) {
        // The flag picks an incoming or an outgoing call; the tests show that an incoming call's
        // first quick action is SMS and an outgoing call's first is hang-up.
        WICLayoutNewEdition wic = new WICLayoutNewEdition(activity, incoming);
        wic.setCallerPhoneNumber(NUMBER);
        if (name != null) {
            wic.setCallerName(name); // a known caller: the WIC rolls out when shown
        }
        // Attaching the view as content makes it lay out, and the following idle runs whatever the
        // overlay posts while showing.
        activity.setContentView(wic);
        idle();
        return wic;
    }

    private static void idle() {
        // Runs every task already due on the paused main looper; without it, posted visibility
        // changes would not be seen by the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuickActionView quickActions(WICLayoutNewEdition wic) {
        ViewGroup movable = (ViewGroup) wic.getChildAt(0);
        // The last child is taken, so a view added after the quick-action row would be returned
        // instead.
        return (QuickActionView) movable.getChildAt(movable.getChildCount() - 1);
    }

    private static View handle(WICLayoutNewEdition wic) {
        return wic.getChildAt(wic.getChildCount() - 1);
    }

    /** Taps a quick action and gives back the dialog it shows over the screen. */
    private DialogLayout dialogOf(WICLayoutNewEdition wic, int action) {
        // Indices as the tests use them: 0 is SMS for an incoming call (hang-up for an outgoing
        // one), 1 mute, 2 reminder, 3 block.
        quickActions(wic).getChildAt(action).performClick();
        idle();
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
        // The new dialog is assumed to be the last view added to the window manager.
        return (DialogLayout) views.get(views.size() - 1);
    }

    private static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // The lookup matches any view whose text contains the string, ignoring case, so a partial
        // text also counts as shown.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static TextView row(DialogLayout dialog, int row) {
        // Row 0 of the dialog's first child is its title and the later rows are its choices.
        return (TextView) ((ViewGroup) dialog.getChildAt(0)).getChildAt(row);
    }

    @Test
    public void incomingWicSendsSmsAndBlocks() {
        // Without a caller name, neither the quick actions nor the handle are shown.
        WICLayoutNewEdition unknown = wic(true, null);
        assertEquals(View.GONE, quickActions(unknown).getVisibility());
        assertEquals(View.GONE, handle(unknown).getVisibility());

        WICLayoutNewEdition wic = wic(true, "Ann Berg");
        QuickActionView actions = quickActions(wic);
        assertEquals(View.VISIBLE, handle(wic).getVisibility());
        assertEquals(View.VISIBLE, actions.getVisibility());
        // The handle toggles the quick-action row: one click hides it and a second click brings it
        // back.
        handle(wic).performClick();
        assertEquals(View.GONE, actions.getVisibility());
        handle(wic).performClick();
        assertEquals(View.VISIBLE, actions.getVisibility());

        DialogLayout sms = dialogOf(wic, 0);
        assertEquals("SMS", row(sms, 0).getText().toString());
        // While a dialog is up the overlay is INVISIBLE rather than GONE, so it keeps its place in
        // the layout.
        assertEquals(View.INVISIBLE, wic.getVisibility());
        // Row 1 is the first canned reply; picking it sends that text to the caller, removes the
        // dialog and shows the overlay again.
        row(sms, 1).performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(NUMBER, sent.getDestinationAddress());
        assertEquals("Can't talk now, I'll call you later", sent.getText());
        assertEquals(View.VISIBLE, wic.getVisibility());
        assertFalse(((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().contains(sms));
        // The dialog view itself is clicked rather than one of its rows, and this closes it with
        // the same effect as picking a choice.
        dialogOf(wic, 0).performClick(); // a tap beside the dialog closes it too
        assertEquals(View.VISIBLE, wic.getVisibility());

        // Set after the overlay is shown, the description must appear alongside the name.
        wic.setCallerDescription("Bakery");
        assertTrue(shows(wic, "Ann Berg") && shows(wic, "Bakery"));

        actions.getChildAt(3).performClick();
        // Blocking appends to a string in the "cid_numbers" preferences, so only containment is
        // checked; the string may hold other numbers too.
        assertTrue(app.getSharedPreferences("cid_numbers", Context.MODE_PRIVATE).getString("numbers", "").contains(NUMBER));
    }

    @Test
    public void muteHidesWicUntilHangUpWhileIdle() {
        // The call manager comes from the application singleton, so both overlays in this test
        // share its hidden flag.
        CalldoradoApplication.CallManager calls = CalldoradoApplication.getInstance(app).getCallManager();
        quickActions(wic(true, "Ann Berg")).getChildAt(1).performClick();
        assertTrue(calls.isWicHidden());

        // The second overlay is outgoing, so its first quick action is hang-up.
        View hangUp = quickActions(wic(false, "Ann Berg")).getChildAt(0);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // While the call is off-hook, hang-up leaves the overlay hidden; only once the state reads
        // idle does it clear the flag.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        hangUp.performClick();
        assertTrue(calls.isWicHidden());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        hangUp.performClick();
        assertFalse(calls.isWicHidden());
    }

    @Test
    public void reminderOfSpamSearchCallsBackItsNumber() throws Exception {
        // The search is set before the view is attached, which tests the path where the handle
        // takes its colour at first layout.
        WICLayoutNewEdition early = new WICLayoutNewEdition(activity, true);
        early.setSearch(new Search(NUMBER, new Item(false, true, "+4511223344"))); // before its first layout
        activity.setContentView(early);
        idle();
        // For a search set before layout, the colour is checked on the handle's gradient
        // background; for one set after layout it is checked on the movable container's plain
        // colour background.
        assertEquals(0xFFC62828, ((GradientDrawable) handle(early).getBackground()).getColor().getDefaultColor());
        WICLayoutNewEdition wic = wic(true, "Ann Berg");
        wic.setSearch(new Search(NUMBER, new Item(false, true, "+4511223344")));
        assertEquals(0xFFC62828, ((ColorDrawable) wic.getChildAt(0).getBackground()).getColor());

        // The first reminder dialog is dismissed by clicking it directly, which must bring the
        // overlay back.
        dialogOf(wic, 2).performClick();
        assertEquals(View.VISIBLE, wic.getVisibility());
        DialogLayout reminder = dialogOf(wic, 2);
        assertEquals("Choose a time", row(reminder, 0).getText().toString());
        long before = System.currentTimeMillis();
        // Row 2 is the second choice; only a lower bound of 30 minutes from before the click is
        // checked, because the scheduling time itself is not known.
        row(reminder, 2).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60000L);

        // Sending the alarm's pending intent fires it; the idle lets the receiver post the
        // notification, whose text carries the item's number rather than the caller's.
        alarm.operation.send(); // the alarm goes off
        idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Call back +4511223344", shadowOf(posted.get(0)).getContentText().toString());
    }
}
