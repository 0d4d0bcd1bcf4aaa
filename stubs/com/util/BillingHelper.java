/*
 * Plain stand-in for the in-app billing service, which is not rebuilt here. It answers unpaid:
 * setup succeeds, the inventory holds no purchase, and a purchase flow ends cancelled, not
 * purchased. Results reach the listeners later on the main thread, as the service's would.
 * Nothing in the app can make it answer paid; only a test can, by setting testPurchasedSku by reflection.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingHelper {

    private static final String TAG = "BillingHelper";

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    // the item that counts as bought, in the inventory and at the end of a purchase flow; null, the
    // default, answers unpaid. No code here sets it: only a test does, by reflection.
    private static String testPurchasedSku;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;

    public BillingHelper(Context context, String publicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupListener listener) {
        post("setup", new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(BillingResult.RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryListener listener) {
        final Inventory inventory = new Inventory();
        if (testPurchasedSku != null) {
            inventory.addPurchase(new Purchase(testPurchasedSku));
        }
        post("query inventory", new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESULT_OK, "Inventory refreshed."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseFinishedListener listener, String extraData) {
        post("purchase " + sku, new Runnable() {
            @Override
            public void run() {
                if (sku.equals(testPurchasedSku)) {
                    listener.onPurchaseFinished(new BillingResult(BillingResult.RESULT_OK, "Success."), new Purchase(sku));
                } else {
                    listener.onPurchaseFinished(new BillingResult(BillingResult.RESULT_USER_CANCELED, "Purchase not made."), null);
                }
            }
        });
    }

    /**
     * No purchase screen is ever started, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }

    private void post(String operation, Runnable result) {
        if (debugLogging) {
            Log.d(TAG, operation);
        }
        handler.post(result);
    }
}
