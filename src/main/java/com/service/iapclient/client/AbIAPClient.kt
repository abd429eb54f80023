/*
 * Coordinates Google Play Billing connections for in-app purchases. The companion object is the
 * entry point: init ends earlier connections, builds a BillingClient with a purchases listener,
 * and registers the listener, client and wrapper only after setup finishes with OK. Product
 * queries and the billing flow then fan out to every registered wrapper. Each wrapper forwards to
 * a ReadyIAPClient only while its BillingClient reports ready, and otherwise answers with a
 * fallback. One product-details cache is shared by every wrapper and listener the companion
 * creates.
 */
package com.service.iapclient.client

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.service.iapclient.client.acknowledge.InternalInAppAcknowledgePurchase
import com.service.iapclient.client.product.available.AvailableProductsResult
import com.service.iapclient.client.product.purchased.PurchasedProductsResult
import com.service.iapclient.result.BillingFlowResult
import com.service.iapclient.result.InitializationResult
import com.service.iapclient.wrap.RegularPurchasesUpdatedListener
import org.json.JSONObject

internal class AbIAPClient private constructor(
    private val billingClient: BillingClient,
    private val origin: InternalInAppClient,
    private val fallbackResult: JSONObject
) : InternalInAppClient {

    /**
     * Builds origin from the same billing client, config and cache, so the readiness guard and the
     * delegate use one connection.
     */
    private constructor(
        billingClient: BillingClient,
        jsonObject: JSONObject,
        cache: HashMap<String, ProductDetails>,
        fallbackResult: JSONObject
    ) : this(billingClient, ReadyIAPClient(billingClient, jsonObject, cache), fallbackResult)


    override fun availableProducts(result: AvailableProductsResult) {
        if (billingClient.isReady) {
            origin.availableProducts(result)
        } else {
            // A client that is not ready still calls the result once, with the empty "data"
            // object.
            result.onAvailableProductsReceived(fallbackResult)
        }
    }

    override fun purchasedProducts(result: PurchasedProductsResult) {
        if (billingClient.isReady) {
            origin.purchasedProducts(result)
        } else {
            result.onProductsReceived(fallbackResult)
        }
    }

    override fun launchBillingFlow(
        productId: String,
        activity: AppCompatActivity,
        result: BillingFlowResult
    ) {
        if (billingClient.isReady) {
            origin.launchBillingFlow(productId, activity, result)
        } else {
            // Unlike the queries, a billing flow on a client that is not ready reports
            // BILLING_UNAVAILABLE through onError.
            result.onError(
                BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing client is not ready"
            )
        }
    }

    companion object : InternalInAppClient {
        private const val TAG = "AbIAPClient"

        val errorCodes= listOf(
            BillingResponseCode.SERVICE_DISCONNECTED,
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE,
            BillingResponseCode.ITEM_UNAVAILABLE,
            BillingResponseCode.DEVELOPER_ERROR,
            BillingResponseCode.ERROR,
        )

        val cancellationCodes = listOf(
            BillingResponseCode.USER_CANCELED,
            BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingResponseCode.ITEM_NOT_OWNED
        )

        val successCodes = listOf(
            BillingResponseCode.OK
        )

        private val purchasesUpdatedListeners = arrayListOf<RegularPurchasesUpdatedListener>()
        private val billingClients = arrayListOf<BillingClient>()
        private val abIAPClients = arrayListOf<AbIAPClient>()

        /**
         * Shared by every listener and ready client built in init; disconnect does not clear it,
         * so entries survive re-initialisation.
         */
        private val cache = hashMapOf<String, ProductDetails>()

        private val fallbackResult = JSONObject("{ \"data\":{} }")

        override fun launchBillingFlow(productId: String, activity: AppCompatActivity, result: BillingFlowResult) {
            if (abIAPClients.isNotEmpty()) {
                // Binds the result to every listener before launching, so purchase updates coming
                // from the flow can reach it; each registered wrapper then launches with that same
                // result.
                purchasesUpdatedListeners.forEach { it.bindBillingFlowResult(result) }
                abIAPClients.forEach { it.launchBillingFlow(productId, activity, result) }
            } else {
                result.onError(BillingResponseCode.BILLING_UNAVAILABLE, "There are no billing clients to launch billing flow")
            }
        }

        override fun availableProducts(result: AvailableProductsResult) {
            if (abIAPClients.isNotEmpty()) {
                Log.d(TAG, "availableProducts: abIAPClients is not empty")
                // With several registered wrappers, the same result is called once per wrapper.
                abIAPClients.forEach { it.availableProducts(result) }
            } else {
                result.onAvailableProductsReceived(fallbackResult)
            }
        }

        override fun purchasedProducts(result: PurchasedProductsResult) {
            if (abIAPClients.isNotEmpty()) {
                abIAPClients.forEach { it.purchasedProducts(result) }
            } else {
                result.onProductsReceived(fallbackResult)
            }
        }

        fun init(context: Context, jsonString: String, result: InitializationResult) {
            // Malformed JSON falls back to an empty object, which has no "products" key, so "not
            // json" ends in onResult(false).
            val config = jsonString.runCatching { JSONObject(this) }
                .getOrElse { JSONObject() }

            init(context, config, result)
        }

        fun init(context: Context, config: JSONObject, result: InitializationResult) {
            // Runs before the config check, so even a rejected config ends the previous
            // connections.
            disconnect()

            if (!config.has("products")) {
                result.onResult(false)
            } else {
                val acknowledgeRegularPurchases = RegularPurchasesUpdatedListener(cache, config)

                val billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(acknowledgeRegularPurchases)
                    .build()

                val acknowledge = InternalInAppAcknowledgePurchase(billingClient)

                val abIAPClient = AbIAPClient(billingClient, config, cache, fallbackResult)

                // Gives the listener an acknowledger built on the same billing client whose
                // purchase updates it receives.
                acknowledgeRegularPurchases.bindAcknowledgement(acknowledge)

                // Registers the new client once the billing service connection is set up
                val connectionListener = object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // successCodes holds only OK, so any other setup response leaves nothing
                        // registered and reports false.
                        if (successCodes.contains(billingResult.responseCode)) {
                            purchasesUpdatedListeners.add(acknowledgeRegularPurchases)
                            billingClients.add(billingClient)
                            abIAPClients.add(abIAPClient)
                            result.onResult(true)
                        } else {
                            result.onResult(false)
                        }
                    }

                    // Only logs. The client stays registered, and its wrapper answers with the
                    // fallback while isReady is false.
                    override fun onBillingServiceDisconnected() {
                        Log.d(TAG, "onBillingServiceDisconnected")
                    }
                }

                // Setup completes asynchronously, so the lists are still empty when init returns,
                // and queries made before onResult get the fallback.
                billingClient.startConnection(connectionListener)
            }
        }

        fun disconnect() {
            billingClients.forEach {
                // Each endConnection is wrapped so that one failure stops neither the other
                // clients nor the clearing below.
                kotlin.runCatching {
                    it.endConnection()
                }
            }
            // Ended clients are dropped, so calls reach only the client that init builds next.
            purchasesUpdatedListeners.clear()
            billingClients.clear()
            abIAPClients.clear()
        }
    }
}
