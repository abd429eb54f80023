package com.calvetra.plugin.admob.init

import com.calvetra.plugin.admob.common.production.JSObjectProduction
import com.getcapacitor.Bridge
import com.getcapacitor.PluginCall
import com.google.android.gms.ads.MobileAds

/**
 * Initializes the Mobile Ads SDK; the call resolves once the SDK reports that it has finished.
 */
class AdMobInitialization(
    private val bridge: Bridge,
    private val jsObjectProduction: JSObjectProduction
) {
    fun init(call: PluginCall) {
        MobileAds.initialize(bridge.context) {
            val result = jsObjectProduction.perform()
            result.put("status", "initialized")
            call.resolve(result)
        }
    }
}
