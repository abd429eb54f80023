package com.service.iapclient.client.product.purchased

import org.json.JSONException
import org.json.JSONObject

/**
 * This may be called more than once for a single purchasedProducts call.
 */
interface PurchasedProductsResult {

    /**
     * This method is called after [InAppPurchasedProducts.purchasedProducts]
     * as a callback to return already purchased products to the calling code.
     *
     * @param data - The purchased products data.
     */
    @Throws(JSONException::class)
    fun onProductsReceived(data: JSONObject)
}
