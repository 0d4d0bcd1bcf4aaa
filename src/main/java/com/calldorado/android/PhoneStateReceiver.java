package com.calldorado.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.calls.CalldoradoApplication;

/**
 * Takes the phone's PHONE_STATE broadcasts and hands each state of a call, with the number of an
 * incoming caller, to the SDK's call manager.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CalldoradoApplication.getInstance(context).getCallManager().onPhoneState(
                intent.getStringExtra(TelephonyManager.EXTRA_STATE), intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }
}
