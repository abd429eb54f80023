/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What the stand-in's ads share: answers come later on the main looper, as the SDK's do. */
final class StandIn {

    static final String DOMAIN = "com.google.android.gms.ads";

    private StandIn() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** An empty ad unit id is an invalid request; any other id loads. */
    static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: empty ad unit id", DOMAIN);
        }
        return null;
    }

    /** The value of one paid impression: 10,000 micros, one US cent. */
    static AdValue paidValue() {
        return new AdValue(10_000L, "USD");
    }
}
