/*
 * Fetches available products and answers through the given AvailableProductsResult callback.
 */
package com.service.iapclient.client.product.available

import org.json.JSONException

interface InAppAvailableProducts {
    @Throws(JSONException::class)
    fun availableProducts(result: AvailableProductsResult)
}
