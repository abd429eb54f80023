/*
 * Callback pair through which a billing flow reports either a receipt or an error code with a
 * message.
 */
package com.service.iapclient.result

import org.json.JSONException
import org.json.JSONObject

interface BillingFlowResult {
    @Throws(JSONException::class)
    fun onSuccess(code: Int, receipt: JSONObject)
    fun onError(code: Int, message: String)
}
