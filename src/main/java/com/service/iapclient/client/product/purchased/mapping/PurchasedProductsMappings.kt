/*
 * Declares the two conversions used around a purchases query: config JSON to query parameter sets,
 * and returned purchases to JSON.
 */
package com.service.iapclient.client.product.purchased.mapping

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams

import org.json.JSONObject

internal interface PurchasedProductsMappings {

    fun queryPurchasesParams(input: JSONObject): List<QueryPurchasesParams>
    fun result(input: List<Purchase>): JSONObject
}
