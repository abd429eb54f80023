/*
 * Turns the "products" array of a config object into a list of RemoteProduct, with one entry per
 * array slot in array order.
 */
package com.service.iapclient.client.product.remote

import com.service.iapclient.tool.Mapping

import org.json.JSONArray
import org.json.JSONObject

class ToInternalRemoteProductsMapping(
    private val mapping: Mapping<JSONObject, List<RemoteProduct>>
) : Mapping<JSONObject, List<RemoteProduct>> {

    constructor() : this(Mapping { input ->
        val jsonArray = if (input.has("products")) input.getJSONArray("products") else JSONArray()
        val remoteProducts = ArrayList<RemoteProduct>()
        var i = 0
        val length = jsonArray.length()
        while (i < length) {
            var productJson = jsonArray.optJSONObject(i)
            // Slots that are not JSON objects become empty objects, so they still produce a
            // product with empty id and type.
            if (productJson == null) {
                productJson = JSONObject()
            }
            remoteProducts.add(InternalRemoteProduct(productJson))
            i++
        }
        remoteProducts
    })

    override fun perform(input: JSONObject): List<RemoteProduct> {
        return mapping.perform(input)
    }
}
