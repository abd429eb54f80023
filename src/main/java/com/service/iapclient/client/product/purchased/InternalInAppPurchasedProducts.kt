/*
 * Queries the user's already-purchased products through the Billing client. The mappings first
 * turn the config JSON into a list of query parameter sets, and one asynchronous query starts for
 * each set. Each query's callback maps its returned purchases to JSON, adds the number of queries
 * under "size", and passes the object to the caller's result. The result is therefore called once
 * per query rather than once in total.
 */
package com.service.iapclient.client.product.purchased

import com.android.billingclient.api.BillingClient
import com.service.iapclient.client.product.purchased.mapping.InternalPurchasedProductsMappings
import com.service.iapclient.client.product.purchased.mapping.PurchasedProductsMappings

import org.json.JSONObject

internal class InternalInAppPurchasedProducts(
    private val billingClient: BillingClient,
    private val config: JSONObject,
    private val mappings: PurchasedProductsMappings
) : InAppPurchasedProducts {

    constructor(
        billingClient: BillingClient,
        config: JSONObject
    ): this(billingClient, config, InternalPurchasedProductsMappings())

    override fun purchasedProducts(result: PurchasedProductsResult) {
        val params = mappings.queryPurchasesParams(config)

        // An empty parameter list starts no query, so the result is never called.
        for (queryParams in params) {
            billingClient.queryPurchasesAsync(queryParams) { purchasedBillingResult, purchases ->
                val purchasedProductsData = mappings.result(purchases)
                // "size" is the count of queries issued. For example, it is 2 when the config
                // yields in-app and subscription params, which lets a receiver match callbacks
                // against it.
                purchasedProductsData.put("size", params.size)

                result.onProductsReceived(purchasedProductsData)
            }
        }
    }

    companion object {
        private val TAG = InternalInAppPurchasedProducts::class.java.simpleName
    }
}
