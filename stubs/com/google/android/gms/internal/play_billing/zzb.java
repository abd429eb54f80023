/* Stand-in for the Google Play Billing library, whose Play billing service these machines lack: only the members the app calls. */
package com.google.android.gms.internal.play_billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

/** Names a billing response code, for messages. */
public final class zzb {

    private zzb() {
    }

    public static String zzh(int code) {
        switch (code) {
            case BillingResponseCode.SERVICE_TIMEOUT: return "SERVICE_TIMEOUT";
            case BillingResponseCode.FEATURE_NOT_SUPPORTED: return "FEATURE_NOT_SUPPORTED";
            case BillingResponseCode.SERVICE_DISCONNECTED: return "SERVICE_DISCONNECTED";
            case BillingResponseCode.OK: return "OK";
            case BillingResponseCode.USER_CANCELED: return "USER_CANCELED";
            case BillingResponseCode.SERVICE_UNAVAILABLE: return "SERVICE_UNAVAILABLE";
            case BillingResponseCode.BILLING_UNAVAILABLE: return "BILLING_UNAVAILABLE";
            case BillingResponseCode.ITEM_UNAVAILABLE: return "ITEM_UNAVAILABLE";
            case BillingResponseCode.DEVELOPER_ERROR: return "DEVELOPER_ERROR";
            case BillingResponseCode.ERROR: return "ERROR";
            case BillingResponseCode.ITEM_ALREADY_OWNED: return "ITEM_ALREADY_OWNED";
            case BillingResponseCode.ITEM_NOT_OWNED: return "ITEM_NOT_OWNED";
            case BillingResponseCode.NETWORK_ERROR: return "NETWORK_ERROR";
            default: return "RESPONSE_CODE_UNSPECIFIED";
        }
    }
}
