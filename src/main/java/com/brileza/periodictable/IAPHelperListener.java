/*
 * Callbacks through which IAPHelper reports SKU details keyed by SKU, the owned in-app purchases,
 * and each completed purchase.
 */
package com.brileza.periodictable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;

public interface IAPHelperListener {

    void onSkuListResponse(HashMap<String, SkuDetails> skuDetailsHashMap);

    void onPurchasehistoryResponse(List<Purchase> purchaseHistory);

    void onPurchaseCompleted(Purchase purchase);
}
