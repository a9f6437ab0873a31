// Stand-in for the Play billing client (in-app billing), a store that can't be had here. It answers
// unpaid: nothing in it turns a purchase on.
package com.renreria.coredps.utils.billing;

import java.util.HashMap;
import java.util.Map;

/** The products the store lists and the user's purchases of them. */
public class Inventory {

    final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    final Map<String, Purchase> mPurchases = new HashMap<>();

    public boolean hasDetails(String sku) {
        return mSkuDetails.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
