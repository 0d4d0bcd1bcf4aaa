/*
 * Small replacement for the material-menu library, which Maven Central does not serve: a Drawable
 * that draws, in one colour, a menu icon (three bars) or a back arrow, according to its IconState.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW
    }

    // The icon is laid out on a 24 x 24 grid, as the platform's action bar icons are
    private static final float GRID = 24f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(GRID * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // In grid units: draw scales the canvas to the bounds
        paint.setStrokeWidth(2f);
    }

    public IconState getIconState() {
        return iconState;
    }

    /**
     * Sets the state to draw and redraws.
     */
    public void setIconState(IconState state) {
        iconState = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float unit = Math.min(bounds.width(), bounds.height()) / GRID;
        canvas.save();
        canvas.translate(bounds.exactCenterX() - unit * GRID / 2f, bounds.exactCenterY() - unit * GRID / 2f);
        canvas.scale(unit, unit);
        if (iconState == IconState.ARROW) {
            canvas.drawLine(5f, 12f, 19f, 12f, paint);
            canvas.drawLine(5f, 12f, 11f, 6f, paint);
            canvas.drawLine(5f, 12f, 11f, 18f, paint);
        } else {
            canvas.drawLine(4f, 7f, 20f, 7f, paint);
            canvas.drawLine(4f, 12f, 20f, 12f, paint);
            canvas.drawLine(4f, 17f, 20f, 17f, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
