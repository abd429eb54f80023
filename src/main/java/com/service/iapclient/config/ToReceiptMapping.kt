package com.service.iapclient.config

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

/**
 * A purchase as the receipt {"purchasedProduct": {...}, "productDetails": {...}} that settling the
 * purchase and the plugin's cache read. The details come from the cache that the available-products
 * query fills; a product that it does not hold gets empty details.
 */
class ToReceiptMapping(
    private val mapping: Mapping<Purchase, JSONObject>
) : Mapping<Purchase, JSONObject> by mapping {

    constructor(config: JSONObject, cache: HashMap<String, ProductDetails>) :
            this(cache, ToProductDetailsJsonMapping())

    constructor(
        cache: HashMap<String, ProductDetails>,
        toProductDetailsJsonMapping: ToProductDetailsJsonMapping
    ) : this(Mapping { purchase ->
        val purchasedProduct = JSONObject(purchase.originalJson)
        val productDetails = cache[purchasedProduct.optString("productId")]
            ?.let { toProductDetailsJsonMapping.perform(it) } ?: JSONObject()

        JSONObject()
            .put("purchasedProduct", purchasedProduct)
            .put("productDetails", productDetails)
    })
}
