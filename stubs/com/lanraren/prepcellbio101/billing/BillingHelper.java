package com.lanraren.prepcellbio101.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing: no store is reached. It answers unpaid: nothing is
 * owned and a purchase flow ends in a failure result. Only a test may call
 * setCompletesPurchases(true); then a purchase flow records a Purchase of that sku with the
 * developer payload it was given, and later inventory queries return it. Results reach the
 * listeners on the main thread, after the call, as the real service's would.
 */
public class BillingHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Static, so purchases outlive every helper until setCompletesPurchases(false). Google Play
     * keeps them per account.
     */
    private static final Map<String, Purchase> owned = new HashMap<>();
    private static boolean completesPurchases = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    /**
     * The key would verify the store's signatures; this stand-in receives no signed data.
     */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: whether purchase flows complete; it starts false.
     */
    public static synchronized void setCompletesPurchases(boolean completes) {
        completesPurchases = completes;
        if (!completes) {
            owned.clear();
        }
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        setupDone = true;
        handler.post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws BillingException {
        checkSetup();
        final Inventory inventory;
        synchronized (BillingHelper.class) {
            inventory = new Inventory(owned);
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener, String payload) throws BillingException {
        checkSetup();
        final BillingResult result;
        Purchase purchase = null;
        synchronized (BillingHelper.class) {
            if (completesPurchases) {
                purchase = new Purchase(sku, payload);
                owned.put(sku, purchase);
                result = new BillingResult(RESULT_OK, "Purchase successful.");
            } else {
                result = new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing unavailable: no store is reached");
            }
        }
        final Purchase made = purchase;
        handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseFinished(result, made);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws BillingException {
        checkSetup();
        final BillingResult result;
        synchronized (BillingHelper.class) {
            if (owned.remove(purchase.getSku()) != null) {
                result = new BillingResult(RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } else {
                result = new BillingResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
            }
        }
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onConsumeFinished(purchase, result);
                }
            });
        }
    }

    /**
     * No purchase screen is started, so no activity result belongs to billing.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }

    private void checkSetup() throws BillingException {
        if (!setupDone) {
            throw new BillingException("Billing helper is not set up.");
        }
    }
}
