/*
 * Converts product details into a flat output object with id, trimmed title, price, currency, type
 * and billing periods. One-time products read their price fields from the top-level object.
 * Subscriptions read them from a pricing phase of the first offer, so both branches feed the same
 * price lookups below.
 */
package com.calvetra.plugin.iap.mapping

import com.getcapacitor.JSObject
import com.service.iapclient.tool.Mapping

import org.json.JSONObject

class ToOutItemMapping(
  private val mapping: Mapping<JSONObject, JSObject>
) : Mapping<JSONObject, JSObject> by mapping {

  constructor(): this(
    Mapping {
      // commonly data
      val id = it.getString("productId")
      val title = it.getString("title")
      val desc = it.getString("description")
      val ownedAmount = it.optInt("quantity", 0)
      // Any productType other than "subs" is labelled consumable.
      val type = if (it.getString("productType") == "subs") "subscription" else "consumable"
      val periods = JSONObject()

      // platform specific data
      // for subscription taking normalPricingPhase, trialPeriod
      val selectedDuration = if (it.getString("productType") != "subs") it else {
        val subscriptionOfferDetails = it.getJSONArray("subscriptionOfferDetails")
        // Only the first offer is considered.
        val offerDetails = subscriptionOfferDetails.get(0) as JSONObject


        val pricingPhases = offerDetails.getJSONArray("pricingPhases")

        var normalPricingPhase = JSONObject()
        val phases = mutableListOf<JSONObject>().apply {
          for (idx in 0 until pricingPhases.length()) {
            add(pricingPhases.getJSONObject(idx))
          }
        }
        // Picks the first paid phase and the first free phase. For example, phases [0 micros P1W,
        // 4990000 micros P1M] give billingPeriod P1M and trialPeriod P1W. With no paid phase,
        // normalPricingPhase stays empty and the formattedPrice lookup throws JSONException.
        phases.firstOrNull { it.optLong("priceAmountMicros", 0) > 0 }?.also { normalPricingPhase = it }
        val trialPeriod = phases.firstOrNull { it.optLong("priceAmountMicros", 0) == 0L } ?: JSONObject()
        periods.put("billingPeriod", normalPricingPhase.optString("billingPeriod", ""))
        periods.put("trialPeriod", trialPeriod.optString("billingPeriod", ""))
        normalPricingPhase
      }

      val priceTitle = selectedDuration.getString("formattedPrice")
      // Converts micros to whole units, so 4990000 becomes 4.99.
      val priceValue = selectedDuration.getLong("priceAmountMicros") / 1000000.0
      val currency = selectedDuration.optString("priceCurrencyCode")

      return@Mapping JSObject().apply {
        put("id", id)
        // Keeps the trimmed text before the first "(", so "Gold (Game)" gives "Gold".
        put("title", title.substring(0, title.indexOf("(")).trim())
        put("description", desc)
        put("priceTitle", priceTitle)
        put("priceValue", priceValue)
        put("currency", currency)
        put("type", type)
        put("ownedAmount", ownedAmount)
        put("billingPeriod", periods.optString("billingPeriod", ""))
        put("trialPeriod", periods.optString("trialPeriod", ""))
      }
    }
  )
}
