// Stand-in for the Play billing client (in-app billing), a store that can't be had here. It answers
// unpaid: nothing in it turns a purchase on.
package com.renreria.coredps.utils.billing;

/** A product as the store lists it. */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;

    SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
