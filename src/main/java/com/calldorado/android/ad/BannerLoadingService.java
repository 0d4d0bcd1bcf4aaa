/*
 * A bindable service that, for each start intent carrying extras, either starts a banner request
 * or, when banner loading is off or the user is premium, opens the caller id screen directly. With
 * a network it creates a BannerRequest at once. Without one, a WaitTask waits and its callback
 * creates the request either way, flagging a pending banner in config if still offline. Each
 * request path reports to stats with a reason string. Bound clients get this instance through
 * LocalBinder and can park one AdLoader in it.
 */
package com.calldorado.android.ad;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import app.calls.AdLoader;
import app.calls.BannerRequest;
import app.calls.CalldoradoApplication;
import app.calls.Logger;
import app.calls.ViewUtils;
import app.calls.WaitCallback;
import app.calls.WaitTask;

import com.calldorado.analytics.CalldoradoStatsReceiver;
import com.calldorado.ui.CallerIdActivity;

public class BannerLoadingService extends Service {

    private static final String TAG = BannerLoadingService.class.getSimpleName();
    private final LocalBinder binder = new LocalBinder();

    private AdLoader adLoader;


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Logger.logDebug(TAG, "Start id: " + startId);
        // A sticky restart can deliver a null intent; this check skips it, as well as intents
        // without extras.
        if (intent != null && intent.getExtras() != null) {
            // Both conditions must hold to load a banner here; otherwise the caller id screen
            // opens with no banner request.
            if (CalldoradoApplication.getInstance(getApplicationContext()).getConfig().isBannerLoadingEnabled() && !CalldoradoApplication.getInstance(getApplicationContext()).getConfig().isPremium()) {

                if (ViewUtils.isNetworkConnected(this)) {

                    new BannerRequest(getApplicationContext(), intent);
                    CalldoradoStatsReceiver.reportBannerRequest(BannerLoadingService.this, true, true, BannerLoadingService.class.getSimpleName() + " " + "Util.isNetworkConnected(this)");
                } else {

                    new WaitTask(this,  new WaitCallback() {

                        @Override
                        public void onResult(boolean connected) {
                            // The request is created whether or not the wait saw a connection;
                            // only the config flag and the stats outcome differ.
                            new BannerRequest(getApplicationContext(), intent);
                            if (!connected) {
                                // The pending flag is recorded only when the wait ended without a
                                // connection.
                                CalldoradoApplication.getInstance(getApplicationContext()).getConfig().setPendingBanner(true);
                                CalldoradoStatsReceiver.reportBannerRequest(BannerLoadingService.this, false, true, BannerLoadingService.class.getSimpleName() + "waittask without result");
                            } else {
                                CalldoradoStatsReceiver.reportBannerRequest(BannerLoadingService.this, true, true, BannerLoadingService.class.getSimpleName() + "waittask with result");
                            }
                        }
                    }).execute();
                }
            } else {
                Logger.logDebug(TAG, "Banner loading is post ui or user is premium");
                startCallerIdActivity(intent, "onStartCommand");
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    public void startCallerIdActivity(final Intent intent, String fromWhere) {
        Logger.logDebug(TAG, "fromWhere: " + fromWhere);
        Bundle b = intent.getExtras();
        // getInt gives 0 for a missing key. Only where2go == 2 marks the call as incoming, so 0 or
        // 1 both give isIncoming=false.
        int where2go = b.getInt("where2go");
        boolean isBusiness = b.getBoolean("isBusiness");

        Logger.logDebug(TAG, "IsBusiness value: " + isBusiness);
        Intent i_ring = new Intent(this, CallerIdActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because a Service context has no task of its own to
        // start an activity in.
        i_ring.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
        b.putBoolean("isIncoming", (where2go == 2));
        b.putString("zone", BannerRequest.getZone(intent));
        b.putInt("screen_type", BannerRequest.getScreenType(intent));
        if (CalldoradoApplication.getInstance(getApplicationContext()).getConfig().isPremium()) {
            // postLoading simply mirrors isPremium.
            b.putBoolean("postLoading", true);
        } else {
            b.putBoolean("postLoading", false);
        }
        i_ring.putExtras(b);
        // Only show the caller id screen while the phone is idle
        if (CalldoradoApplication.getInstance(getApplicationContext()).getPhoneState().getState() == TelephonyManager.CALL_STATE_IDLE) {

            try {
                startActivity(i_ring);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from startActivity is printed, and the screen is not
                // shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * This is a single slot: each set replaces the previous loader, and clearAdLoader() empties
     * it.
     */
    public void setAdLoader(AdLoader adLoader) {
        Logger.logDebug("BANNER_FLOW_TAG", "BannerLoadingService - setAdLoader");
        this.adLoader = adLoader;
    }

    public AdLoader getAdLoader() {
        Logger.logDebug("BANNER_FLOW_TAG", "BannerLoadingService - getAdLoader");

        return adLoader;
    }

    public void clearAdLoader() {
        Logger.logDebug("BANNER_FLOW_TAG", "BannerLoadingService - getAdLoader");
        adLoader = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logDebug("BANNER_FLOW_TAG", "BannerLoadingService - getting binder");

        return binder;
    }

    /**
     * getService() returns the running service itself, so this binder is only usable by clients in
     * the same process.
     */
    public final class LocalBinder extends Binder {
        public BannerLoadingService getService() {
            Logger.logDebug("BANNER_FLOW_TAG", "BannerLoadingService - preparing binder");

            return BannerLoadingService.this;
        }
    }

}
