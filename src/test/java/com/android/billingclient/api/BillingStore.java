package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** The tests' side of the billing stand-in's store: what the account owns and buys. */
public class BillingStore {

    /** The account owns this purchase from now on. */
    public static void addOwnedPurchase(Purchase purchase) {
        BillingClient.owned.add(purchase);
    }

    /** The next purchase flow completes with this purchase instead of being cancelled. */
    public static void completeNextPurchase(Purchase purchase) {
        BillingClient.nextPurchase = purchase;
    }

    /** The SKUs of the purchase flows launched so far. */
    public static List<String> getLaunchedSkus() {
        return Collections.unmodifiableList(BillingClient.launchedSkus);
    }

    /** Back to an account that owns nothing. */
    public static void reset() {
        BillingClient.owned.clear();
        BillingClient.launchedSkus.clear();
        BillingClient.nextPurchase = null;
    }
}
