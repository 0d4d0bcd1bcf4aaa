package calls;

import android.widget.ImageView;

/**
 * Turns the WIC's handle: upside down while the WIC is open, upright while it is closed.
 */
public final class HandleAnimator {

    private HandleAnimator() {
    }

    public static void animateHandle(ImageView handle, boolean open) {
        if (handle != null) {
            handle.animate().rotation(open ? 180f : 0f);
        }
    }
}
