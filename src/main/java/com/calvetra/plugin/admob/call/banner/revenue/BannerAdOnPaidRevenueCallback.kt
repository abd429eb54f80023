/*
 * Forwards paid-event revenue for one banner ad unit: the shared status object for that unit, if
 * present, gets a revenue status and amount and is passed to the notifier as a banner event.
 */
package com.calvetra.plugin.admob.call.banner.revenue

import android.util.Log
import com.calvetra.plugin.admob.common.plugin.PluginNotifier
import com.getcapacitor.JSObject
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

class BannerAdOnPaidRevenueCallback(
    private val adUnitId: String,
    private val status: HashMap<String, JSObject>,
    private val notifier: PluginNotifier
) : OnPaidEventListener {

    companion object {
        private val TAG = BannerAdOnPaidRevenueCallback::class.java.simpleName
    }

    override fun onPaidEvent(value: AdValue) {
        Log.d(TAG, "onPaidEvent: fired")

        status[adUnitId]?.let {
            it.put("status", "revenue")
            // Micros become currency units, so 1,500,000 micros gives 1.5.
            it.put("revenue", value.valueMicros / 1_000_000.0)

            notifier.processEvent("banner", it)
        }
    }
}
