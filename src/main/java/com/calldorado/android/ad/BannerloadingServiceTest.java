/*
 * Runs the same start flow as the banner loading service: banner request when online, WaitTask
 * when offline, caller id screen when loading is off or the user is premium. It sends no stats
 * reports and keeps no ad loader. Its binder exposes no methods, so binding yields no access to
 * the service instance.
 */
package com.calldorado.android.ad;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import app.calls.BannerRequest;
import app.calls.CalldoradoApplication;
import app.calls.Logger;
import app.calls.ViewUtils;
import app.calls.WaitCallback;
import app.calls.WaitTask;

import com.calldorado.ui.CallerIdActivity;

public class BannerloadingServiceTest extends Service {

    private static final String TAG = BannerLoadingService.class.getSimpleName();
    private final LocalBinder binder = new LocalBinder();


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "Start id: " + startId);
        // Intents that are null or carry no extras are ignored, and START_STICKY is still
        // returned.
        if (intent != null && intent.getExtras() != null) {
            if (CalldoradoApplication.getInstance(getApplicationContext()).getConfig().isBannerLoadingEnabled() && !CalldoradoApplication.getInstance(getApplicationContext()).getConfig().isPremium()) {

                if (ViewUtils.isNetworkConnected(this)) {

                    new BannerRequest(getApplicationContext(), intent);
                } else {
                    // Connectivity is read again just before the wait starts.
                    if (!ViewUtils.isNetworkConnected(this)) {
                        new WaitTask(this, new WaitCallback() {

                            @Override
                            public void onResult(boolean connected) {
                                // The banner request is created on either outcome. A pending
                                // banner is flagged only when no connection came.
                                new BannerRequest(getApplicationContext(), intent);
                                if (!connected) {
                                    CalldoradoApplication.getInstance(getApplicationContext()).getConfig().setPendingBanner(true);
                                }
                            }
                        }).execute();
                    }
                }
            } else {
                Logger.logDebug(TAG, "Banner loading is post ui or user is premium");
                startCallerIdActivity(intent);
            }
        }
        return START_STICKY;
    }

    /**
     * This builds the same bundle as the other service's version. Any exception from startActivity
     * propagates to onStartCommand.
     */
    public void startCallerIdActivity(final Intent intent) {
        Bundle b = intent.getExtras();
        int where2go = b.getInt("where2go");
        boolean isBusiness = b.getBoolean("isBusiness");

        Logger.logDebug(TAG, "IsBusiness value: " + isBusiness);
        Intent i_ring = new Intent(this, CallerIdActivity.class);
        i_ring.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        // where2go == 2 is the only value that gives isIncoming=true; a missing key reads as 0.
        b.putBoolean("isIncoming", (where2go == 2));
        b.putString("zone", BannerRequest.getZone(intent));
        b.putInt("screen_type", BannerRequest.getScreenType(intent));
        // postLoading simply mirrors isPremium.
        if (CalldoradoApplication.getInstance(getApplicationContext()).getConfig().isPremium()) {
            b.putBoolean("postLoading", true);
        } else {
            b.putBoolean("postLoading", false);
        }
        i_ring.putExtras(b);
        // Only show the caller id screen while the phone is idle
        if (CalldoradoApplication.getInstance(getApplicationContext()).getPhoneState().getState() == TelephonyManager.CALL_STATE_IDLE) {

            startActivity(i_ring);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug("BANNER_FLOW_TAG", "BannerLoadingService - getting binder");

        return binder;
    }

    /**
     * With no methods here, a bound client gets a plain Binder and no way to reach this service.
     */
    public final class LocalBinder extends Binder {
    }

}
