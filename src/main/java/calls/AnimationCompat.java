package calls;

import android.view.View;

import core.ViewAnimationCompat;

/**
 * The WIC's animations: animated moves where the platform animates view properties
 * (useNative), plain moves otherwise.
 */
public class AnimationCompat extends ViewAnimationCompat {

    public static final boolean useNative = !USE_COMPAT;

    public static Wrapper wrap(View view) {
        return new Wrapper(view);
    }

    public static class Wrapper {
        private final View view;

        Wrapper(View view) {
            this.view = view;
        }

        public void setTranslationXAnimated(float x) {
            animate(view).translationX(x);
        }

        public void setTranslationYAnimated(float y) {
            animate(view).translationY(y);
        }
    }
}
