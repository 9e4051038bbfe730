/*
 * Wraps a Play Billing client for one activity and reports its results to an IAPHelperListener.
 * The client is built in the constructor but connects only when first needed. getPurchasedItems
 * and launchBillingFLow both hand their work to whenConnected, which runs it at once on a ready
 * client or after a successful setup. Each fresh setup also requests the in-app details for
 * skuList. The outcome of a purchase flow comes back separately, through onPurchasesUpdated.
 */
package com.brileza.periodictable;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;

public class IAPHelper implements PurchasesUpdatedListener {

    private final Activity activity;
    private final IAPHelperListener listener;
    private final List<String> skuList;
    private final BillingClient billingClient;

    public IAPHelper(Activity activity, IAPHelperListener listener, List<String> skuList) {
        this.activity = activity;
        this.listener = listener;
        this.skuList = skuList;
        // Registers this object as the purchases listener, so every flow's outcome arrives in
        // onPurchasesUpdated; no connection is opened here.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Runs the task once billing is connected. A new connection first asks for the details of
     * skuList, which the listener gets in onSkuListResponse.
     */
    private void whenConnected(final Runnable task) {
        // A ready client runs the task directly and does not ask for SKU details again, so
        // onSkuListResponse fires once per new connection.
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other response code the task is dropped and the listener hears nothing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The details query is asynchronous, so onSkuListResponse may arrive after the
                    // task below has already run.
                    querySkuDetails();
                    task.run();
                }
            }

            // Nothing is done on a disconnect; the next whenConnected call finds isReady false and
            // starts a new connection.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A failed query or a null list leaves the listener uncalled.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    // Keyed by SKU so callers can look a product up by id; a repeated SKU keeps
                    // its last entry.
                    HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuDetailsHashMap.put(skuDetails.getSku(), skuDetails);
                    }
                    listener.onSkuListResponse(skuDetailsHashMap);
                }
            }
        });
    }

    /** Hands the listener the owned in-app purchases. */
    public void getPurchasedItems() {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // A non-OK result is dropped; an OK result is passed on as it is, even when it
                // lists no purchases.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onPurchasehistoryResponse(result.getPurchasesList());
                }
            }
        });
    }

    public void launchBillingFLow(final SkuDetails skuDetails) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // The flow's result is not returned here; it arrives later in onPurchasesUpdated.
                billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            }
        });
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed flows report nothing; on success each purchase goes to the listener
        // separately, with no checking here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onPurchaseCompleted(purchase);
            }
        }
    }
}
