/* Stand-in for the Google Play Billing library, whose Play billing service these machines lack: only the members the app calls. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a purchase from its JSON; bad JSON throws IllegalArgumentException here, where Play
 * Billing's constructor throws JSONException.
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    String productId() {
        return json.optString("productId");
    }
}
