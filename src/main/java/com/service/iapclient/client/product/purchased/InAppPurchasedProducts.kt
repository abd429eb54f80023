package com.service.iapclient.client.product.purchased

import org.json.JSONException

/**
 * Purchased products come back through the callback, not as a return value.
 */
interface InAppPurchasedProducts {

    /**
     * This method is designed to retrieve the already purchased products.
     *
     * @param result - The resulting type.
     */
    @Throws(JSONException::class)
    fun purchasedProducts(result: PurchasedProductsResult)
}
