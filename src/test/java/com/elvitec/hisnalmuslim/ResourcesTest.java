/*
 * Starts the app once in each of its five themes and checks that the theme gives a title colour, a
 * 40-entry gradient colour array and a gradient drawable. It then inflates every layout that has
 * an XML file under src/main/res/layout, and counts them against that folder's files. Finally it
 * builds the player's two notification layouts as RemoteViews.
 */
package com.elvitec.hisnalmuslim;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.elvitec.hisnalmuslim.fragment.ThemePreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The resources the code names: the app in each of its five themes (each giving a title colour, 40 gradient
 * colours and a gradient picture), every layout of the app inflated in that theme, and the player's two
 * notification layouts as RemoteViews.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends AppScreens {

    @Test
    public void everyLayoutInEveryThemeAndNotificationLayoutsAsRemoteViews() throws Exception {
        // Themes are numbered 0 to 4; each start picks up the stored theme.
        for (int theme = 0; theme < 5; theme++) {
            prefs().setTheme(theme);
            start();
            assertTrue(screen() instanceof ThemePreviewFragment);

            TypedArray attrs = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_title_color, R.attr.gradient_shape, R.attr.gradient_image});
            assertTrue(attrs.hasValue(0));
            String[] colours = activity.getResources().getStringArray(attrs.getResourceId(1, 0));
            assertEquals(40, colours.length);
            // Color.parseColor throws IllegalArgumentException on a malformed entry, failing the
            // test.
            for (String colour : colours) Color.parseColor(colour);
            assertNotNull(ContextCompat.getDrawable(activity, attrs.getResourceId(2, 0)));
            attrs.recycle();

            int inflated = 0;
            for (Field field : R.layout.class.getFields()) {
                // Only R.layout fields with a file under this folder are inflated, relative to the
                // working directory, so the test must run from the module folder.
                if (new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                    assertNotNull(field.getName(), LayoutInflater.from(activity).inflate(field.getInt(null), new FrameLayout(activity), false));
                    inflated++;
                }
            }
            // The count must equal the folder's file count, so every layout file has been
            // inflated.
            assertEquals(new File("src/main/res/layout").list().length, inflated);
        }

        for (int layout : new int[]{R.layout.status_bar_player, R.layout.status_bar_expanded_player}) {
            // RemoteViews only accepts certain view types, so applying each layout shows it can be
            // used in a notification.
            assertNotNull(new RemoteViews(activity.getPackageName(), layout).apply(activity, new FrameLayout(activity)));
        }
    }
}
