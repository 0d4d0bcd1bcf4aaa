package com.elvitec.hisnalmuslim;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elvitec.hisnalmuslim.fragment.PromoFragment;
import com.elvitec.hisnalmuslim.fragment.ThemePreviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * On a plain start, every third time, the promo list's first app (by priority, not this app) takes the
 * screen; install opens its link, remind goes to the dashboard. A newer version than the installed one (1)
 * is offered with its link, at most once a day; the same version is not.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoAndUpdateTest extends AppScreens {

    private static final String PROMO = "{\"elvitec\":["
            + app(0, "com.elvitec.hisnalmuslim", "This app") + "," + app(2, "com.example.news", "News") + ","
            + app(1, "com.example.quran", "Quran") + "]}";

    @Before
    public void loadersInline() {
        // the loaders' background work runs as it is started, so a start has its answers once idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void promoEveryThirdPlainStart() {
        server.serve("/promo/android/app_promo.json", PROMO);
        start();
        assertTrue(screen() instanceof PromoFragment);
        assertTrue(shows("Quran"));
        assertTrue(shows("About Quran"));
        assertFalse(activity.getSupportActionBar().isShowing());
        click(screen().getView().findViewById(R.id.PROMO_DOWNLOAD));
        assertEquals("market://details?id=com.example.quran", nextStarted().getDataString());
        assertTrue(screen() instanceof ThemePreviewFragment);
        assertTrue(activity.getSupportActionBar().isShowing());

        start();
        assertTrue(screen() instanceof ThemePreviewFragment);
        start();
        assertTrue(screen() instanceof ThemePreviewFragment);
        start();
        assertTrue(screen() instanceof PromoFragment);
        click(screen().getView().findViewById(R.id.PROMO_REMIND));
        assertTrue(screen() instanceof ThemePreviewFragment);
    }

    @Test
    public void newerVersionOfferedOnceADay() {
        server.serve("/update/android/app_version.json", "{\"elvitec\":[{\"package_name\":\"com.example.news\",\"version_code\":9},"
                + "{\"package_name\":\"com.elvitec.hisnalmuslim\",\"version_code\":2,\"version_name\":\"2.0\",\"link\":\"market://details?id=com.elvitec.hisnalmuslim\"}]}");
        start();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Hisn al-Muslim 2.0", ((TextView) offer.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.elvitec.hisnalmuslim", nextStarted().getDataString());

        // the same day: no check
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());

        // a day later, the installed version: nothing offered
        prefs().setLastCheckUpdate(0);
        server.serve("/update/android/app_version.json", "{\"elvitec\":[{\"package_name\":\"com.elvitec.hisnalmuslim\",\"version_code\":1}]}");
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(prefs().getLastCheckUpdate() > 0);
    }

    private static String app(int priority, String pkg, String title) {
        return "{\"priority\":" + priority + ",\"package_name\":\"" + pkg + "\",\"title\":\"" + title + "\",\"description\":\"About "
                + title + "\",\"icon\":\"http://apps.example/promo/" + pkg + ".png\",\"screen\":\"http://apps.example/promo/s.png\","
                + "\"link_android\":\"market://details?id=" + pkg + "\"}";
    }
}
