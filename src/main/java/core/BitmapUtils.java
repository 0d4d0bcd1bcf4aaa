package core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The SDK's icons under their bitmap name; the same icons as IconUtils.
 */
public class BitmapUtils extends IconUtils {

    public static Bitmap getIconBitmap(Context context, int index) {
        return getIcon(context, index);
    }
}
