/* Stand-in for the Google Play Billing library, whose Play billing service these machines lack: only the members the app calls. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
