package com.elvitec.hisnalmuslim;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After this app's own update the host calls OptInReceiver (from the manifest), which opts in to the caller-ID screens with one
 * PRIORITY broadcast, unless the user has decided or it was done before.
 */
@RunWith(RobolectricTestRunner.class)
public class OptInReceiverTest extends AppScreens {

    @Test
    public void ownUpdateOptsInOnce() throws Exception {
        replaced("com.example.other");
        assertEquals(0, priorities().size());

        replaced(app.getPackageName());
        List<Intent> sent = priorities();
        assertEquals(1, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        for (String option : new String[]{"wic", "wic_in_contacts", "redial", "redial_in_contacts", "missed_call",
                "missed_call_in_contacts", "completed_call", "completed_call_in_contacts"}) {
            assertTrue(option, sent.get(0).getBooleanExtra(option, false));
        }

        replaced(app.getPackageName());
        assertEquals(1, priorities().size());
    }

    @Test
    public void userDecisionStands() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("UserHasDecided", true).apply();
        replaced(app.getPackageName());
        assertEquals(0, priorities().size());
    }

    // as the host does: the receiver that the manifest declares for PACKAGE_REPLACED gets it (Robolectric's own
    // broadcast drops the package: data filter of manifest receivers, so it is looked up and called here)
    private void replaced(String pkg) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.fromParts("package", pkg, null));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    private List<Intent> priorities() {
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.calldorado.android.intent.PRIORITY".equals(i.getAction())) sent.add(i);
        }
        return sent;
    }
}
