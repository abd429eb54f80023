/*
 * Converts a JSON config into one QueryPurchaseHistoryParams per product type. The no-argument
 * constructor chains to the ToInternalRemoteProductsMapping one, which builds the default Mapping,
 * and any other Mapping can be passed to the primary constructor.
 */
package com.service.iapclient.config

import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.service.iapclient.client.product.remote.ToInternalRemoteProductsMapping
import com.service.iapclient.tool.Mapping
import org.json.JSONObject

class ToQueryPurchaseHistoryParamsMapping(
    private val mapping: Mapping<JSONObject, List<QueryPurchaseHistoryParams>>
):Mapping<JSONObject, List<QueryPurchaseHistoryParams>> by mapping {

    @Suppress("UNUSED")
    constructor() : this(ToInternalRemoteProductsMapping())

    /**
     * distinctBy keeps the first product of each type, so three configured products of two types
     * yield two params, and no products yield an empty list.
     */
    @Suppress("UNUSED")
    constructor(
        toInternalRemoteProductsMapping: ToInternalRemoteProductsMapping
    ) : this(Mapping{ config ->
        toInternalRemoteProductsMapping.perform(config).distinctBy { it.type() }.map { p ->
            QueryPurchaseHistoryParams.newBuilder().setProductType(p.type()).build()
        }
    })

}
