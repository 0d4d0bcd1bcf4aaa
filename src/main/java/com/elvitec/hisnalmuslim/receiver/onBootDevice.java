/*
 * After the device boots, re-registers every alarm TimeAlarm handles. It schedules the daily duaa
 * alarm, id 1, at "11:00", then opens ReminderDatabase and schedules one alarm per stored reminder
 * at its time, under its id parsed to an int.
 */
package com.elvitec.hisnalmuslim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.struct.str_reminder;
import com.elvitec.hisnalmuslim.util.AlarmScheduler;
import com.elvitec.hisnalmuslim.util.ReminderDatabase;

import java.util.List;

public class onBootDevice extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("OnBootCatcher","onBootDevice: "+context.getString(R.string.app_name));
        AlarmScheduler.scheduleAlarm(context.getApplicationContext(), "11:00", 1);
        ReminderDatabase rdb = ReminderDatabase.getInstance(context);
        if (!rdb.isOpen()) {
            rdb.open();
        }
        List<str_reminder> reminders = rdb.getAllReminders();
        for (int i = 0; i < reminders.size(); i++) {
            // Integer.parseInt throws on a non-numeric id; nothing catches it here, so the
            // reminders after that one stay unscheduled.
            AlarmScheduler.scheduleAlarm(context, reminders.get(i).getTime(), Integer.parseInt(reminders.get(i).getId()));
        }
    }
}
