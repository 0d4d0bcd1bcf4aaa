/*
 * Drives a simulated phone call by setting the shadow TelephonyManager's call state and
 * broadcasting PHONE_STATE_CHANGED with the matching extras, then checks what the app puts up.
 * While a call rings, wic() looks for a WICLayoutNewEdition among the window manager's views.
 * After hang-up, bannerService() picks the BannerLoadingService start out of the queue of started
 * services. The first test runs that service so it starts CallerIdActivity, then turns caller ID
 * off in settings. The second test registers a contacts provider and turns off the missed-call
 * option for contacts, which must leave answered and unknown calls unaffected.
 */
package com.elvitec.hisnalmuslim;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calldorado.android.ad.BannerLoadingService;
import com.calldorado.android.ui.wic.new_test_version.WICLayoutNewEdition;
import com.calldorado.ui.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone call, driven by PHONE_STATE broadcasts: the in-call overlay (WIC) while the caller's
 * option is on, and the caller-ID screen after the call when the option of that kind of call is on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdCallTest extends AppScreens {

    /**
     * The only number the Contacts provider matches, so it resolves to a contact only once that
     * provider is registered; any other number stays unknown.
     */
    private static final String NUMBER = "+4520304050";

    /** The phone's address book: one contact, Ann Berg, with NUMBER. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor takes the caller's projection, and a row is added only when the URI's last
         * path segment is NUMBER. Any other number gets an empty cursor, and the single value fits
         * only a one-column projection.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (NUMBER.equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{"Ann Berg"});
            return cursor;
        }
        /**
         * The provider is only read, so the type and write methods return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The shadow call state is set before the broadcast, so a receiver that reads getCallState()
     * sees the same state as EXTRA_STATE; idling then lets the receivers run before the caller
     * asserts.
     */
    private void phone(String state, int callState, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    private void ring(String number) {
        phone(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.CALL_STATE_RINGING, number);
    }

    private void answer() {
        // Only ring passes a number; answer and hangUp send a null incoming number.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK, null);
    }

    private void hangUp() {
        phone(TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE, null);
    }

    /** The WIC on the screen, or null. */
    private WICLayoutNewEdition wic() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Returns the first overlay of that class among the attached views; null means no overlay
        // is on the screen.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof WICLayoutNewEdition) return (WICLayoutNewEdition) view;
        }
        return null;
    }

    /** The quick action of the WIC at this place: SMS, mute, reminder, block. */
    private static View action(WICLayoutNewEdition wic, int place) {
        // Child 0 of the overlay is the movable container, and its last child holds the quick
        // actions in the order SMS, mute, reminder, block, so place 1 is mute and place 3 is
        // block.
        ViewGroup movable = (ViewGroup) wic.getChildAt(0);
        return ((ViewGroup) movable.getChildAt(movable.getChildCount() - 1)).getChildAt(place);
    }

    /**
     * The start of BannerLoadingService with a call's extras since the last look, or null (other services, and the
     * service's bind by its banner request, are passed over).
     */
    private Intent bannerService() {
        // Each call takes started services off the queue until a match is found, discarding
        // non-matching ones, so a later call sees only starts made after that match; an empty
        // queue gives null.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(BannerLoadingService.class.getName())
                    && started.hasExtra("where2go")) return started;
        }
        return null;
    }

    @Test
    public void unknownCallerGetsWicAndCallerScreenUnlessCallerIdOff() {
        start();
        ring(NUMBER);
        WICLayoutNewEdition wic = wic();
        assertTrue(shows(wic, NUMBER));
        // The quick actions must be opened through this handle before action() can click one.
        click(wic.getChildAt(wic.getChildCount() - 1)); // the handle opens the quick actions
        click(action(wic, 1)); // mute
        assertNull(wic());
        answer();
        assertNull(wic());
        hangUp();

        // The hang-up must have started the service with where2go 2, the caller's number and the
        // aftercall zone.
        Intent service = bannerService();
        assertEquals(2, service.getIntExtra("where2go", 0));
        assertEquals(NUMBER, service.getStringExtra("phoneNumber"));
        assertEquals("aftercall", service.getStringExtra("zone"));
        // The service is built from the hang-up's own intent, and its binder is registered for
        // binding so its banner request connects to this instance. Only then is startCommand run,
        // after which CallerIdActivity must be the next activity started.
        ServiceController<BannerLoadingService> controller = Robolectric.buildService(BannerLoadingService.class, service).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BannerLoadingService.class),
                controller.get().onBind(service));
        controller.startCommand(0, 1);
        idle();
        Intent screen = nextStarted();
        assertEquals(CallerIdActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("aftercall", screen.getStringExtra("zone"));

        open(R.string.menu_settings);
        // With caller ID off, a ring shows no overlay and the hang-up starts no service.
        tap(R.string.calldorado_enable); // caller ID off
        ring(NUMBER);
        assertNull(wic());
        hangUp();
        assertNull(bannerService());
    }

    @Test
    public void contactsMissedCallFollowsItsOwnOption() {
        // Registered under the contacts authority, so the number lookup for NUMBER finds the
        // contact's name.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Turns off only the missed-call option for contacts, through a broadcast to the app's own
        // package.
        app.sendBroadcast(new Intent("com.calldorado.android.intent.PRIORITY").setPackage(app.getPackageName())
                .putExtra("missed_call_in_contacts", false));
        ring(NUMBER);
        WICLayoutNewEdition wic = wic();
        assertTrue(shows(wic, "Ann Berg"));
        click(action(wic, 3)); // block
        // A ring followed by a hang-up without answering is a missed call from a contact, so
        // nothing is started.
        hangUp();
        assertNull(wic());
        assertNull(bannerService());

        ring(NUMBER);
        // The block set during the first call shows as alpha 0.5 on the next ring, checked within
        // 0.01.
        assertEquals(0.5f, action(wic(), 3).getAlpha(), 0.01f); // blocked
        answer();
        hangUp();
        // An answered call from the same contact is not covered by that option and still leads to
        // the after-call service.
        assertEquals(2, bannerService().getIntExtra("where2go", 0));

        // A missed call from a number outside the contacts still starts the service with that
        // number.
        ring("+4599887766");
        hangUp();
        assertEquals("+4599887766", bannerService().getStringExtra("phoneNumber"));
    }
}
