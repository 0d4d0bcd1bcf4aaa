/*
 * Builds a WIC dialog in code. A private constructor lays out a dim full-size layer with a centred
 * white card and its title row. Each public constructor then appends one clickable row per choice
 * and a final cancel row. Every row reports to the caller's callback; the layout never hides or
 * removes itself.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calls.Localization;
import app.calls.ViewUtils;

import com.calldorado.android.XMLAttributes;
import com.calldorado.ui.Dialogs.DialogHandler;

/**
 * A WIC dialog over a dimmed screen: a title and one row per choice, then a cancel row. The SMS
 * dialog offers ready answers; the reminder dialog offers times from now.
 */
public class DialogLayout extends LinearLayout {

    private final LinearLayout card;

    public DialogLayout(Context context, final DialogHandler.SMSCallback callback) {
        // Chains to the private constructor first, so the card exists before any row is added to
        // it.
        this(context, Localization.getInstance().sms);
        Localization.Strings s = Localization.getInstance();
        // Each ready answer is captured per loop pass, so each row sends its own text.
        for (final String message : new String[]{s.cannotTalkCallLater, s.cannotTalkSendMessage, s.onTheWay}) {
            addRow(message, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSend(message);
                }
            });
        }
        addRow(s.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
    }

    public DialogLayout(Context context, final DialogHandler.ReminderCallback callback) {
        this(context, Localization.getInstance().chooseTime);
        Localization.Strings s = Localization.getInstance();
        String[] labels = {s.fiveMinutes, s.thirtyMinutes, s.oneHour};
        final int[] minutes = {5, 30, 60};
        for (int i = 0; i < labels.length; i++) {
            // Computed when the dialog is built; 30 minutes gives 30 * 60,000 = 1,800,000 ms.
            final long delay = minutes[i] * DateUtils.MINUTE_IN_MILLIS;
            addRow(labels[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reminder time is counted from the tap, not from when the dialog was
                    // built.
                    callback.onReminderSet(System.currentTimeMillis() + delay);
                }
            });
        }
        addRow(s.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
    }

    /**
     * The only place card is set, so both public constructors must chain here before calling
     * addRow.
     */
    private DialogLayout(Context context, String title) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // Taps on the card itself stay in the dialog; taps around it reach this layout.
        card.setClickable(true);
        addView(card, new LayoutParams(ViewUtils.px(280, context), LayoutParams.WRAP_CONTENT));
        // With no listener, the title gets neither a pressed background nor click handling.
        TextView titleView = addRow(title, null);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setBackgroundColor(XMLAttributes.getInstance(context).getMainColor());
        titleView.setTextColor(Color.WHITE);
    }

    private TextView addRow(String text, OnClickListener listener) {
        TextView row = new TextView(getContext());
        int pad = ViewUtils.px(14, getContext());
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(0xFF212121);
        row.setText(text);
        if (listener != null) {
            // Only clickable rows get the pressed-state background.
            row.setBackgroundDrawable(ViewUtils.createBackground("#D4D4D4", "#FFFFFF"));
            row.setOnClickListener(listener);
        }
        // Rows stack in the order they are added, so cancel always comes last.
        card.addView(row);
        return row;
    }
}
