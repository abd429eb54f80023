/*
 * Implements both conversions around a purchases query by delegating to two config mappings. One
 * turns config JSON into QueryPurchasesParams and the other turns returned Purchase objects into
 * result JSON.
 */
package com.service.iapclient.client.product.purchased.mapping

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.service.iapclient.config.ToPurchasedProductsMapping
import com.service.iapclient.config.ToQueryPurchasesParamsMapping

import org.json.JSONObject

internal class InternalPurchasedProductsMappings(
    private val toQueryPurchasesParamsMapping: ToQueryPurchasesParamsMapping,
    private val toPurchasedProductsMapping: ToPurchasedProductsMapping
) : PurchasedProductsMappings {

    /**
     * Wires the default mapping instances, while the primary constructor lets other mappings be
     * supplied.
     */
    constructor() : this(
        ToQueryPurchasesParamsMapping(),
        ToPurchasedProductsMapping()
    )

    override fun queryPurchasesParams(input: JSONObject): List<QueryPurchasesParams> {
        return toQueryPurchasesParamsMapping.perform(input)
    }

    override fun result(input: List<Purchase>): JSONObject {
        return toPurchasedProductsMapping.perform(input)
    }
}
