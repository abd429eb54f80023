package com.service.iapclient.config

import com.android.billingclient.api.ProductDetails
import com.service.iapclient.tool.Mapping

/**
 * Product details keyed by productId; a later entry with the same id wins.
 */
class ToProductCacheMapping(
    private val mapping: Mapping<List<ProductDetails>, HashMap<String, ProductDetails>>
) : Mapping<List<ProductDetails>, HashMap<String, ProductDetails>> by mapping {

    constructor() : this(Mapping { input ->
        HashMap(input.associateBy { it.productId })
    })
}
