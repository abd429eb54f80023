/*
 * Starts the Play purchase screen for one product, using ProductDetails already stored in a cache
 * keyed by product id. A missing id is reported back through BillingFlowResult instead of being
 * thrown.
 */
package com.service.iapclient.client.flow

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.service.iapclient.config.ToBillingFlowParamsMapping
import com.service.iapclient.result.BillingFlowResult

import java.util.HashMap

class InternalInAppBillingFlow(
    private val billingClient: BillingClient,
    private val cache: HashMap<String, ProductDetails>,
    private val toBillingFlowParamsMapping: ToBillingFlowParamsMapping
) : InAppBillingFlow {
    constructor(billingClient: BillingClient, cache: HashMap<String, ProductDetails>) : this(
        billingClient = billingClient,
        cache = cache,
        toBillingFlowParamsMapping = ToBillingFlowParamsMapping()
    )

    override fun launchBillingFlow(
        productId: String,
        activity: AppCompatActivity,
        result: BillingFlowResult
    ) {
        try {
            // The cache is only read here, so whoever fills it must put the id in before this
            // call; otherwise this throws and the catch below reports it.
            val productDetail = cache[productId] ?: throw IllegalStateException(
                "Invalid productId for available products: $productId"
            )

            billingClient.launchBillingFlow(
                activity,
                toBillingFlowParamsMapping.perform(productDetail)
            )
        } catch (t: IllegalStateException) {
            val errorMsg = t.localizedMessage ?: "Error: ${t.message}"
            // Any IllegalStateException in the try, including this lookup failure, is reported as
            // BILLING_UNAVAILABLE.
            result.onError(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, errorMsg)
        }
    }
}
