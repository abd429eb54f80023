/*
 * Wraps the purchases in one JSON object, keeping only each purchase's originalJson string, in
 * list order.
 */
package com.service.iapclient.config

import com.android.billingclient.api.Purchase
import com.service.iapclient.tool.Mapping

import org.json.JSONArray
import org.json.JSONObject

/**
 * Purchases as {"data":{"purchasedProducts":[{"originalJson": "..."}, ...]}}.
 */
class ToPurchasedProductsMapping(
    private val mapping: Mapping<List<Purchase>, JSONObject>
) : Mapping<List<Purchase>, JSONObject> by mapping {

    constructor() : this(Mapping { purchases ->
        val purchasedProducts = JSONArray()
        purchases.forEach { purchase ->
            purchasedProducts.put(JSONObject().put("originalJson", purchase.originalJson))
        }

        // An empty list still yields the data object, with an empty array.
        JSONObject().put("data", JSONObject().put("purchasedProducts", purchasedProducts))
    })
}
