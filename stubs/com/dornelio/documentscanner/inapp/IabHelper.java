// In-app billing stand-in (Google Play billing is not rebuilt). It answers unpaid: setup reports
// billing unavailable and every purchase fails the same way. Only a test may set
// testPurchaseResponse to have a purchase answered otherwise.
package com.dornelio.documentscanner.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** The response code a purchase gets; tests alone change it. */
    public static int testPurchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        int response = testPurchaseResponse;
        listener.onIabPurchaseFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Success" : "Purchase failed"),
                response == BILLING_RESPONSE_RESULT_OK ? new Purchase(sku) : null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
