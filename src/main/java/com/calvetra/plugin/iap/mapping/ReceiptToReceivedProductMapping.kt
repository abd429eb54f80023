/*
 * Turns a receipt holding "purchasedProduct" and "productDetails" into an output item, but only
 * for product ids already in the cache; any other id yields an empty object. The details are
 * formatted by ToOutItemMapping, and purchase state is then added.
 */
package com.calvetra.plugin.iap.mapping

import com.calvetra.plugin.iap.cache.ReceivedProductsCache
import com.getcapacitor.JSObject
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

class ReceiptToReceivedProductMapping(
  private val mapping: Mapping<JSONObject, JSObject>
): Mapping<JSONObject, JSObject> by mapping {

  constructor(cache: ReceivedProductsCache): this(cache, ToOutItemMapping())

  constructor(cache: ReceivedProductsCache, toOutItemMapping: ToOutItemMapping): this(
    Mapping {
      val purchasedProductJson = it.getJSONObject("purchasedProduct")
      val productJson = it.getJSONObject("productDetails")
      val productId = productJson.getString("productId")

      // Reads and parses the whole cache on every call.
      if (cache.getProducts().containsKey(productId)) {
        return@Mapping toOutItemMapping.perform(productJson).also {
          // Only subscriptions are marked active, and the quantity from the purchase overrides the
          // one taken from the details.
          it.put("active", it.optString("type") == "subscription")
          it.put("ownedAmount", purchasedProductJson.optInt("quantity", 0))
        }
      } else {
        return@Mapping JSObject()
      }

    }
  )
}
