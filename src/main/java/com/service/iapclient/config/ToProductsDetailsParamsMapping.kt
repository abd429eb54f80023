/*
 * Builds QueryProductDetailsParams from the config's products by grouping them on zzb(). Each
 * params object lists every product that shares one zzb() value.
 */
package com.service.iapclient.config

import com.android.billingclient.api.QueryProductDetailsParams
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

class ToProductsDetailsParamsMapping(
    private val mapping: Mapping<JSONObject, List<QueryProductDetailsParams>>
) : Mapping<JSONObject, List<QueryProductDetailsParams>> {

    constructor() : this(ToProductsDetailsMapping())

    constructor(
        toProductsDetailsMapping: ToProductsDetailsMapping
    ) : this(Mapping<JSONObject, List<QueryProductDetailsParams>> { input ->
        val products = toProductsDetailsMapping.perform(input)

        // One query per product type, each carrying all products of that type
        val distinctProducts = products.distinctBy { it.zzb() }

        // Groups appear in first-seen order. For example, products A, B, C with zzb() values x, y,
        // x give two params, [A, C] and [B], and no products give an empty list.
        distinctProducts.map { product ->
            val productParams = QueryProductDetailsParams.newBuilder()
            // The full product list is filtered again for each group, so the work grows with
            // products times groups.
            productParams.setProductList(products.filter { it.zzb() == product.zzb() })
            productParams.build()
        }
    })

    override fun perform(input: JSONObject): List<QueryProductDetailsParams> {
        return mapping.perform(input)
    }
}
