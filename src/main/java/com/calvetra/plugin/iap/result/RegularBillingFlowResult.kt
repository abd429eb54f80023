/*
 * Turns the outcome of one billing flow into a single resolution of the given Capacitor call.
 * Errors and successes both resolve rather than reject, so the JavaScript side tells them apart by
 * the "state" field. On success the receipt is first mapped and written into the shared cache, and
 * only then is the call resolved.
 */
package com.calvetra.plugin.iap.result

import android.util.Log
import com.calvetra.plugin.iap.cache.ReceivedProductsCache
import com.calvetra.plugin.iap.mapping.ReceiptToReceivedProductMapping
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import com.google.android.gms.internal.play_billing.zzb
import com.service.iapclient.client.AbIAPClient
import com.service.iapclient.result.BillingFlowResult
import org.json.JSONObject

internal class RegularBillingFlowResult(
    private val cache: ReceivedProductsCache,
    private val call: PluginCall,
    private val mapping: ReceiptToReceivedProductMapping,
) : BillingFlowResult {

    /**
     * Builds the mapping over the same cache that onSuccess updates, so both work on one store.
     */
    constructor(cache: ReceivedProductsCache, call: PluginCall) :
            this(cache, call, ReceiptToReceivedProductMapping(cache))


    override fun onError(code: Int, message: String) {
        // For example, USER_CANCELED is in AbIAPClient.cancellationCodes and gives "cancel", while
        // ERROR is not and gives "error".
        val state = if (AbIAPClient.cancellationCodes.contains(code)) {
            "cancel"
        } else {
            "error"
        }
        val response = JSObject()
        response.put("state", state)
        response.put("code", code)
        response.put("message", "${zzb.zzh(code)}: $message")

        call.resolve(response)
    }

    override fun onSuccess(code: Int, receipt: JSONObject) {
        Log.d(TAG, "onSuccess: receipt: $receipt")
        val response = JSObject()

        val currentPackage = mapping.perform(receipt)

        cache.updateProduct(currentPackage, true)

        response.put("state", "success")
        response.put("code", code)

        call.resolve(response)

    }

    companion object {
        private const val TAG = "RegularBillingFlowResult"
    }

}
