package com.elvitec.hisnalmuslim.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elvitec.hisnalmuslim.receiver.TimeAlarm;

import java.util.Calendar;
import java.util.Locale;

/**
 * Daily alarms delivered to TimeAlarm (one per id, the id travels as "id_alarm"), and the small
 * helpers the screens share.
 */
public class AlarmScheduler {

    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Repeats every day at the given "HH:mm"; a time already past today starts tomorrow. The same
     * id replaces the alarm set before.
     */
    public static void scheduleAlarm(Context context, String time, int id) {
        String[] parts = time.split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(context, id));
    }

    public static void cancelAlarm(Context context, int id) {
        PendingIntent pendingIntent = alarmIntent(context, id);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    // the id is the request code too, so each alarm has its own PendingIntent
    private static PendingIntent alarmIntent(Context context, int id) {
        Intent intent = new Intent(context, TimeAlarm.class);
        intent.putExtra("id_alarm", id);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;

        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }

    /**
     * A phone is a screen narrower than 600dp at its smallest side.
     */
    public boolean isPhone() {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public int getResourceId(String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
