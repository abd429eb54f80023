/*
 * Queries product details for every param built from the config, fills the ProductDetails cache,
 * and answers once with a JSON object shaped as data.availableProducts, holding one entry per
 * product. Each query callback adds to the cache, the items map and a response list. The list's
 * size counts finished queries, so the reply is built only after the last callback.
 */
package com.service.iapclient.client.product.available

import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.service.iapclient.client.product.available.mapping.AvailableProductsMappings
import com.service.iapclient.client.product.available.mapping.InternalAvailableProductsMappings

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class InternalInAppAvailableProducts(
    private val billingClient: BillingClient,
    private val config: JSONObject,
    private val cache: HashMap<String, ProductDetails>,
    private val mappings: AvailableProductsMappings
) : InAppAvailableProducts {
    companion object {
        private const val TAG = "InternalInAppAvailableProducts"
    }

    constructor(
        billingClient: BillingClient,
        config: JSONObject,
        cache: HashMap<String, ProductDetails>
    ) : this(
        billingClient = billingClient,
        config = config,
        cache = cache,
        mappings = InternalAvailableProductsMappings()
    )

    override fun availableProducts(result: AvailableProductsResult) {
        try {
            // Emptying the cache first drops products from an earlier call, and lookups in it miss
            // until callbacks refill it.
            cache.clear()
            val items: HashMap<String, JSONObject> = hashMapOf()
            val responses: ArrayList<BillingResult> = arrayListOf()
            val params = mappings.queryProductDetailsParams(config)

            params.forEach { param ->
                billingClient.queryProductDetailsAsync(param) { billingResult, productDetails ->
                    Log.d(TAG, "availableProducts: billingResult: $billingResult")
                    cache.putAll(mappings.cache(productDetails))
                    // Items is keyed, so an entry whose key repeats across responses replaces the
                    // earlier one instead of being listed twice.
                    items.putAll(mappings.result(productDetails))
                    responses.add(billingResult)

                    // Respond only once every query has returned
                    if (params.size == responses.size) {
                        val availableProductsList = JSONArray()
                        items.forEach { item ->
                            availableProductsList.put(item.value)
                        }

                        val data = JSONObject()
                        data.put("availableProducts", availableProductsList)

                        val response = JSONObject()
                        response.put("data", data)
                        result.onAvailableProductsReceived(response)
                    }
                }
            }
        } catch (t: Throwable) {
            Log.d(TAG, "availableProducts: t: ${t.message}")
            // No query answers when the params cannot be built, so the result gets an empty list.
            result.onAvailableProductsReceived(JSONObject().put("data", JSONObject().put("availableProducts", JSONArray())))
        }
    }
}
