/*
 * Reads a product's id and type from a JSON object, and missing fields default to empty strings.
 */
package com.service.iapclient.client.product.remote

import com.android.billingclient.api.BillingClient

import org.json.JSONObject

internal class InternalRemoteProduct(private val productJson: JSONObject): RemoteProduct {

    override fun id(): String {
        return productJson.optString("id", "")
    }

    override fun type(): String {
        // "inapp" and "subs" map to the Billing client product type constants, and any other or
        // missing value yields an empty string.
        return when(productJson.optString("type", "")) {
            "inapp" -> BillingClient.ProductType.INAPP
            "subs" -> BillingClient.ProductType.SUBS
            else -> {
                ""
            }
        }
    }
}
