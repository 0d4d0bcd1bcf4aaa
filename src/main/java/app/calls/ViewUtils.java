package app.calls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;

import com.calldorado.data.Search;

/**
 * View, colour, network and SMS helpers of the SDK.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px(int dp, Context context) {
        return dpToPx(dp, context);
    }

    public static void assignId(View view) {
        view.setId(View.generateViewId());
    }

    /**
     * Pressed colour over a normal colour, both given as colour strings.
     */
    public static Drawable createBackground(String pressedColor, String normalColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(pressedColor)));
        drawable.addState(new int[]{}, new ColorDrawable(Color.parseColor(normalColor)));
        return drawable;
    }

    public static void setTint(ImageView view, int color) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static int withAlpha(int color, float alpha) {
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Half of each colour, channel by channel (alpha included).
     */
    public static int blendColors(int color1, int color2) {
        return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
                (Color.red(color1) + Color.red(color2)) / 2,
                (Color.green(color1) + Color.green(color2)) / 2,
                (Color.blue(color1) + Color.blue(color2)) / 2);
    }

    /**
     * Touch feedback over the view's own colour: a ripple from API 21, a pressed colour before.
     */
    public static void addRipple(Context context, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(0x33000000), null, new ColorDrawable(Color.WHITE)));
        } else {
            view.setBackgroundDrawable(createBackground("#33000000", "#00000000"));
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void sendSms(Context context, String phoneNumber, String text) {
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, text, null, null);
    }

    /**
     * The number of the search's first result, or the given number when the search has none.
     */
    public static String getPhoneNumber(Context context, String phoneNumber, Search search) {
        if (Search.hasItems(search) && !search.getItems().get(0).getPhones().isEmpty()) {
            return search.getItems().get(0).getPhones().get(0).getNumber();
        }
        return phoneNumber;
    }

    /**
     * The WIC handle: a clickable round button with its icon centred.
     */
    public static void prepareHandleView(ImageView handle) {
        handle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        handle.setClickable(true);
    }
}
