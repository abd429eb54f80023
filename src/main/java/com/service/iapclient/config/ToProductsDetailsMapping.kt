/*
 * Builds a details query's product list by delegating perform to a wrapped mapping. The
 * constructors make one that runs ToInternalRemoteProductsMapping on the config and turns each
 * product it yields, in order, into a query product.
 */
package com.service.iapclient.config

import com.android.billingclient.api.QueryProductDetailsParams
import com.service.iapclient.client.product.remote.ToInternalRemoteProductsMapping
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

/**
 * The config's "products" as the products of a details query, each with its id and type.
 */
class ToProductsDetailsMapping(
    private val mapping: Mapping<JSONObject, List<QueryProductDetailsParams.Product>>
) : Mapping<JSONObject, List<QueryProductDetailsParams.Product>> by mapping {

    /**
     * Uses a new ToInternalRemoteProductsMapping as the config reader.
     */
    constructor() : this(ToInternalRemoteProductsMapping())

    /**
     * An empty product list from the reader gives an empty query list.
     */
    constructor(
        toInternalRemoteProductsMapping: ToInternalRemoteProductsMapping
    ) : this(Mapping { config ->
        toInternalRemoteProductsMapping.perform(config).map { product ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product.id())
                .setProductType(product.type())
                .build()
        }
    })
}
