/*
 * Exposes an in-app purchase client to a Capacitor web layer: each plugin method takes a
 * PluginCall, hands the work to AbIAPClient or the Android activity, and resolves or rejects the
 * call. load creates the ReceivedProductsCache that update, getProducts and purchase share, so it
 * must run before them. update chains two asynchronous requests: purchased products are collected
 * into a map keyed by id, then available products are merged with that map and written into the
 * cache. getProducts only reads the cache, so it returns whatever the last update or purchase
 * stored.
 */
package com.calvetra.plugin.iap

import android.util.Log

import com.calvetra.plugin.iap.cache.ReceivedProductsCache
import com.calvetra.plugin.iap.mapping.PurchasedToOutItemMapping
import com.calvetra.plugin.iap.mapping.ToOutItemMapping
import com.calvetra.plugin.iap.result.RegularBillingFlowResult
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.service.iapclient.client.AbIAPClient
import com.service.iapclient.client.product.available.AvailableProductsResult
import com.service.iapclient.client.product.purchased.PurchasedProductsResult
import com.service.iapclient.intent.SubscriptionCenterIntent

import org.json.JSONArray
import org.json.JSONObject

@CapacitorPlugin(name = "AbIAPClient")
class AbIAPClientPlugin : Plugin() {

    companion object {
        private val TAG = "AbIAPClientPlugin"
    }

    /**
     * Set in load; any plugin method reading it before load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var receivedProductsCache: ReceivedProductsCache

    override fun load() {
        receivedProductsCache = ReceivedProductsCache(bridge.context.applicationContext)
        super.load()
    }

    @PluginMethod
    fun init(call: PluginCall) {
        Log.d(TAG, "init: start with data: ${call.data}")

        AbIAPClient.init(bridge.context, call.data) { result ->
            Log.d(TAG, "init: finished: $result")
            // The callback gets only a boolean, so a failure is reported with this fixed message
            // plus the call data.
            if (result) call.resolve() else call.reject("Something wrong with init. Guess you haven't 'products' in your JSON: ${call.data}")
        }
    }

    /**
     * Measure for load products to products cache.
     * Should use to update local data to fresh server state.
     */
    @PluginMethod
    fun update(call: PluginCall) {
        Log.d(TAG, "update: start with data: ${call.data}")
        val toOutItemMapping: ToOutItemMapping = ToOutItemMapping()
        val purchasedToOutItemMapping = PurchasedToOutItemMapping()
        // Keyed by each mapped item's id; items with equal ids, including those mapped to an empty
        // id, overwrite earlier ones, so the last one wins.
        var purchasesMap = HashMap<String, JSONObject>()
        val productsList: MutableList<JSONObject> = arrayListOf()

        AbIAPClient.purchasedProducts(object : PurchasedProductsResult {
            override fun onProductsReceived(data: JSONObject) {
                val receivedProducts = data.getJSONObject("data").optJSONArray("purchasedProducts") ?: JSONArray()
                Log.d(TAG, "onProductsReceived: purchasedProducts: $receivedProducts")
                // productsList counts the responses received so far; the response data is stored
                // but only its count is used.
                productsList.add(data)
                val size = data.optInt("size", 0)
                for (i in 0..receivedProducts.length() - 1) {
                    val itemJSON = receivedProducts.getJSONObject(i)
                    val theItem = purchasedToOutItemMapping.perform(itemJSON)
                    val id = theItem.optString("id", "")
                    purchasesMap.put(id, theItem)
                }
                // Available products are requested only when the count equals the "size" of the
                // latest response, for example on the third callback when size is 3. If size is
                // missing or 0 the count is already at least 1, so this branch is not taken.
                if (productsList.size == size) {
                    AbIAPClient.availableProducts(object : AvailableProductsResult {
                        override fun onAvailableProductsReceived(data: JSONObject) {
                            val receivedProducts = data.getJSONObject("data").optJSONArray("availableProducts") ?: JSONArray()
                            Log.d(TAG, "onAvailableProductsReceived: availableProducts: $receivedProducts")
                            var result = JSONArray()
                            for (i in 0..receivedProducts.length() - 1) {
                                val itemJSON = receivedProducts.get(i) as JSONObject
                                val theItem = toOutItemMapping.perform(itemJSON)
                                result.put(theItem)
                            }

                            // This moment can broke logic, when we don't have actual data in cache and receive nothing from plugin
                            val cachedProducts = receivedProductsCache.productsAsJsonArray

                            // An empty available list falls back to the cached products, so those
                            // are still re-marked with the current purchase state below.
                            if (result.length() == 0) {
                                result = cachedProducts
                            }

                            // Update basic data for products
                            for (i in 0..result.length() - 1) {
                                val item = result.getJSONObject(i)
                                val productId = item.getString("id")
                                // Only items typed "subscription" can become active.
                                val isAutoRenewable = item.optString("type") == "subscription"

                                var foundInPurchases: Boolean = false
                                var ownedAmount = 0
                                // Scans every purchase for a matching id; since the map is keyed
                                // by that id, at most one entry normally matches.
                                for (purchasedElement in purchasesMap.entries) {
                                    val purchasedItemJSON = purchasedElement.value
                                    val purchasedProductId = purchasedItemJSON.optString("id","")
                                    if (purchasedProductId == productId) {
                                        ownedAmount = purchasedItemJSON.optInt("ownedAmount", 0)
                                        foundInPurchases = true
                                    }
                                }
                                // Example: a purchased non-subscription item with ownedAmount 2 is
                                // stored with active false and ownedAmount 2; an unpurchased item
                                // gets active false and ownedAmount 0.
                                item.put("active", foundInPurchases && isAutoRenewable)
                                item.put("ownedAmount", ownedAmount)

                                Log.d(TAG, "onAvailableProductsReceived: item: $item")
                                receivedProductsCache.updateProduct(item, true)
                            }
                            Log.d(TAG, "onAvailableProductsReceived: receivedProductsCache.productsAsJsonArray: ${receivedProductsCache.productsAsJsonArray}")

                            // Resolved only after every merged item has been written to the cache,
                            // so a following getProducts sees the new state.
                            call.resolve()
                        }
                    })
                }
            }
        })
    }

