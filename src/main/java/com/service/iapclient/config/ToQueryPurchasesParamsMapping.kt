/*
 * Converts a JSON config into one QueryPurchasesParams per distinct product type, for querying
 * current purchases. The constructors chain the same way as in the history variant, down to a
 * delegated Mapping.
 */
package com.service.iapclient.config

import com.android.billingclient.api.QueryPurchasesParams
import com.service.iapclient.client.product.remote.ToInternalRemoteProductsMapping
import com.service.iapclient.tool.Mapping
import org.json.JSONObject

class ToQueryPurchasesParamsMapping(
    private val mapping: Mapping<JSONObject, List<QueryPurchasesParams>>
) : Mapping<JSONObject, List<QueryPurchasesParams>> by mapping{

    constructor() : this(ToInternalRemoteProductsMapping())

    /**
     * Result order follows the first appearance of each type in the mapped product list.
     */
    constructor(
        toInternalRemoteProductsMapping: ToInternalRemoteProductsMapping
    ) : this(Mapping { input ->

        toInternalRemoteProductsMapping.perform(input).distinctBy { it.type() }.map { r ->
            QueryPurchasesParams.newBuilder().setProductType(r.type()).build()
        }

    })

}
