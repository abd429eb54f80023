package com.service.iapclient.client

import androidx.appcompat.app.AppCompatActivity
import com.service.iapclient.client.product.available.AvailableProductsResult
import com.service.iapclient.client.product.purchased.PurchasedProductsResult
import com.service.iapclient.result.BillingFlowResult

/**
 * What the plugin asks of the billing library: the products on sale, those bought, and a purchase.
 */
internal interface InternalInAppClient {
    fun availableProducts(result: AvailableProductsResult)

    fun purchasedProducts(result: PurchasedProductsResult)

    fun launchBillingFlow(productId: String, activity: AppCompatActivity, result: BillingFlowResult)
}
