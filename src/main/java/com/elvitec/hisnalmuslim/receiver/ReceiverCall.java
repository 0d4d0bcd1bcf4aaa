/*
 * Turns phone call state broadcasts into commands for ServicePlayer. Ringing and off-hook send
 * "cmd_play" with cmd_play_state false; idle, after a call, sends it with true. Each branch starts
 * the service through an explicit intent.
 */
package com.elvitec.hisnalmuslim.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.elvitec.hisnalmuslim.service.ServicePlayer;

public class ReceiverCall extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_STATE carries one of the three TelephonyManager state strings; any other value
        // matches no branch and starts nothing.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        intent.getExtras();

        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            Intent serviceIntent = new Intent("com.elvitec.hisnalmuslim.service");
                // setClass makes the intent explicit, so it reaches ServicePlayer whatever action
                // string it carries.
                serviceIntent.setClass(context, ServicePlayer.class);
                serviceIntent.putExtra("cmd", "cmd_play");
                serviceIntent.putExtra("cmd_play_state", false);
            context.startService(serviceIntent);
        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
            Intent serviceIntent = new Intent("com.elvitec.hisnalmuslim.service");
                serviceIntent.setClass(context, ServicePlayer.class);
                serviceIntent.putExtra("cmd", "cmd_play");
                serviceIntent.putExtra("cmd_play_state", false);
            context.startService(serviceIntent);
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
            Intent serviceIntent = new Intent("com.elvitec.hisnalmuslim.service");
            serviceIntent.setClass(context, ServicePlayer.class);
            serviceIntent.putExtra("cmd", "cmd_play");
            // Idle is the only state that passes true.
            serviceIntent.putExtra("cmd_play_state", true);
            context.startService(serviceIntent);
        }
    }
}
