/*
 * Checks each menu tile by what it opens. A launchable activity is registered for a prayer-times
 * package, so that tile finds an installed app, while no Quran package is added. Each in-app tile
 * must show its own fragment with the arrow icon, and Back must return to MenuFragment. The
 * outside tiles are checked through the intent each one starts. The dashboard tile ends on
 * ThemePreviewFragment with an empty back stack and the burger icon.
 */
package com.elvitec.hisnalmuslim;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.elvitec.hisnalmuslim.fragment.DuaaFragment;
import com.elvitec.hisnalmuslim.fragment.FragmentAds;
import com.elvitec.hisnalmuslim.fragment.MenuFragment;
import com.elvitec.hisnalmuslim.fragment.RemindersFragment;
import com.elvitec.hisnalmuslim.fragment.SettingsFragment;
import com.elvitec.hisnalmuslim.fragment.ThemePreviewFragment;
import com.elvitec.hisnalmuslim.fragment.ThemesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu's tiles open the app's screens, or the outside app, its store page or the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppScreens {

    @Test
    public void tilesOpenTheirScreensAndOutsideLinks() {
        // the prayer-times app is installed, the Quran app is not
        ComponentName athan = new ComponentName("com.example.prayertimes", "com.example.prayertimes.Main");
        // The activity plus a MAIN/LAUNCHER filter lets the package manager resolve a launch
        // intent for that package.
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(athan);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(athan, launcher);
        start();

        openMenu();
        assertTrue(screen() instanceof MenuFragment);
        assertEquals("Menu", activity.getTitle().toString());
        // tiles and screens are parallel: tapping tiles[i] must show an instance of screens[i].
        int[] tiles = {R.string.menu_remove_ads, R.string.menu_reminders, R.string.menu_settings, R.string.menu_themes, R.string.menu_duaa_of_the_day};
        Class<?>[] screens = {FragmentAds.class, RemindersFragment.class, SettingsFragment.class, ThemesFragment.class, DuaaFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(tiles[i]);
            assertEquals(screens[i], screen().getClass());
            assertEquals(MaterialMenuDrawable.IconState.ARROW, activity.getMaterialMenu().getIconState());
            // Back must return to the menu, so the next tile is tapped on the menu.
            activity.onBackPressed();
            idle();
            assertTrue(screen() instanceof MenuFragment);
        }

        tap(R.string.menu_Quran);
        // The Quran package is not installed, so its tile opens the store page by its market URI
        // instead.
        assertEquals("market://details?id=com.example.quran", nextStarted().getDataString());
        tap(R.string.menu_athan_pro);
        assertEquals(athan, nextStarted().getComponent());
        tap(R.string.menu_facebook);
        assertEquals(activity.getString(R.string.quantic_facebook), nextStarted().getDataString());
        tap(R.string.menu_twitter);
        // The Twitter link is built from the user id string resource.
        assertEquals("twitter://user?user_id=" + activity.getString(R.string.quantic_twitter_id), nextStarted().getDataString());

        tap(R.string.menu_dashboard);
        assertTrue(screen() instanceof ThemePreviewFragment);
        // The dashboard leaves no back-stack entry, so the icon returns to the burger.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(MaterialMenuDrawable.IconState.BURGER, activity.getMaterialMenu().getIconState());
    }
}
