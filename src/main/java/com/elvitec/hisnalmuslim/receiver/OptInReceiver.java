/*
 * Reacts to this app being updated: on ACTION_PACKAGE_REPLACED for its own package, and only while
 * neither "UserHasDecided" nor "CalldoradoIsActivated" is set, it broadcasts a PRIORITY intent
 * that switches on a set of call-related options. It then stores "CalldoradoIsActivated" as true,
 * so later updates skip the broadcast.
 */
package com.elvitec.hisnalmuslim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OptInReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The data URI for a package event has the form package:name, so getSchemeSpecificPart
        // yields the package name and updates of other apps are ignored; the action test runs
        // first.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) && intent.getData().getSchemeSpecificPart().equals(context.getPackageName()))
        {
            // Only act if the user hasn't decided yet and it isn't activated already
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

            if (!sp.getBoolean("UserHasDecided", false) && !sp.getBoolean("CalldoradoIsActivated", false))
            {
                // Opt in to caller notifications
                Intent intent1 = new Intent();
                intent1.setAction("com.calldorado.android.intent.PRIORITY");
                intent1.putExtra("wic", true);
                intent1.putExtra("wic_in_contacts", true);
                intent1.putExtra("redial", true);
                intent1.putExtra("redial_in_contacts", true);
                intent1.putExtra("missed_call", true);
                intent1.putExtra("missed_call_in_contacts", true);
                intent1.putExtra("completed_call", true);
                intent1.putExtra("completed_call_in_contacts", true);
                // setPackage limits delivery of the broadcast to receivers inside this app.
                intent1.setPackage(context.getPackageName());
                context.sendBroadcast(intent1);
                SharedPreferences.Editor se = sp.edit();
                se.putBoolean("CalldoradoIsActivated", true);
                // apply() writes asynchronously; once stored, the flag makes the check above fail
                // on every later update.
                se.apply();
            }
        }
    }

}
