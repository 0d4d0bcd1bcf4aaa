package com.elvitec.hisnalmuslim;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.elvitec.hisnalmuslim.fragment.ThemePreviewFragment;
import com.elvitec.hisnalmuslim.fragment.ThemesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menu > Themes (also a second time, after Back), five thumbnails over a live preview; a choice restarts the
 * app in that theme.
 * The dashboard's share action sends a PNG of it through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardAndThemesTest extends AppScreens {

    @Test
    public void themeChoiceRestartsInThatTheme() {
        start();
        open(R.string.menu_themes);
        activity.onBackPressed();
        idle();
        // Themes again, after Back: the screen settles within a bounded number of tasks
        row(R.id.MENU_RECYCLER, rows().indexOf(activity.getString(R.string.menu_themes))).findViewById(R.id.ITEM_ICON).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 1000 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertTrue(screen() instanceof ThemesFragment);
        View themes = screen().getView();
        for (int id : new int[]{R.id.THEME_1, R.id.THEME_2, R.id.THEME_3, R.id.THEME_4, R.id.THEME_5}) {
            assertTrue(themes.findViewById(id).isShown());
        }
        // the preview is the dashboard's tab pager, inside the themes screen
        ThemePreviewFragment preview = (ThemePreviewFragment) screen().getChildFragmentManager().findFragmentByTag("f_themes_preview");
        assertTrue(preview.getView().isShown());
        assertTrue(themes.findViewById(R.id.THEME_PREVIEW) == preview.getView().getParent());
        assertTrue(shows("Rabbana"));

        click(themes.findViewById(R.id.THEME_3));
        assertEquals(2, prefs().getTheme());
        assertTrue(activity.isFinishing());
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("p_theme", false));

        start(restart);
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.gradient_shape});
        assertEquals(R.array.gradient_shape_2, theme.getResourceId(0, 0));
        theme.recycle();
        assertTrue(screen() instanceof ThemesFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardSharedAsPng() throws Exception {
        start();
        Intent send = share(() -> shadowOf(activity).clickMenuItem(R.id.ACTION_SHARE));
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.elvitec.hisnalmuslim"));
        assertPng(send.getParcelableExtra(Intent.EXTRA_STREAM), "share_hisn.png");

        // shared again, and the phone turns while the picture is written: no chooser, no failure
        shadowOf(activity).clickMenuItem(R.id.ACTION_SHARE);
        Bitmap picture = activity.findViewById(R.id.MAIN_CONTENT).getDrawingCache();
        for (int i = 0; i < 500 && !picture.isRecycled(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        controller.recreate();
        idle();
        assertNull(nextStarted());
    }
}
