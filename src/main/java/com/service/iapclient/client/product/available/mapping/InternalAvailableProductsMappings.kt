/*
 * Implements AvailableProductsMappings by delegating each call to one dedicated mapping object's
 * perform method. The class holds no logic or state of its own beyond those collaborators. The
 * primary constructor takes the five mappings, which lets them be replaced, while the no-argument
 * constructor builds the defaults.
 */
package com.service.iapclient.client.product.available.mapping

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.service.iapclient.config.ToAvailableProductsMapping
import com.service.iapclient.config.ToProductCacheMapping
import com.service.iapclient.config.ToProductsDetailsMapping
import com.service.iapclient.config.ToProductsDetailsParamsMapping
import com.service.iapclient.config.ToPurchasedProductsFromHistoryMapping
import com.service.iapclient.config.ToQueryPurchaseHistoryParamsMapping

import java.util.HashMap

import org.json.JSONObject

class InternalAvailableProductsMappings(
    private val toProductsDetailsParamsMapping: ToProductsDetailsParamsMapping,
    private val toAvailableProductsMapping: ToAvailableProductsMapping,
    private val toProductCacheMapping: ToProductCacheMapping,
    private val toQueryPurchaseHistoryParamsMapping: ToQueryPurchaseHistoryParamsMapping,
    private val toPurchasedProductsFromHistoryMapping: ToPurchasedProductsFromHistoryMapping
) : AvailableProductsMappings {
    constructor() : this(
        toProductsDetailsParamsMapping = ToProductsDetailsParamsMapping(ToProductsDetailsMapping()),
        toAvailableProductsMapping = ToAvailableProductsMapping(),
        toProductCacheMapping = ToProductCacheMapping(),
        toQueryPurchaseHistoryParamsMapping = ToQueryPurchaseHistoryParamsMapping(),
        toPurchasedProductsFromHistoryMapping = ToPurchasedProductsFromHistoryMapping()
    )

    override fun queryPurchaseHistoryParams(input: JSONObject): List<QueryPurchaseHistoryParams> {
        return toQueryPurchaseHistoryParamsMapping.perform(input)
    }

    override fun history(input: List<PurchaseHistoryRecord>): HashMap<String, Int> {
        return toPurchasedProductsFromHistoryMapping.perform(input)
    }

    /**
     * InternalInAppAvailableProducts issues one queryProductDetailsAsync per element of this list
     * and waits for as many callbacks, so the list size sets how many responses it counts.
     */
    override fun queryProductDetailsParams(input: JSONObject): List<QueryProductDetailsParams> {
        return toProductsDetailsParamsMapping.perform(input)
    }

    override fun cache(input: MutableList<ProductDetails>): HashMap<String, ProductDetails> {
        return toProductCacheMapping.perform(input)
    }

    /**
     * Keys from this map decide duplicate handling in InternalInAppAvailableProducts, where a
     * repeated key overwrites the earlier entry.
     */
    override fun result(input: MutableList<ProductDetails>): HashMap<String, JSONObject> {
        return toAvailableProductsMapping.perform(input)
    }
}
