/*
 * The constructor resolves the number, preferring the search's first result, and execute schedules
 * a broadcast to Receiver at the given wall-clock time. Receiver then creates the notification
 * channel where the platform has channels and posts the reminder. The number travels only as the
 * intent extra.
 */
package calls;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.calls.Localization;
import app.calls.ViewUtils;

import com.calldorado.data.Search;

/**
 * Sets an alarm for the given time; then a notification reminds to call the number back, and a tap
 * on it opens the dialler with the number.
 */
public class ReminderTask {

    static final String EXTRA_NUMBER = "number";
    private static final String CHANNEL = "cid_reminder";

    private final Context context;
    private final String phoneNumber;
    private final long time;

    public ReminderTask(Context context, String phoneNumber, long time, Search search) {
        // The application context is kept because the alarm and its intents outlive whatever
        // screen created the task.
        this.context = context.getApplicationContext();
        this.phoneNumber = ViewUtils.getPhoneNumber(context, phoneNumber, search);
        this.time = time;
    }

    public void execute() {
        Intent intent = new Intent(context, Receiver.class).putExtra(EXTRA_NUMBER, phoneNumber);
        // The request code is the time cast to int, its low 32 bits; two reminders whose times
        // share those bits share one PendingIntent, and FLAG_UPDATE_CURRENT gives it the later
        // number.
        PendingIntent pi = PendingIntent.getBroadcast(context, (int) time, intent, flags());
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, pi);
    }

    private static int flags() {
        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Posts the reminder when its alarm goes off.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(EXTRA_NUMBER);
            Localization.Strings s = Localization.getInstance();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist from API 26; creating one with an id that already exists leaves
                // it in place, so this can run on every alarm.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, s.reminder, NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // The id is the number's hashCode, so a later reminder for the same number replaces
            // the earlier one; a missing number uses id 0 and shows and dials the text "null".
            nm.notify(number == null ? 0 : number.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(s.reminder)
                    .setContentText(s.callBackNumber.replace("###", String.valueOf(number)))
                    .setContentIntent(PendingIntent.getActivity(context, 0, dial, flags()))
                    .setAutoCancel(true)
                    .build());
        }
    }
}
