/*
 * Sets up the billing helper for subclasses when AppPreferences.isEnabled() is false, queries
 * owned items once setup succeeds, stores whether the ads SKU is owned, and runs a purchase flow
 * on request. The setupDone flag is shared by the setup callback, launchPurchase, the purchase
 * listener and onDestroy. It is cleared while a purchase flow is open and set again when that flow
 * finishes, so only one flow runs at a time. Purchase results come back through onActivityResult,
 * which must pass them to the helper for purchaseListener to fire.
 */
package com.elvitec.hisnalmuslim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.elvitec.hisnalmuslim.R;
import com.elvitec.hisnalmuslim.util.AppPreferences;
import com.util.BillingHelper;
import com.util.BillingResult;
import com.util.Inventory;
import com.util.Purchase;

import java.math.BigDecimal;
import java.util.Currency;

public abstract class ActivityBaseRemoveAds extends AppCompatActivity {

    private String publicKey;
    private String adsSku;
    private boolean setupDone;
    private BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences appPreferences = new AppPreferences(getApplicationContext());

        // Billing starts only when isEnabled() is false; otherwise billingHelper stays null, and
        // both onActivityResult and onDestroy handle that case.
        if (!appPreferences.isEnabled()) {
            initBilling();
        }
    }

    private void initBilling() {
        setupDone = false;
        // The key and SKU come from string resources; adsSku is the only item that is looked up in
        // the inventory and bought.
        publicKey = getString(R.string.ads_base);
        adsSku = getString(R.string.ads_sku);

        billingHelper = new BillingHelper(this, publicKey);

        billingHelper.enableDebugLogging(false);

        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {

                // Callbacks can arrive after the activity has begun finishing, so the method
                // returns early rather than work on a closing screen.
                if (isFinishing()) return;

                if (result.isSuccess()) {
                    setupDone = true;
                    // Inventory is queried only after setup succeeds; a failed setup leaves
                    // setupDone false, so launchPurchase then does nothing.
                    billingHelper.queryInventoryAsync(queryListener);
                }
            }
        });
    }

    public void launchPurchase() {
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());

        if (!appPreferences.isEnabled()) {
            // If setup has not finished or a flow is already open, the call is silently ignored.
            if (setupDone) {
                // Request code 10001 is what handleActivityResult matches later; clearing
                // setupDone blocks a second launch until purchaseListener sets it again.
                billingHelper.launchPurchaseFlow(this, adsSku, 10001, purchaseListener, "");
                setupDone = false;
            }
        } else {
            // When isEnabled() is true, no purchase is attempted and only the broadcast path runs.
            sendAdsRemovedBroadcast();
        }
    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we own
     */
    BillingHelper.QueryInventoryListener queryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

            if (isFinishing()) return;

            Log.d("QueryInventoryFinished", "Query inventory finished.");

            // Stop if the query failed.
            if (result.isFailure()) {
                Log.d("QueryInventoryFinished", "Failed to query inventory: " + result);
                return;
            }

            Log.d("QueryInventoryFinished", "Query inventory was successful.");

            // Do we have the remove_ads for this device?
            Purchase adsPurchase = inventory.getPurchase(adsSku);

            AppPreferences appPreferences = new AppPreferences(getApplicationContext());

            if (!appPreferences.isEnabled()) {
                // The flag is rewritten after every successful query, so a missing purchase resets
                // it to false.
                appPreferences.setRemoveAds((adsPurchase != null && isPurchaseValid(adsPurchase)));
            }

            // User already removed the ads
            if (adsPurchase != null && isPurchaseValid(adsPurchase)) {
                sendAdsRemovedBroadcast();
            }
        }
    };

    /**
     * Callback for when a purchase is finished
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {

            if (isFinishing()) return;

            // setupDone is restored before any early return, so a failed or cancelled purchase
            // still allows a new launch.
            setupDone = true;
            Log.d("ActivityRemoveAds", "Purchase finished: " + result + ", purchase: " + purchase);

            // Stop if the purchase failed.
            if (result.isFailure()) {
                return;
            }

            if (!isPurchaseValid(purchase)) {
                return;
            }

            Log.d("ActivityRemoveAds", "Purchase successful.");

            // Only the ads SKU updates the preference, sends the broadcast and logs the event; any
            // other SKU is ignored.
            if (purchase.getSku().equals(adsSku)) {
                // bought the ad removal
                Log.d("ActivityRemoveAds", "Purchase for disabling ads done. Congratulating user.");

                AppPreferences appPreferences = new AppPreferences(getApplicationContext());

                if (!appPreferences.isEnabled()) {
                    appPreferences.setRemoveAds(true);
                }

                // The Answers event uses a fixed price of one in GBP rather than a value taken
                // from the purchase.
                sendAdsRemovedBroadcast();

                // Report the purchase to Answers.
                Answers.getInstance().logPurchase(new PurchaseEvent()
                        .putItemPrice(BigDecimal.ONE)
                        .putCurrency(Currency.getInstance("GBP"))
                        .putItemName(getString(R.string.menu_remove_ads))
                        .putItemType("Ads")
                        .putItemId(purchase.getSku())
                        .putSuccess(true));
            }
        }
    };

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        // dispose runs only when setupDone is true, so a helper whose setup failed, or whose
        // purchase flow is still open, is not disposed; the reference is dropped either way.
        if (billingHelper != null && setupDone) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    // Purchases are accepted without further verification.
    boolean isPurchaseValid(Purchase purchase) {

        return true;
    }

    private void sendAdsRemovedBroadcast() {
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());

        // The broadcast goes out only when isEnabled() is true; otherwise this method does
        // nothing.
        if (appPreferences.isEnabled()) { // ads disabled

            String ADS_BROADCAST_ACTIONS = "ads_act";
            String ADS_BROADCAST_COMMANDS = "ads_cmd";
            String ADS_BROADCAST_COMMANDS_SETUP = "ads_url";

            Intent intent = new Intent(ADS_BROADCAST_ACTIONS);
            intent.putExtra(ADS_BROADCAST_COMMANDS, ADS_BROADCAST_COMMANDS_SETUP);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // handleActivityResult returns false for results it does not own, and those fall
            // through to normal activity handling.
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
