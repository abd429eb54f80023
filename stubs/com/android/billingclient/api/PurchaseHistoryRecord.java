/* Stand-in for the Google Play Billing library, whose Play billing service these machines lack: only the members the app calls. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String originalJson;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
