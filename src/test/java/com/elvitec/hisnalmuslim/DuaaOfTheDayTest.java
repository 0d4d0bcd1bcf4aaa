/*
 * Checks the duaa-of-the-day screen against the test server and the rabbana.xml asset. One test
 * serves a plain magenta PNG at a path built from today's date and expects that colour at the top
 * of the image view. Another test serves nothing and expects the theme's colour there instead. A
 * third seeds the stored day and entry index to show that the entry is kept for today and replaced
 * after a past day. Expected texts are read from the asset itself, so they follow whichever index
 * the app picked.
 */
package com.elvitec.hisnalmuslim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.elvitec.hisnalmuslim.fragment.DuaaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Menu > Duaa of the day shows the dated picture of the day (or the theme's picture when it can't be had),
 * one rabbana text a day in the chosen language, and shares the card as a PNG through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuaaOfTheDayTest extends AppScreens {

    /**
     * yyyyMMdd is the zero-padded form the preferences store for the day, computed once when the
     * class loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());

    @Test
    public void pictureAndTextOfTheDaySharedAsPng() throws Exception {
        // A plain magenta square, so a magenta pixel at the top proves the served picture is drawn
        // rather than the theme's.
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture path uses dMyyyy, with no zero padding of day or month, unlike TODAY.
        server.serve("/duaa/phone/" + new SimpleDateFormat("dMyyyy", Locale.ENGLISH).format(new Date()) + ".png", png.toByteArray());
        prefs().setLanguage(1);
        start();
        open(R.string.menu_duaa_of_the_day);

        assertTrue(screen() instanceof DuaaFragment);
        // The picture comes over HTTP, so the top pixel is rechecked until it turns magenta.
        waitFor(() -> topPixel() == Color.MAGENTA);
        assertEquals(TODAY, prefs().getDuaaOfTheDayDate());
        // Language 1 is paired here with the Fr translation, shown below the Arabic text.
        assertEquals(description(prefs().getDuaaOfTheDayNom(), "Fr"), text(R.id.DUAA_TEXT));

        Intent send = share(() -> click(screen().getView().findViewById(R.id.DUAA_SHARE)));
        assertPng(send.getParcelableExtra(Intent.EXTRA_STREAM), "share_duaa.png");
    }

    @Test
    public void missingPictureShowsTheThemePicture() throws Exception {
        start();
        open(R.string.menu_duaa_of_the_day);

        // theme 0's gradient_image starts at #1B5E20 at the top
        waitFor(() -> near(topPixel(), 0xFF1B5E20));
    }

    @Test
    public void duaaIsKeptForTheDayAndRenewedTheNextDay() {
        // Today's date with entry 7 must show that stored entry, not a fresh pick.
        prefs().setDuaaOfTheDayDateAndNom(TODAY, 7);
        start();
        open(R.string.menu_duaa_of_the_day);
        assertEquals("ربنا قنا عذاب النار\n\nOur Lord, protect us from the Fire.", text(R.id.DUAA_TEXT));

        // A past day with the same index makes the next opening choose again and store today's
        // date.
        prefs().setDuaaOfTheDayDateAndNom("20000101", 7);
        activity.onBackPressed();
        idle();
        tap(R.string.menu_duaa_of_the_day);
        assertEquals(TODAY, prefs().getDuaaOfTheDayDate());
        int renewed = prefs().getDuaaOfTheDayNom();
        assertEquals(description(renewed, "En"), text(R.id.DUAA_TEXT));

        activity.onBackPressed();
        idle();
        // A third opening on the same day keeps the renewed index and its text.
        tap(R.string.menu_duaa_of_the_day);
        assertEquals(renewed, prefs().getDuaaOfTheDayNom());
        assertEquals(description(renewed, "En"), text(R.id.DUAA_TEXT));
    }

    private int topPixel() {
        View image = screen().getView().findViewById(R.id.DUAA_IMAGE);
        // Draws the laid-out view into a bitmap of its size and samples the centre of row 1; a
        // view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        return bitmap.getPixel(image.getWidth() / 2, 1);
    }

    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences, ignoring alpha; for example, three
        // off in each channel gives 9, which is under 12 and counts as the same colour.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    // the index-th entry of rabbana.xml (one description an entry) as the card shows it: Arabic, then the translation
    private static String description(int index, String language) {
        // Arabic first, then the translation, separated by a blank line as the card shows them.
        return descriptionText(index, "Ar") + "\n\n" + descriptionText(index, language);
    }

    private static String descriptionText(int index, String language) {
        try {
            // The asset is read from the working directory on every call. The pattern expects key
            // and string with nothing between them, and find() is asserted index + 1 times, so
            // index 0 is the first entry and an index past the end fails the test.
            String plist = new String(Files.readAllBytes(Paths.get("src/main/assets/plist/rabbana.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<key>Description" + language + "</key><string>(.*?)</string>").matcher(plist);
            for (int i = 0; i <= index; i++) assertTrue(m.find());
            return m.group(1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
