// Stand-in for the Google ad SDK's AdSize (the ad service is not rebuilt): a width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {

    /** A width of FULL_WIDTH is the container's width; AUTO_HEIGHT is the banner height. */
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
