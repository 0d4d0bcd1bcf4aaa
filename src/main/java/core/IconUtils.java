/*
 * Draws a fresh placeholder bitmap for an index on each call. The side is 24dp scaled by the
 * screen density, the colour is chosen by the index modulo six and the shape by the index modulo
 * three.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The SDK's icons by index, drawn as plain placeholders: one solid shape each (circle, square or
 * triangle by index), in a colour of its own, 24dp square.
 */
public class IconUtils {

    /**
     * Six colours are paired with three shapes. Index 4 gives the fifth colour and a square (4 % 3
     * = 1), and the pairing repeats every six indices.
     */
    private static final int[] COLORS = {0xFF1976D2, 0xFF388E3C, 0xFFF57C00, 0xFF7B1FA2, 0xFF455A64, 0xFFC2185B};

    protected IconUtils() {
    }

    public static Bitmap getIcon(Context context, int index) {
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLORS[index % COLORS.length]);
        // An eighth of the side is left clear at each edge; at density 2 the side is 48 px and the
        // pad is 6 px.
        float pad = size / 8f;
        switch (index % 3) {
            case 0:
                canvas.drawCircle(size / 2f, size / 2f, size / 2f - pad, paint);
                break;
            case 1:
                canvas.drawRect(pad, pad, size - pad, size - pad, paint);
                break;
            default:
                Path triangle = new Path();
                triangle.moveTo(size / 2f, pad);
                triangle.lineTo(size - pad, size - pad);
                triangle.lineTo(pad, size - pad);
                triangle.close();
                canvas.drawPath(triangle, paint);
                break;
        }
        return bitmap;
    }
}
