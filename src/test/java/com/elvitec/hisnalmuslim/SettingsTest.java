/*
 * Taps each row of Menu > Settings and checks what it stores in prefs or which intent it starts.
 * Switching caller ID off sends a PRIORITY broadcast to this package with "wic" false. It also
 * marks "UserHasDecided" and hides the caller-ID settings row. Choosing a language stores it and
 * restarts MainActivity, which comes back in that locale on the settings screen. A second test
 * checks which rows the remove-ads and caller-ID flags show.
 */
package com.elvitec.hisnalmuslim;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.calldorado.android.ui.SettingsActivity;
import com.elvitec.hisnalmuslim.fragment.FragmentAds;
import com.elvitec.hisnalmuslim.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menu > Settings, each row as the user taps it; then which rows the purchase and caller-ID flags give.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppScreens {

    @Test
    public void rowsToggleOpenAndRestartInTheChosenLanguage() {
        start();
        open(R.string.menu_settings);
        assertTrue(screen() instanceof SettingsFragment);

        tap(R.string.settings_general_duaa_of_the_day);
        tap(R.string.settings_transliteration_phonetic);
        // Each toggle was tapped once, so duaa of the day starts on and phonetic transliteration
        // starts off.
        assertFalse(prefs().isDuaaOfTheDay());
        assertTrue(prefs().isTransliterationPhonetic());

        tap(R.string.calldorado_settings);
        Intent sdk = nextStarted();
        assertEquals(SettingsActivity.class.getName(), sdk.getComponent().getClassName());
        // The SDK's settings activity is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((sdk.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        tap(R.string.support_contact_us);
        // Contact, share and the like are wrapped in a chooser, so the real intent is read from
        // its EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Inside: NO"));
        tap(R.string.support_share);
        assertEquals(activity.getString(R.string.support_share_text), nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        tap(R.string.support_help);
        assertEquals("http://example.com/help", nextStarted().getDataString());
        tap(R.string.support_follow_twitter);
        assertEquals("twitter://user?user_id=100000000", nextStarted().getDataString());
        tap(R.string.support_like_facebook);
        assertEquals("http://example.com/facebook", nextStarted().getDataString());
        tap(R.string.support_rate_us);
        assertEquals("market://details?id=com.elvitec.hisnalmuslim", nextStarted().getDataString());

        // caller ID off: the SDK is told, the user's decision is kept, and its settings row goes
        tap(R.string.calldorado_enable);
        assertFalse(prefs().isCalldoradoEnable());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("UserHasDecided", false));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The caller-ID toggle's broadcast is the latest one sent, so it is read from the end of
        // the list.
        Intent priority = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.calldorado.android.intent.PRIORITY", priority.getAction());
        assertEquals(activity.getPackageName(), priority.getPackage());
        assertFalse(priority.getBooleanExtra("wic", true));
        // The caller-ID settings row is only listed while caller ID is on.
        assertFalse(rows().contains(activity.getString(R.string.calldorado_settings)));

        tap(R.string.premium_ads);
        assertTrue(screen() instanceof FragmentAds);
        // The ads row opened FragmentAds; back returns to settings for the language row.
        activity.onBackPressed();
        idle();

        // language sheet: French, stored, and the app starts again in French on the settings screen
        tap(R.string.settings_general_language);
        choose("Français");
        // French is stored as language 1.
        assertEquals(1, prefs().getLanguage());
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart carries "p_language", which brings the app back on the settings screen
        // instead of the start screen.
        assertTrue(restart.getBooleanExtra("p_language", false));
        start(restart);
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(screen() instanceof SettingsFragment);
        assertTrue(shows("Français"));
    }

    @Test
    public void premiumRowOnlyUnpaidCallerIdSettingsOnlyEnabled() {
        // Paid and caller ID off before start, so the first listing already reflects both flags.
        prefs().setRemoveAds(true).setCalldoradoEnable(false);
        start();
        open(R.string.menu_settings);
        List<String> rows = rows();
        assertFalse(rows.contains(activity.getString(R.string.premium_title)));
        assertFalse(rows.contains(activity.getString(R.string.premium_ads)));
        assertFalse(rows.contains(activity.getString(R.string.calldorado_settings)));
        assertTrue(rows.contains(activity.getString(R.string.calldorado_enable)));

        tap(R.string.calldorado_enable);
        // Turning caller ID back on brings its settings row back at once.
        assertTrue(rows().contains(activity.getString(R.string.calldorado_settings)));
    }
}
