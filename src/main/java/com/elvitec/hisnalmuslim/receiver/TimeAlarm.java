/*
 * Handles scheduled alarms by their "id_alarm" extra. Id 1 shows the duaa of the day when that
 * preference is on. Any other id is looked up in ReminderDatabase: a missing reminder has its
 * alarm cancelled, and a reminder not enabled for today's weekday is skipped. Otherwise a
 * notification shows the reminder's first description in the chosen language, and tapping it opens
 * MainActivity with the reminder attached. showDuaaOfTheDay parses a plist asset and keeps one
 * pick per calendar day in AppPreferences. Both paths go through showNotification, which uses the
 * alarm id as both the notification id and the PendingIntent request code.
 */
package com.elvitec.hisnalmuslim.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.elvitec.hisnalmuslim.MainActivity;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_hisn_description;
import com.elvitec.hisnalmuslim.struct.str_hisn_item;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.elvitec.hisnalmuslim.util.PListParser;
import com.elvitec.hisnalmuslim.util.ReminderDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TimeAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppPreferences appPreferences   = new AppPreferences(context);
        ReminderDatabase rdb;
        str_reminder reminder;
        Calendar cal;
        String content  = "";
        Intent i;

        try {
            // A missing extra gives -1, which falls to the default branch and is looked up as
            // reminder id -1.
            int i_idAlarm = intent.getIntExtra("id_alarm", -1);
            switch (i_idAlarm)
            {
                case 1:
                    if (appPreferences.isDuaaOfTheDay()) {
                        showDuaaOfTheDay(context);
                    }
                    break;
                default:
                    // The database is a shared instance; it is opened only when not already open
                    // and is not closed here.
                    rdb = ReminderDatabase.getInstance(context);
                    if (!rdb.isOpen()) {
                        rdb.open();
                    }

                    reminder = rdb.getReminder(i_idAlarm);

                    // A reminder that no longer exists gets its alarm cancelled, and no
                    // notification is shown.
                    if (reminder == null) {
                        AlarmScheduler.cancelAlarm(context, i_idAlarm);
                        break;
                    }

                    // Skip reminders that are not enabled for today
                    cal = Calendar.getInstance();
                    // Each return leaves onReceive entirely, so no notification is posted on a
                    // disabled weekday.
                    switch (cal.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.MONDAY:
                            if (!reminder.isMonday()) return;
                            break;
                        case Calendar.TUESDAY:
                            if (!reminder.isTuesday()) return;
                            break;
                        case Calendar.WEDNESDAY:
                            if (!reminder.isWednesday()) return;
                            break;
                        case Calendar.THURSDAY:
                            if (!reminder.isThursday()) return;
                            break;
                        case Calendar.FRIDAY:
                            if (!reminder.isFriday()) return;
                            break;
                        case Calendar.SATURDAY:
                            if (!reminder.isSaturday()) return;
                            break;
                        case Calendar.SUNDAY:
                            if (!reminder.isSunday()) return;
                            break;
                    }

                    try {
                        // getLanguage picks the text language: 0 English, 1 French, 2 Arabic, 3
                        // German, 4 Dutch; any other value leaves content empty.
                        switch (appPreferences.getLanguage()) {
                            case 0:
                                // get(0) throws on an empty description list; the catch below then
                                // leaves content empty instead of aborting the notification.
                                content  = reminder.getHisn().getDescription().get(0).getDescriptionEn();
                                break;
                            case 1:
                                content  = reminder.getHisn().getDescription().get(0).getDescriptionFr();
                                break;
                            case 2:
                                content  = reminder.getHisn().getDescription().get(0).getDescriptionAr();
                                break;
                            case 3:
                                content  = reminder.getHisn().getDescription().get(0).getDescriptionDe();
                                break;
                            case 4:
                                content  = reminder.getHisn().getDescription().get(0).getDescriptionNl();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        content   = "";
                    }

                    i = new Intent(context, MainActivity.class);
                    i.putExtra("p_remind", true);
                    // The whole reminder travels as an extra, which compiles only because
                    // str_reminder is Serializable or Parcelable.
                    i.putExtra("p_remind_data", reminder);

                    // A null sound URI passes null to setSound; the reminder name is the title and
                    // the app name the summary line.
                    showNotification(context, reminder.getName(), content, context.getString(R.string.app_name), i, reminder.getSoundUri() == null ? null : Uri.parse(reminder.getSoundUri()), i_idAlarm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and posts one notification. Because id is both the PendingIntent request code and the
     * notification id, a later alarm with the same id replaces both the earlier notification and
     * its tap intent.
     */
    private void showNotification(Context mContext, String title, String content, String subtext, Intent intent, Uri sound, int id) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.mipmap.ic_stat_notf_icon_24dp);
        // The notification id is the request code, so FLAG_CANCEL_CURRENT replaces only this
        // notification's earlier PendingIntent and another one still showing keeps its tap action.
        mBuilder.setContentIntent(PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        mBuilder.setContentTitle(title);
        mBuilder.setTicker(title);
        mBuilder.setContentText(content);
        // BigTextStyle lets long duaa text expand in the shade, with the summary line under it.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle(mBuilder).bigText(content).setBigContentTitle(title).setSummaryText(subtext));
        mBuilder.setSound(sound);
        // Tapping the notification dismisses it as well as opening the intent.
        mBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, mBuilder.build());
    }

    /**
     * Loads all duaas from the rabbana plist asset into str_hisn_item objects, picks one for
     * today, and posts it as notification 1. Any parse or lookup failure is caught and printed, so
     * nothing is shown.
     */
    private void showDuaaOfTheDay(Context ctx) {
        try {
            List<str_hisn_item> buffer = new ArrayList<>();
            HashMap<String, Object> map;
            HashMap<String, Object> map_description;
            ArrayList<Object> objects;
            HashMap<String, Object> objects_map;
            String TitleAr = "";
            String TitleEn = "";
            String TitleFr = "";
            String TitleDe = "";
            String TitleNl = "";
            String content = "";
            int id         = 0;

            // The parser's root is cast to a map whose "Objects" key holds the list of duaa
            // entries.
            map  = (HashMap<String, Object>) new PListParser(ctx.getResources().getAssets().open("plist/rabbana.xml")).root;
            map.keySet();
            // Reads exactly the first 40 entries; a shorter list throws, the outer catch catches
            // it, and no notification is posted.
            for (int i = 0; i < 40; i++) {
                map_description = (HashMap<String, Object>) ((ArrayList<Object>) map.get("Objects")).get(i);

                // The cast to int needs the plist "Number" value to be an Integer.
                id = (int) map_description.get("Number");
                TitleAr = (String) map_description.get("TitleAr");
                TitleEn = (String) map_description.get("TitleEn");
                TitleFr = (String) map_description.get("TitleFr");
                TitleDe = (String) map_description.get("TitleDe");
                TitleNl = (String) map_description.get("TitleNl");
                String category = null;
                int parentId    = 0;
                boolean isHisn  = false;
                objects = (ArrayList<Object>) map_description.get("Objects");
                ArrayList<str_hisn_description> description = new ArrayList<>();
                for (int k = 0; k < objects.size(); k++) {
                    objects_map = (HashMap<String, Object>) objects.get(k);

                    String description_ar = (String) objects_map.get("DescriptionAr");
                    String description_en = (String) objects_map.get("DescriptionEn");
                    String description_fr = (String) objects_map.get("DescriptionFr");
                    String description_de = (String) objects_map.get("DescriptionDe");
                    String description_nl = (String) objects_map.get("DescriptionNl");
                    String descriptionPh = (String) objects_map.get("DescriptionPh");

                    description.add(new str_hisn_description(description_ar, description_en, description_fr, description_de, description_nl, descriptionPh));
                }
                // Category, parentId and isHisn are fixed for these entries, and "rabbana_" is
                // passed the same way for all 40.
                buffer.add(new str_hisn_item(id, category, TitleEn, TitleAr, TitleFr, TitleDe, TitleNl, description, "rabbana_", parentId, isHisn));
            }

            AppPreferences appPreferences = new AppPreferences(ctx);
            String dateFromPreferences            = appPreferences.getDuaaOfTheDayDate();
            // Locale.ENGLISH keeps the year-month-day digits Western whatever the device locale,
            // so the string compares equal to the stored date.
            String dateFromCalendar               = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
            int nom;

            // Keep the same duaa for the whole day, pick a new random one otherwise
            if (dateFromPreferences.equals(dateFromCalendar)) {
                nom      = appPreferences.getDuaaOfTheDayNom();
            } else {
                // Math.random() is in [0,1), so with 40 entries the index runs from 0 to 39; for
                // example 0.999 times 40 is 39.96, which truncates to 39.
                nom      = (int) (Math.random() * buffer.size());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
                String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                appPreferences.setDuaaOfTheDayDateAndNom(currentDateandTime, nom);
            }

            try {
                switch (appPreferences.getLanguage()) {
                    case 0:
                        content   = buffer.get(nom).getDescription().get(0).getDescriptionEn();
                        break;
                    case 1:
                        content   = buffer.get(nom).getDescription().get(0).getDescriptionFr();
                        break;
                    case 2:
                        content   = buffer.get(nom).getDescription().get(0).getDescriptionAr();
                        break;
                    case 3:
                        content   = buffer.get(nom).getDescription().get(0).getDescriptionDe();
                        break;
                    case 4:
                        content   = buffer.get(nom).getDescription().get(0).getDescriptionNl();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                content   = "";
            }

            NotificationManager mNotifyMgr      = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes any earlier duaa notification before posting the new one under the same id.
            mNotifyMgr.cancel(1);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent i = new Intent(ctx, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front and clears any activities
            // above it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("p_duaa_of_the_day", true);
            showNotification(ctx, ctx.getString(R.string.menu_duaa_of_the_day), content, ctx.getString(R.string.app_name), i, alarmSound, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
