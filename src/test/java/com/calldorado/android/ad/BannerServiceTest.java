/*
 * Tests how BannerLoadingService answers a call under Robolectric. start builds the service with
 * the call's extras, routes bindService to a BannerLoadingService binder, sends one start command
 * and drains the looper. Each test then checks which CallerIdActivity intent was started, its
 * extras, the online request counter in "cid_stats" and the pending-banner flag. Network state,
 * call state and the "cid_config" preferences are set before start to steer the path. In these
 * tests "where2go" 2 gives an incoming screen and 1 gives the aftercall zone.
 */
package com.calldorado.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.calls.CalldoradoApplication;

import com.calldorado.ui.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The running BannerLoadingService, which BannerRequest binds to (same process). */
    private BannerLoadingService bound;

    /** Starts the service as the host does, with a call's extras. */
    private void start(Class<? extends Service> type, Intent extras) {
        // The extras are copied onto an intent aimed at the service class, so the service reads
        // them as if the host had started it.
        Intent intent = new Intent(app, type).putExtras(extras);
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        // When the class started is not BannerLoadingService, a separate BannerLoadingService is
        // created so the bind still has a binder to hand out.
        bound = controller.get() instanceof BannerLoadingService ? (BannerLoadingService) controller.get()
                : Robolectric.buildService(BannerLoadingService.class).create().get();
        // Robolectric answers bindService only for registered components; registering this binder
        // makes the bind reach the same instance whose getAdLoader the tests read.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BannerLoadingService.class),
                bound.onBind(intent));
        // No flags and start id 1, as for a first start.
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int stat(String key) {
        return app.getSharedPreferences("cid_stats", Context.MODE_PRIVATE).getInt(key, 0);
    }

    private Intent callerScreen() {
        // Each call takes one entry from Robolectric's started-activity queue; if nothing was
        // started, the null fails on getComponent before the assert.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void onlineCallRequestsBannerAndOpensCallerScreen() {
        start(BannerLoadingService.class,
                new Intent().putExtra("where2go", 2).putExtra("zone", "search"));

        Intent started = callerScreen();
        assertTrue(started.getBooleanExtra("isIncoming", false));
        assertEquals("search", started.getStringExtra("zone"));
        // The online path gives postLoading false, whereas the premium path below expects true.
        assertFalse(started.getBooleanExtra("postLoading", true));
        assertEquals("search", bound.getAdLoader().getZone());
        assertEquals(1, stat("banner_request_online"));
        // The banner was requested online, so none is left pending.
        assertFalse(CalldoradoApplication.getInstance(app).getConfig().isPendingBanner());
    }

    @Test
    public void offlineCallWaitsThenRequests() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline; the earlier NetworkInfo is kept so
        // it can be put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(BannerLoadingService.class, new Intent().putExtra("where2go", 2));
        // At the 2-second mark the service is still waiting; once the network returns, one more
        // second is enough for it to request the banner and open the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(network); // the network comes back within the wait
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        callerScreen();
        assertEquals(1, stat("banner_request_online"));
        assertFalse(CalldoradoApplication.getInstance(app).getConfig().isPendingBanner());

        shadowOf(cm).setActiveNetworkInfo(null);
        start(BannerloadingServiceTest.class, new Intent().putExtra("where2go", 1));
        // With no network for 10 seconds the aftercall screen still opens, and the banner is
        // marked pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent started = callerScreen();
        assertFalse(started.getBooleanExtra("isIncoming", true));
        assertEquals("aftercall", started.getStringExtra("zone"));
        assertTrue(CalldoradoApplication.getInstance(app).getConfig().isPendingBanner());
    }

    @Test
    public void premiumOrLoadingOffOpensCallerScreenOnlyWhilePhoneIsIdle() {
        // commit() writes synchronously, so the flag is stored before start runs.
        app.getSharedPreferences("cid_config", Context.MODE_PRIVATE).edit().putBoolean("premium", true).commit();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // While the phone rings, the premium path opens nothing; once the phone is idle it opens
        // the screen with postLoading true.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        start(BannerLoadingService.class, new Intent().putExtra("where2go", 2));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        start(BannerLoadingService.class, new Intent().putExtra("where2go", 2));
        assertTrue(callerScreen().getBooleanExtra("postLoading", false));

        // With premium off but banner_loading off, the screen opens with the zone and postLoading
        // false, and no online request is counted.
        app.getSharedPreferences("cid_config", Context.MODE_PRIVATE).edit()
                .putBoolean("premium", false).putBoolean("banner_loading", false).commit();
        start(BannerloadingServiceTest.class, new Intent().putExtra("where2go", 2).putExtra("zone", "search"));
        Intent started = callerScreen();
        assertEquals("search", started.getStringExtra("zone"));
        assertFalse(started.getBooleanExtra("postLoading", true));
        assertEquals(0, stat("banner_request_online"));
    }
}
