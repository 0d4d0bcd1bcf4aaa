/*
 * Launches MainActivity once as the launcher would, with a local server answering its HTTP
 * requests, and leaves the resulting screen for inspection. It gives background work about a
 * second to settle, draws the decor view into a bitmap, and writes that bitmap as a PNG. It then
 * walks the view tree and writes and prints every non-empty text that is on screen.
 */
package com.elvitec.hisnalmuslim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: launches MainActivity under Robolectric (the host here) as the launcher does, with a local
 * server standing in for the app's HTTP hosts, then leaves what the screen shows in target/start/screen.png and its
 * visible texts in target/start/texts.txt (also printed).
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        SoLoader.setInTestMode();
        // Try-with-resources closes the server even when the start or a file write throws.
        try (LocalServer ignored = new LocalServer()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            // A hundred rounds of idling and sleeping, roughly a second, let HTTP, image loads and
            // other posted work finish before the drawing.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            View root = activity.getWindow().getDecorView();
            // The native graphics mode makes this draw produce real pixels; the bitmap takes the
            // decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/start");
            // The folder is relative to the working directory, and the result of mkdirs is
            // ignored; a failure only shows up when the file is opened.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            Files.write(new File(dir, "texts.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println("Screen: target/start/screen.png\nTexts on screen:\n" + texts);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are not visible or lie wholly off screen are skipped together with all their
        // children, so hidden texts are never listed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
