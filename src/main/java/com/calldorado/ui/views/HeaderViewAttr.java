package com.calldorado.ui.views;

import android.graphics.Typeface;

/**
 * The text style of a HeaderView's title and save text.
 */
public class HeaderViewAttr {

    public int getTypefaceStyle() {
        return Typeface.BOLD;
    }

    public float getTextSize() {
        return 18f;
    }
}
