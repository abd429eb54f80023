/*
 * Receives purchase updates from the billing library and passes them on to at most one bound
 * acknowledgement handler and one bound flow-result callback. On an OK response, each purchased
 * item with a productId becomes a JSON receipt via ToReceiptMapping, is acknowledged, and is then
 * reported as a success. The listed failure codes go to onError with the library's debug message.
 * Binding must happen before updates arrive, because results are otherwise iterated over empty
 * lists and lost.
 */
package com.service.iapclient.wrap

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.service.iapclient.client.acknowledge.InAppAcknowledgePurchase
import com.service.iapclient.client.acknowledge.InAppPurchaseAcknowledgement
import com.service.iapclient.client.flow.InAppBillingFlowResult
import com.service.iapclient.config.ToReceiptMapping
import com.service.iapclient.result.BillingFlowResult
import org.json.JSONObject

class RegularPurchasesUpdatedListener(
    private val toReceiptMapping: ToReceiptMapping,
    private val inAppAcknowledgePurchases: ArrayList<InAppAcknowledgePurchase>,
    private val billingFlowResults: ArrayList<BillingFlowResult>,
) : PurchasesUpdatedListener,
    InAppPurchaseAcknowledgement, InAppBillingFlowResult  {

    companion object {
        private const val TAG = "RegularPurchasesUpdatedListener"
    }

    /**
     * Builds the receipt mapping from the config and product details cache, and starts with no
     * handlers bound.
     */
    @Suppress("UNUSED")
    constructor(
        cache: HashMap<String, ProductDetails>,
        config: JSONObject,
    ) : this(
        ToReceiptMapping(config, cache),
        arrayListOf<InAppAcknowledgePurchase>(),
        arrayListOf<BillingFlowResult>(),
    )

    override fun bindAcknowledgement(inAppAcknowledgePurchase: InAppAcknowledgePurchase) {
        // Clearing before adding makes binding a replacement, so the latest handler wins and the
        // list holds zero or one entry.
        inAppAcknowledgePurchases.clear()
        inAppAcknowledgePurchases.add(inAppAcknowledgePurchase)
    }

    override fun bindBillingFlowResult(billingFlowResult: BillingFlowResult) {
        // Same replace-on-bind rule as for acknowledgements.
        billingFlowResults.clear()
        billingFlowResults.add(billingFlowResult)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {

        val code = billingResult.responseCode

        Log.d(TAG, "onPurchasesUpdated: billingResult: $billingResult")
        println("$TAG: onPurchasesUpdated: billingResult: $billingResult")

        println("$TAG: onPurchasesUpdated: responseCode: $code")

        when (code) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK result with a null purchase list is reported as BILLING_UNAVAILABLE, and
                // nothing is acknowledged.
                if(purchases == null) {
                    billingFlowResults.forEach { b ->
                        b.onError(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, billingResult.debugMessage)
                    }
                    return
                }
                purchases.forEach { purchase ->

                    println("$TAG: onPurchasesUpdated: purchase.purchaseState: ${purchase.purchaseState}")
                    println("$TAG: onPurchasesUpdated: purchase.originalJson: ${purchase.originalJson}")

                    // Pending or unspecified purchases are skipped without any callback, so the
                    // caller hears nothing about them in this update.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

                        // Malformed originalJson makes this constructor throw JSONException, which
                        // is not caught here and leaves onPurchasesUpdated.
                        val obj = JSONObject(purchase.originalJson)

                        Log.d(TAG, "onPurchasesUpdated: purchase.originalJson: ${obj}")

                        if (obj.has("productId")) {
                            val productId = obj.optString("productId", "")

                            val receipt = toReceiptMapping.perform(purchase)

                            // Acknowledgement runs before onSuccess for each purchase, so an
                            // update with two purchased items fires each handler twice, once per
                            // receipt.
                            inAppAcknowledgePurchases.forEach { a -> a.acknowledgePurchase(receipt) }
                            billingFlowResults.forEach { b -> b.onSuccess(BillingClient.BillingResponseCode.OK, receipt) }

                        }

                    }
                }
            }
            // This group and the one below behave the same, each forwarding its own response code
            // unchanged to onError.
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                billingFlowResults.forEach { b ->
                    b.onError(code, billingResult.debugMessage)
                }
            }
            // Any response code missing from these lists falls into the empty else branch and
            // produces no callback at all.
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
            BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                billingFlowResults.forEach { b ->
                    b.onError(code, billingResult.debugMessage)
                }
            }
            else -> {}
        }
    }

}
