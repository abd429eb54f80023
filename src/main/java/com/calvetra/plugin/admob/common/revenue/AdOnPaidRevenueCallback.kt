/*
 * Turns each paid event of one ad unit into a JSObject with status "revenue" and hands it to the
 * notifier, with the ad's type as the event name.
 */
package com.calvetra.plugin.admob.common.revenue

import android.util.Log
import com.calvetra.plugin.admob.common.plugin.PluginNotifier
import com.getcapacitor.JSObject
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/**
 * Sends each paid event of an ad as the event named by its type ("banner", "interstitial", ...).
 */
class AdOnPaidRevenueCallback(
    private val adUnitId: String,
    private val type: String,
    private val notifier: PluginNotifier
) : OnPaidEventListener {

    companion object {
        private val TAG = AdOnPaidRevenueCallback::class.java.simpleName
    }

    override fun onPaidEvent(value: AdValue) {
        Log.d(TAG, "onPaidEvent: fired for $type $adUnitId")

        val event = JSObject()
        event.put("adUnitId", adUnitId)
        event.put("type", type)
        event.put("status", "revenue")
        // valueMicros counts millionths of the currency unit, so dividing by a Double gives whole
        // units and keeps fractions: 10,000 micros gives 0.01.
        event.put("revenue", value.valueMicros / 1_000_000.0)
        event.put("currency", value.currencyCode)

        notifier.processEvent(type, event)
    }
}
