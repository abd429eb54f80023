/*
 * Turns a purchase record, whose "originalJson" field holds a JSON string, into an output object
 * carrying only the product id and the owned quantity.
 */
package com.calvetra.plugin.iap.mapping

import com.getcapacitor.JSObject
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

class PurchasedToOutItemMapping(
  private val mapping: Mapping<JSONObject, JSObject>
): Mapping<JSONObject, JSObject> by mapping {

  constructor(): this(
    Mapping {
      // A missing "originalJson" parses as an empty object, so the productId lookup below then
      // throws.
      val purchasedItemJson = JSONObject(it.optString("originalJson", "{}"))
      val id = purchasedItemJson.getString("productId")
      val ownedAmount = purchasedItemJson.optInt("quantity", 0)

      return@Mapping JSObject().apply {
        put("id", id)
        put("ownedAmount", ownedAmount)
      }
    }
  )
}
