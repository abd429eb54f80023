/*
 * Wraps the Singular SDK for the plugin layer. One method configures and starts the SDK from a key
 * and secret in the request data, and the other reports an ad revenue event. Both hand a JSON
 * result to the callback, whose boolean tells the caller whether to resolve or reject.
 */
package com.calvetra.plugin.singular

import android.util.Log
import com.getcapacitor.Bridge
import com.singular.sdk.Singular
import com.singular.sdk.SingularAdData
import com.singular.sdk.SingularConfig
import org.json.JSONObject

class A2USingular(private val bridge: Bridge) {

    fun initialization(data: JSONObject, callback: (Boolean, JSONObject) -> Unit) {
        val result = JSONObject()

        val sdkKey = data.optString("sdkKey", "")
        val sdkSecret = data.optString("sdkSecret", "")

        // A missing or empty key still passes true to the callback, so the call resolves and the
        // failure shows only as "success": false; the secret check below works the same way.
        if (sdkKey.isEmpty()) {
            result.put("success", false)
            return callback(true, result)
        }

        if (sdkSecret.isEmpty()) {
            result.put("success", false)
            return callback(true, result)
        }

        val config: SingularConfig = SingularConfig(sdkKey, sdkSecret)
        // Passes the launching activity's intent so Singular can read any link the app was opened
        // with; the handler only logs the link details.
        config.withSingularLink(
            bridge.activity.intent
        ) { info ->
            Log.d(
                "A2USingular",
                "initialization: deeplink: ${info.deeplink}, passthrough: ${info.passthrough}, isDeferred: ${info.isDeferred}"
            )
        }
        Singular.init(bridge.context.applicationContext, config)

        result.put("success", true)
        return callback(true, result)
    }

    fun logAdRevenue(data: JSONObject, callback: (Boolean, JSONObject) -> Unit) {
        val result = JSONObject()

        try {
            if (!data.has("name")) {
                throw IllegalArgumentException("There is no 'name' field")
            }
            val name = data.optString("name", "")
            // getString throws JSONException when a key is absent, and the catch turns that, like
            // a missing name, into status "error" with a false callback. Currency falls back to
            // USD and revenue to 0.0.
            val source = data.getString("source")
            val type = data.getString("type")
            val placement = data.getString("placement")
            val currency = data.optString("currency", "USD")
            val revenue = data.optDouble("revenue", 0.0)

            val additionalParameters = mapOf(
                "source" to source,
                "type" to type,
                "placement" to placement
            )

            val ad = SingularAdData(source, currency, revenue).apply {
                withAdType(type)
                withAdPlacementName(placement)
            }
            Singular.adRevenue(ad)

            result.put("status", "success")
            return callback(true, result)

        } catch (e: Exception) {
            result.put("status", "error")
            result.put("message", e.localizedMessage)
            return callback(false, result)
        }
    }

}
