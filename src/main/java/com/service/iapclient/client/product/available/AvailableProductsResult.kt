/*
 * Callback that receives the available-products response as JSON and may throw JSONException.
 */
package com.service.iapclient.client.product.available

import org.json.JSONException
import org.json.JSONObject

interface AvailableProductsResult {
    @Throws(JSONException::class)
    fun onAvailableProductsReceived(data: JSONObject)
}
