package core;

import android.content.Context;
import android.view.View;

import app.calls.ViewUtils;

/**
 * Adds the SDK's touch ripple to a view (ViewUtils.addRipple).
 */
public class RippleHelper {

    public void applyRipple(Context context, View view) {
        ViewUtils.addRipple(context, view);
    }
}
