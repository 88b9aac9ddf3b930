package com.lanraren.prepcellbio101.billing;

/**
 * Part of the in-app billing stand-in (see BillingHelper): one owned item.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
