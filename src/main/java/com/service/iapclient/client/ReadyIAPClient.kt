/*
 * Puts three parts behind one client interface: available-product queries, purchased-product
 * queries and the billing flow each go straight to the matching part. The secondary constructors
 * build those parts from one BillingClient and one config. The available-products query and the
 * billing flow share the product-details cache, while the purchased-products query gets none.
 */
package com.service.iapclient.client

import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.service.iapclient.client.flow.InAppBillingFlow
import com.service.iapclient.client.flow.InternalInAppBillingFlow
import com.service.iapclient.client.product.available.AvailableProductsResult
import com.service.iapclient.client.product.available.InAppAvailableProducts
import com.service.iapclient.client.product.available.InternalInAppAvailableProducts
import com.service.iapclient.client.product.purchased.InAppPurchasedProducts
import com.service.iapclient.client.product.purchased.InternalInAppPurchasedProducts
import com.service.iapclient.client.product.purchased.PurchasedProductsResult
import com.service.iapclient.result.BillingFlowResult
import org.json.JSONObject

internal class ReadyIAPClient(
    private val availableProducts: InAppAvailableProducts,
    private val purchasedProduct: InAppPurchasedProducts,
    private val billingFlow: InAppBillingFlow
) : InternalInAppClient {

    /**
     * Parses the string with JSONObject, which throws JSONException on malformed text rather than
     * falling back to an empty object as AbIAPClient.init does.
     */
    constructor(billingClient: BillingClient, jsonString: String, cache: HashMap<String, ProductDetails>) :
            this(billingClient, JSONObject(jsonString), cache)

    /**
     * AbIAPClient calls this constructor with its companion's cache, so both cache users work on
     * that one map.
     */
    constructor(billingClient: BillingClient, jsonObject: JSONObject, cache: HashMap<String, ProductDetails>) :
            this(
                InternalInAppAvailableProducts(billingClient, jsonObject, cache),
                InternalInAppPurchasedProducts(billingClient, jsonObject),
                InternalInAppBillingFlow(billingClient, cache)
            )

    override fun availableProducts(result: AvailableProductsResult) {
        availableProducts.availableProducts(result)
    }

    override fun purchasedProducts(result: PurchasedProductsResult) {
        purchasedProduct.purchasedProducts(result)
    }

    override fun launchBillingFlow(
        productId: String,
        activity: AppCompatActivity,
        result: BillingFlowResult
    ) {
        billingFlow.launchBillingFlow(productId, activity, result)
    }

    companion object {
        private const val TAG = "ReadyIAPClient"
    }
}
