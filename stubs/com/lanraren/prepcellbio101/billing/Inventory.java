package com.lanraren.prepcellbio101.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the in-app billing stand-in (see BillingHelper): the purchases owned when it was queried.
 */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> owned) {
        purchases = new HashMap<>(owned);
    }

    /**
     * Returns the owned purchase of this sku, or null.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
