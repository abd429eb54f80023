/*
 * Builds acknowledge parameters from the purchase token stored under "purchasedProduct" in the
 * input JSON.
 */
package com.service.iapclient.config

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

class ToAcknowledgePurchaseParamsMapping(
    private val mapping: Mapping<JSONObject, AcknowledgePurchaseParams>
) : Mapping<JSONObject, AcknowledgePurchaseParams> {

    constructor() : this(Mapping<JSONObject, AcknowledgePurchaseParams> { input ->
        val purchasedProductJson = input.optJSONObject("purchasedProduct")!!
        // A missing "purchaseToken" yields an empty string, which is passed to the builder as the
        // token.
        val purchaseToken = purchasedProductJson.optString("purchaseToken") ?: ""

        AcknowledgePurchaseParams
            .newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
    })

    override fun perform(input: JSONObject): AcknowledgePurchaseParams {
        return mapping.perform(input)
    }
}
