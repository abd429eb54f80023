/*
 * Converts a list of ProductDetails into a map from product id to the JSON built by
 * ToProductDetailsJsonMapping. The no-arg constructor supplies that mapping's default, and the
 * second constructor wraps it in the loop.
 */
package com.service.iapclient.config

import com.android.billingclient.api.ProductDetails
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

class ToAvailableProductsMapping(
    private val mapping: Mapping<List<ProductDetails>, HashMap<String, JSONObject>>
) : Mapping<List<ProductDetails>, HashMap<String, JSONObject>> {

    constructor() : this(ToProductDetailsJsonMapping())

    constructor(
        toProductDetailsJsonMapping: ToProductDetailsJsonMapping
    ) : this(Mapping<List<ProductDetails>, HashMap<String, JSONObject>> { input ->
        val hashMap = HashMap<String, JSONObject>()

        // An empty list skips the loop and returns an empty map.
        if (input.isNotEmpty()) {
            for (product in input) {
                val productJson = toProductDetailsJsonMapping.perform(product)
                // When product ids repeat, the map keeps the JSON of the last product with that
                // id.
                hashMap[product.productId] = productJson
            }
        }

        hashMap
    })

    override fun perform(input: List<ProductDetails>): HashMap<String, JSONObject> {
        return mapping.perform(input)
    }

    companion object {
        private val TAG = ToAvailableProductsMapping::class.java.simpleName
    }
}
