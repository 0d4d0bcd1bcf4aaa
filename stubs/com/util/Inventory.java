/*
 * Plain stand-in for the in-app billing service's inventory: the purchases owned, by item (see
 * BillingHelper, which leaves it empty).
 */
package com.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * Returns the purchase of the item, or null when it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
