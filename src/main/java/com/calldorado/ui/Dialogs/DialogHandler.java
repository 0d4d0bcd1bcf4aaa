package com.calldorado.ui.Dialogs;

/**
 * Callbacks of the WIC's dialogs.
 */
public class DialogHandler {

    public interface SMSCallback {
        void onSend(String text);

        void onCancel();
    }

    public interface ReminderCallback {
        /** time: when to remind, in milliseconds since the epoch. */
        void onReminderSet(long time);

        void onCancel();
    }
}