    @PluginMethod
    fun getProducts(call: PluginCall) {
        Log.d(TAG, "getProducts: start with data: ${call.data}")
        val obj = JSObject()
        // Returns the cached array as-is under "items"; it holds nothing until an update or
        // purchase has filled it.
        obj.put("items", receivedProductsCache.productsAsJsonArray)
        call.resolve(obj)
    }

    @PluginMethod
    fun purchase(call: PluginCall) {
        Log.d(TAG, "purchase: start with data: ${call.data}")
        // A missing productId is passed on as an empty string rather than rejecting the call.
        val productId = call.getString("productId") ?: ""

        AbIAPClient.launchBillingFlow(
            productId,
            bridge.activity,
            RegularBillingFlowResult(receivedProductsCache, call)
        )
    }

    @PluginMethod
    fun manageSubscriptions(call: PluginCall) {
        Log.d(TAG, "manageSubscriptions: start with data: ${call.data}")
        var success = true
        // Any Throwable from starting the activity, such as no activity handling the intent, is
        // reported as success false instead of rejecting.
        try {
            bridge.activity.startActivity(
                SubscriptionCenterIntent(bridge.context)
            )
        } catch (e: Throwable) {
            success = false
        }
        val obj = JSObject()
        obj.put("success", success)

        call.resolve(obj)
    }

    @PluginMethod
    fun restorePurchases(call: PluginCall) {
        // Resolves success true immediately without contacting the purchase client.
        val obj = JSObject()
        obj.put("success", true)
        call.resolve(obj)
    }
}
