// Stand-in for the Play billing client (in-app billing), a store that can't be had here. It answers
// unpaid: nothing in it turns a purchase on.
package com.renreria.coredps.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The one billing helper. Setup succeeds; the inventory lists every product asked about, with no
 * price known here ("—"), and holds no purchase; a purchase flow ends without a purchase, as when
 * the user cancels it.
 */
public class IabHelper {

    public static final String PRICE_UNKNOWN = "\u2014";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private static IabHelper sInstance;

    protected IabHelper() {
    }

    public static synchronized IabHelper getInstance(Context context, String base64PublicKey) {
        if (sInstance == null) {
            sInstance = new IabHelper();
        }
        return sInstance;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.mSkuDetails.put(sku, new SkuDetails(sku, PRICE_UNKNOWN));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED,
                "The store is not available here: no purchase was made."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
