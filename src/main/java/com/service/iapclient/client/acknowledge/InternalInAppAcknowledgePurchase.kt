/*
 * Settles a completed purchase through the Play billing client. The receipt JSON decides whether
 * the product is consumed or acknowledged. A mapping class turns the receipt into the request
 * params, and the asynchronous outcome is only logged. The secondary constructor supplies default
 * mappings, so callers need only a BillingClient.
 */
package com.service.iapclient.client.acknowledge

import android.util.Log

import com.android.billingclient.api.BillingClient
import com.service.iapclient.config.ToAcknowledgePurchaseParamsMapping
import com.service.iapclient.config.ToConsumeParamsMapping

import org.json.JSONObject

class InternalInAppAcknowledgePurchase(
    private val billingClient: BillingClient,
    private val toAcknowledgePurchaseParamsMapping: ToAcknowledgePurchaseParamsMapping,
    private val toConsumeParamsMapping: ToConsumeParamsMapping
) : InAppAcknowledgePurchase {
    companion object {
        private const val TAG = "InternalInAppAcknowledgePurchase"
    }

    constructor(billingClient: BillingClient) : this(
        billingClient = billingClient,
        toAcknowledgePurchaseParamsMapping = ToAcknowledgePurchaseParamsMapping(),
        toConsumeParamsMapping = ToConsumeParamsMapping()
    )

    override fun acknowledgePurchase(receipt: JSONObject) {
        val productDetails = receipt.optJSONObject("productDetails")
        // optString yields an empty string for a missing key, and the elvis covers a missing
        // productDetails object. So any productType other than "inapp" or "subs" falls through and
        // nothing is sent.
        val productType = productDetails?.optString("productType") ?: ""

        if (receipt.has("purchasedProduct")) {
            // One-time products are consumed, subscriptions are acknowledged
            if (productType == "inapp") {
                billingClient.consumeAsync(toConsumeParamsMapping.perform(receipt)) { billingResult, result ->
                    Log.d(TAG, "acknowledgePurchase: consumeAsync: $billingResult")
                }
            } else if (productType == "subs") {
                billingClient.acknowledgePurchase(
                    toAcknowledgePurchaseParamsMapping.perform(receipt)
                ) {
                    Log.d(TAG, "acknowledgePurchase: acknowledgePurchase: $it")
                }
            }
        }
    }
}
