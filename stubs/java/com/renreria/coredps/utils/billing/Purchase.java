// Stand-in for the Play billing client (in-app billing), a store that can't be had here. It answers
// unpaid: nothing in it turns a purchase on.
package com.renreria.coredps.utils.billing;

/** A finished purchase of one product. */
public class Purchase {

    private final String mSku;
    private final long mPurchaseTime;

    Purchase(String sku, long purchaseTime) {
        mSku = sku;
        mPurchaseTime = purchaseTime;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
