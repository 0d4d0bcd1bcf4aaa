package com.calldorado.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad and banner statistics on the device, as counters in the "cid_stats" preferences.
 */
public final class CalldoradoStatsReceiver {

    public static final String PREFS = "cid_stats";

    private CalldoradoStatsReceiver() {
    }

    /**
     * Counts a banner request, online or after a wait that did not bring the network.
     */
    public static void reportBannerRequest(Context context, boolean online, boolean requested, String source) {
        count(context, online ? "banner_request_online" : "banner_request_offline");
        prefs(context).edit().putString("banner_request_source", source).apply();
    }

    public static void reportAdFill(Context context, boolean isSearch, boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall, boolean filled) {
        count(context, filled ? "ad_fill" : "ad_no_fill");
    }

    public static void reportAdAborted(Context context, boolean isIncoming, boolean isBusiness, boolean isInContacts, boolean missedCall) {
        count(context, "ad_aborted");
    }

    public static void reportAdClick(Context context, String network) {
        count(context, "ad_click_" + network);
    }

    private static void count(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
