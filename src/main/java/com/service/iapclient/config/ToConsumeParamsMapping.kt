/*
 * Builds consume parameters from the purchase token stored under "purchasedProduct" in the input
 * JSON.
 */
package com.service.iapclient.config

import com.android.billingclient.api.ConsumeParams
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

class ToConsumeParamsMapping(
    private val mapping: Mapping<JSONObject, ConsumeParams>
) : Mapping<JSONObject, ConsumeParams> {

    constructor() : this(Mapping<JSONObject, ConsumeParams> { input ->
        val purchasedProductJson = input.optJSONObject("purchasedProduct")!!
        // A missing "purchaseToken" becomes an empty string token.
        val purchaseToken = purchasedProductJson.optString("purchaseToken") ?: ""

        ConsumeParams
            .newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
    })

    override fun perform(input: JSONObject): ConsumeParams {
        return mapping.perform(input)
    }
}
