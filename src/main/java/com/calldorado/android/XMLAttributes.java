/*
 * Holds the look of the SDK's views as fixed values: colours, sizes, flags, the header's title and
 * the app icon. One shared instance is kept per application context. Only the title and the icon
 * bytes read anything from that context; every other getter returns a constant.
 */
package com.calldorado.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Colours (ARGB) and sizes (dp, text sizes in sp) of the SDK's views, one set per application.
 */
public class XMLAttributes {

    /**
     * Shared by all callers, and replaced in getInstance when it was built for a different
     * application context.
     */
    private static XMLAttributes instance;
    private final Context context;

    private XMLAttributes(Context context) {
        this.context = context;
    }

    public static synchronized XMLAttributes getInstance(Context context) {
        // Falls back to the given context when there is no application context, so the instance is
        // never built around null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity: a different one builds a new instance, while the same
        // application gets the same object back.
        if (instance == null || instance.context != app) {
            instance = new XMLAttributes(app);
        }
        return instance;
    }

    public int getMainColor() {
        return 0xFF00796B;
    }

    public int getSpamColor() {
        return 0xFFC62828;
    }

    public int getIconColor() {
        return Color.WHITE;
    }

    public int getSpamIconColor() {
        return 0xFFFFEB3B;
    }

    public int getHeaderBackgroundColor() {
        return 0xFF004D40;
    }

    public int getHeaderTextColor() {
        return Color.WHITE;
    }

    public int getSearchIconColor() {
        return Color.WHITE;
    }

    public int getSettingsIconColor() {
        return Color.WHITE;
    }

    public int getHeaderHorizontalMargin() {
        return 10;
    }

    public int getHeaderVerticalMargin() {
        return 8;
    }

    public String getHeaderTitle() {
        // Reads the label from the package manager on each call, so it follows the label the
        // installed app declares.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public boolean isUseLogo() {
        return true;
    }

    public boolean isUseLogoDrawable() {
        return false;
    }

    public String getLogoDrawableName() {
        return "ic_launcher";
    }

    /**
     * The app's icon as PNG bytes.
     */
    public byte[] getAppIconBytes() {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // This is 48 dp in pixels, rounded; at a density of 2.0 the bitmap is 96 by 96.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The icon is stretched to fill the square, whatever its own proportions.
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public boolean isCloseIconEnabled() {
        return true;
    }

    public boolean isTintSettingsIconView() {
        return true;
    }

    public int getBarHeight() {
        return 48;
    }

    public int getTabBarColor() {
        return 0xFF00695C;
    }

    public int getTabIndicatorColor() {
        return 0xFFFFC107;
    }

    public int getTabIndicatorHeight() {
        return 3;
    }

    public int getTabTextSize() {
        return 14;
    }

    public int getTabTextColor() {
        return 0xFFB2DFDB;
    }

    public int getTabSelectedTextColor() {
        return Color.WHITE;
    }

    public int getWicBackgroundColor() {
        return 0xFF00796B;
    }
}
