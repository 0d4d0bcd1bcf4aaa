/*
 * Plain stand-in for the in-app billing service's record of one purchase: the item bought (see
 * BillingHelper).
 */
package com.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
