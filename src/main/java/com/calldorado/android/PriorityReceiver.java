package com.calldorado.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calls.CalldoradoApplication;
import app.calls.Logger;

/**
 * Takes the app's com.calldorado.android.intent.PRIORITY broadcast and stores each caller id option
 * it carries; options it leaves out keep their value.
 */
public class PriorityReceiver extends BroadcastReceiver {

    /** The options, each for unknown numbers then for contacts. */
    public static final String[] OPTIONS = {"wic", "wic_in_contacts", "redial", "redial_in_contacts",
            "missed_call", "missed_call_in_contacts", "completed_call", "completed_call_in_contacts"};

    @Override
    public void onReceive(Context context, Intent intent) {
        CalldoradoApplication.Config config = CalldoradoApplication.getInstance(context).getConfig();
        for (String option : OPTIONS) {
            if (intent.hasExtra(option)) {
                config.setOption(option, intent.getBooleanExtra(option, true));
                Logger.logDebug("PriorityReceiver", option + " = " + config.getOption(option));
            }
        }
    }
}
