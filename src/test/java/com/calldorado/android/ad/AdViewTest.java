/*
 * Checks AdView's profile waterfall under Robolectric. Each test rewrites a zone's banner profile
 * list, then opens CallerIdActivity for that zone or builds an AdView directly. It drains the main
 * looper so the loads run, then reads the view tree and the counters kept in the "cid_stats"
 * preferences. The tests always set the profiles before building what reads them. Size checks
 * compare pixels, so expected dp values are scaled by the display density.
 */
package com.calldorado.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calls.CalldoradoApplication;

import com.calldorado.android.ad.adaptor.FacebookNativeAd;
import com.calldorado.android.ad.adaptor.FacebookNativeAdVideo;
import com.calldorado.data.BannerProfile;
import com.calldorado.ui.CallerIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The zone's live profile list, replaced by the given profiles (provider, unit, size each). */
    private void profiles(String zone, String... p) {
        List<BannerProfile> list = CalldoradoApplication.getInstance(app).getBanners().getProfiles(zone);
        list.clear();
        // Strings are taken three at a time, so p must have a length that is a multiple of three;
        // six strings make two profiles.
        for (int i = 0; i < p.length; i += 3) {
            list.add(new BannerProfile(p[i], p[i + 1], p[i + 2]));
        }
    }

    private ActivityController<CallerIdActivity> callerScreen(String zone) {
        return Robolectric.buildActivity(CallerIdActivity.class,
                new Intent(app, CallerIdActivity.class).putExtra("zone", zone)).setup();
    }

    private static AdView adView(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // Depends on the caller screen's layout: the content root's first child holds the AdView
        // as its second child, and any other arrangement breaks this cast.
        return (AdView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
    }

    private int stat(String key) {
        // A counter that was never written reads as 0, so asserting 0 also passes for a key that
        // is absent.
        return app.getSharedPreferences("cid_stats", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /** The filled DFP box of an AdView made for a zone of one dfp profile with this size. */
    private TextView dfpAd(Activity activity, String size) {
        profiles("search", "dfp", "unit", size);
        AdView view = new AdView(activity, "search", true, false, false, false, false);
        // Idling runs the work queued since the view was built, so the dfp box exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void waterfallShowsFirstFill() {
        // Four profiles. The assertions expect the first two to give no ad and the third, of type
        // IMAGE, to fill, so the last dfp profile is never used: one child, one fill and no
        // no-fill.
        profiles("aftercall", "dfp", "", "BANNER", "mopub", "m", "BANNER", "facebook", "x", "IMAGE", "dfp", "y", "BANNER");
        Activity activity = callerScreen("aftercall").get();
        shadowOf(Looper.getMainLooper()).idle();

        AdView view = adView(activity);
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof FacebookNativeAd);
        assertEquals(1, stat("ad_fill"));
        assertEquals(0, stat("ad_no_fill"));
    }

    @Test
    public void noFillAbortAndVideoLayout() {
        // No profile fills here, with empty units and the "other" provider, so the view stays
        // empty and both the no-fill stat and the targeting no-fill count reach one.
        profiles("aftercall", "dfp", "", "BANNER", "facebook", "", "IMAGE", "other", "z", "BANNER");
        Activity activity = callerScreen("aftercall").get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adView(activity).getChildCount());
        assertEquals(1, stat("ad_no_fill"));
        assertEquals(1, CalldoradoApplication.getInstance(app).getTargeting().getNoFillCount());

        profiles("search", "facebook", "v", "VIDEO");
        // create() without setup(), so the screen never reaches resume; one task starts the
        // request and destroy() comes before the answer, which counts as one abort.
        ActivityController<CallerIdActivity> aborted = Robolectric.buildActivity(CallerIdActivity.class,
                new Intent(app, CallerIdActivity.class).putExtra("zone", "search")).create();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the adapter asks; the screen closes before the answer
        aborted.destroy();
        assertEquals(1, stat("ad_aborted"));

        activity = callerScreen("search").get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adView(activity).getChildAt(0) instanceof FacebookNativeAdVideo);
        // Still one: the full load of the VIDEO profile adds no abort and is shown as the video
        // variant.
        assertEquals(1, stat("ad_aborted"));
    }

    @Test
    public void dfpSizesAndTargeting() {
        Activity activity = callerScreen("aftercall").get();
        shadowOf(Looper.getMainLooper()).idle();
        // the shipped settings: dfp first, "MEDIUM_RECTANGLE,BANNER", targeting from the file
        TextView ad = (TextView) ((ViewGroup) adView(activity).getChildAt(0)).getChildAt(0);
        assertEquals("Ad hisn-aftercall-banner\nage=30\napp=hisnalmuslim\nscreen=caller+id", ad.getText().toString());
        float dp = activity.getResources().getDisplayMetrics().density;
        // Layout sizes are in pixels, so each dp value is multiplied by the density and rounded;
        // at density 2, 300 by 250 dp gives 600 by 500 px.
        assertEquals(Math.round(300 * dp), ad.getLayoutParams().width);
        assertEquals(Math.round(250 * dp), ad.getLayoutParams().height);

        assertEquals(Math.round(320 * dp), dfpAd(activity, "BANNER").getLayoutParams().width);
        // A size list without BANNER still expects 320 dp, the same width as BANNER alone.
        assertEquals(Math.round(320 * dp), dfpAd(activity, "LEADERBOARD,MEDIUM_RECTANGLE").getLayoutParams().width);
        // SMART_BANNER spans the parent's width instead of a fixed dp width.
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, dfpAd(activity, "SMART_BANNER").getLayoutParams().width);
        // A "W:H" string gives a custom size in dp, here 468 by 60.
        ViewGroup.LayoutParams custom = dfpAd(activity, "468:60").getLayoutParams();
        assertEquals(Math.round(468 * dp), custom.width);
        assertEquals(Math.round(60 * dp), custom.height);
    }
}
