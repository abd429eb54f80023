/*
 * Contract for the conversions between config JSON, Play billing queries and their results.
 */
package com.service.iapclient.client.product.available.mapping

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams

import java.util.HashMap

import org.json.JSONObject

interface AvailableProductsMappings {
    fun queryPurchaseHistoryParams(input: JSONObject): List<QueryPurchaseHistoryParams>
    fun history(input: List<PurchaseHistoryRecord>): HashMap<String, Int>
    fun queryProductDetailsParams(input: JSONObject): List<QueryProductDetailsParams>
    /**
     * In InternalInAppAvailableProducts, cache output is merged into the ProductDetails cache, and
     * result output's values become the availableProducts entries.
     */
    fun cache(input: MutableList<ProductDetails>): HashMap<String, ProductDetails>
    fun result(input: MutableList<ProductDetails>): HashMap<String, JSONObject>
}
