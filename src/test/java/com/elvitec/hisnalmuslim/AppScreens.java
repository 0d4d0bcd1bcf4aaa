package com.elvitec.hisnalmuslim;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.ReminderDatabase;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.util.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test side only, the base of every app test class: resets the statics that outlive a test, starts MainActivity as
 * the launcher (or a notification) does and walks its screens as a user would (the toolbar's navigation icon, the
 * menu tiles, the rows of a list, the control that shows a text, a bottom sheet), and reads the alarms and
 * notifications the app leaves. A tall phone screen, so the whole menu grid is laid out.
 */
@Config(qualifiers = "w360dp-h900dp")
abstract class AppScreens {

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    // the app's HTTP hosts (promo list, version list, pictures) answer from here; 404 unless a test serves a body
    LocalServer server;

    @Before
    public void setUpHost() throws Exception {
        SoLoader.setInTestMode();
        resetStatics();
        server = new LocalServer();
    }

    @After
    public void reset() throws Exception {
        resetStatics();
        storeAnswersPaidFor(null);
        server.close();
    }

    /**
     * Statics outlive a test in this JVM: Fresco (shut down, yet marked initialised, so MainActivity would not set
     * it up for this test's application), FileProvider's cache of roots (another test's storage folders) and the
     * reminder database's singleton (another test's files).
     */
    static void resetStatics() throws Exception {
        Fresco.shutDown();
        java.lang.reflect.Field initialized = Fresco.class.getDeclaredField("sIsInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        java.lang.reflect.Field db = ReminderDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /**
     * The billing stand-in answers unpaid; only here, in test code, is it made to hold the given item as bought
     * (null: unpaid again).
     */
    static void storeAnswersPaidFor(String sku) throws Exception {
        java.lang.reflect.Field purchased = BillingHelper.class.getDeclaredField("testPurchasedSku");
        purchased.setAccessible(true);
        purchased.set(null, sku);
    }

    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    AppPreferences prefs() {
        return new AppPreferences(app);
    }

    /** A user who saw the promo and checked for an update today: a start makes no HTTP request. */
    void promoSeenAndUpdateChecked() {
        prefs().setPromoView(0).setLastCheckUpdate(System.currentTimeMillis());
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAGMENT);
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text of a text view on the current screen. */
    String text(int id) {
        return ((TextView) screen().getView().findViewById(id)).getText().toString();
    }

    void openMenu() {
        ViewGroup toolbar = activity.findViewById(R.id.MAIN_TOOLBAR);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == activity.getMaterialMenu()) {
                click(child);
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Taps the tile (its icon) or the row (its container) of the list on screen that shows this title. */
    void tap(String title) {
        RecyclerView list = findList(screen().getView());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title.equals(((TextView) row.findViewById(R.id.ITEM_TITLE)).getText().toString())) {
                View icon = row.findViewById(R.id.ITEM_ICON);
                click(icon.hasOnClickListeners() ? icon : row.findViewById(R.id.ITEM_LAYOUT));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The titles of the list on screen, scrolled through. */
    List<String> rows() {
        RecyclerView list = findList(screen().getView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.ITEM_TITLE)).getText().toString());
        }
        return titles;
    }

    /** The row of a list on the current screen at this position, scrolled to. */
    View row(int listId, int position) {
        return row((RecyclerView) screen().getView().findViewById(listId), position);
    }

    static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            idle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts that the laid out rows of a list show in one of their views, top to bottom. */
    List<String> texts(int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    void tap(int title) {
        tap(activity.getString(title));
    }

    /** Menu > tile. */
    void open(int tile) {
        openMenu();
        tap(tile);
    }

    /** Whether a text view on the current screen shows this text. */
    boolean shows(String text) {
        return shows(screen().getView(), text);
    }

    /** Whether a text view in this view shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks the row or control that shows the text, as a finger would. */
    void tapText(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the entry with this title in the bottom sheet now showing. */
    void choose(String title) {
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

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** With storage granted, runs the share action and returns the ACTION_SEND of the chooser it starts. */
    Intent share(Runnable action) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        action.run();
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The shared picture: a FileProvider uri of the PNG written under the external storage's SharedImages. */
    static void assertPng(Uri uri, String name) throws Exception {
        assertEquals("content://com.elvitec.hisnalmuslim.provider/external/SharedImages/" + name, uri.toString());
        byte[] file = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "SharedImages/" + name).toPath());
        assertEquals("\u0089PNG", new String(file, 0, 4, StandardCharsets.ISO_8859_1));
    }

    ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The scheduled alarm whose intent carries this id_alarm, or null. */
    ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id_alarm", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    /** "HH:mm", the local time the alarm goes off at. */
    static String time(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Background work (HTTP, image loads, file writes): idles the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
