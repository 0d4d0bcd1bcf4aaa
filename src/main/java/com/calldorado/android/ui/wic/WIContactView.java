/*
 * Lays out the caller in a row: a fixed square picture on the left and a column of four
 * single-line texts taking the rest of the width. setWicContactView switches between the name
 * alone and the full details. setDescription reads the number's visibility to know which of these
 * states is current. The name pulses from construction until stopDance is called.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calls.ViewUtils;
import core.IconUtils;

/**
 * The caller in the WIC: a picture, the name and, while the WIC is open, the number, address and
 * description.
 * The name pulses ("dances") until the caller is known.
 */
public class WIContactView extends LinearLayout {

    private final ImageView image;
    private final TextView name;
    private final TextView phone;
    private final TextView address;
    private final TextView description;

    public WIContactView(Context context, String callerName, String phoneNumber, Bitmap contactImage, boolean isSpam, boolean isBusiness) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ViewUtils.px(8, context);
        setPadding(pad, pad, pad, pad);

        image = new ImageView(context);
        int size = ViewUtils.px(40, context);
        LayoutParams imageParams = new LayoutParams(size, size);
        imageParams.setMargins(0, 0, pad, 0);
        addView(image, imageParams);
        // A supplied bitmap wins; otherwise the icon is chosen from the spam and business flags.
        if (contactImage != null) {
            image.setImageBitmap(contactImage);
        } else {
            setImage(isSpam, isBusiness, phoneNumber);
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        name = text(texts, callerName, 18);
        name.setTypeface(null, Typeface.BOLD);
        phone = text(texts, phoneNumber, 14);
        // Address and description start empty and are filled later through their setters.
        address = text(texts, null, 14);
        description = text(texts, null, 14);
        // Zero width with weight 1 gives the text column all the width left after the picture.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // Fades between full and 30% opacity. With 800 ms each way and REVERSE, one pulse takes
        // 1.6 s and repeats until cleared.
        AlphaAnimation dance = new AlphaAnimation(1f, 0.3f);
        dance.setDuration(800);
        dance.setRepeatMode(Animation.REVERSE);
        dance.setRepeatCount(Animation.INFINITE);
        name.startAnimation(dance);
    }

    private TextView text(LinearLayout parent, String value, int sp) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Long values are cut to one line.
        view.setSingleLine();
        view.setText(value);
        parent.addView(view);
        return view;
    }

    /**
     * Open: name, number, address and description; closed: the name alone.
     */
    public void setWicContactView(boolean open) {
        phone.setVisibility(open ? View.VISIBLE : View.GONE);
        // An empty address or description stays GONE even when open, so it takes no space.
        address.setVisibility(open && address.length() > 0 ? View.VISIBLE : View.GONE);
        description.setVisibility(open && description.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setName(String value) {
        name.setText(value);
    }

    public void setPhone(String value) {
        phone.setText(value);
    }

    public void setAddress(String value) {
        address.setText(value);
    }

    /** Shown at once while the WIC is open (the number shows then). */
    public void setDescription(String value) {
        description.setText(value);
        // Uses the number's visibility as the open flag. A description set while closed stays
        // hidden until the next setWicContactView(true).
        description.setVisibility(phone.getVisibility() == View.VISIBLE && description.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The picture: one icon for spam, one for a business, one for a person.
     */
    public void setImage(boolean isSpam, boolean isBusiness, String number) {
        // Spam is checked first, so an item marked both spam and business gets the spam icon (2).
        // Business alone gives 3 and anything else 1. The number is not used.
        image.setImageBitmap(IconUtils.getIcon(getContext(), isSpam ? 2 : isBusiness ? 3 : 1));
    }

    public void stopDance() {
        // Ends the pulse by removing the running animation from the name.
        name.clearAnimation();
    }
}
