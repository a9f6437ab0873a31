package com.renreria.coredps.utils.billing;

import android.app.Activity;

import com.renreria.photoed.AppHost;

/**
 * Test code only: a store in which every purchase goes through, to test what follows a purchase.
 */
public class PaidStore extends IabHelper {

    public static void install() throws Exception {
        AppHost.setStatic(IabHelper.class, "sInstance", new PaidStore());
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Purchased"),
                new Purchase(sku, System.currentTimeMillis()));
    }
}
