/*
 * Plain stand-in for an analytics service (the real one is not served by Maven Central): it
 * sends nothing anywhere and only writes each logged event to the Android log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i(TAG, "purchase " + event);
    }
}
