package core;

import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * View animation for platforms without view properties (before API 11); USE_COMPAT says whether
 * that path is needed. At the app's minimum API it never is.
 */
public class ViewAnimationCompat {

    public static final boolean USE_COMPAT = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
