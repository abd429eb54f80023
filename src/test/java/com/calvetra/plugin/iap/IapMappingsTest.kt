/*
 * Checks two mappings directly on JSON input, without the plugin. ToOutItemMapping gets a
 * subscription whose only pricing phase is paid, and ToReceiptMapping gets a purchase whose
 * product is not cached.
 */
package com.calvetra.plugin.iap

import com.android.billingclient.api.Purchase
import com.calvetra.plugin.iap.mapping.ToOutItemMapping
import com.service.iapclient.config.ToReceiptMapping
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IapMappingsTest {

    @Test
    fun subscriptionWithoutAFreePhaseHasNoTrialPeriod() {
        // priceAmountMicros 29_990_000 comes out as priceValue 29.99.
        val phase = JSONObject().put("billingPeriod", "P1Y").put("formattedPrice", "€29.99")
            .put("priceAmountMicros", 29_990_000L).put("priceCurrencyCode", "EUR")
        val product = JSONObject().put("productId", "premium_yearly").put("title", "Premium (Puzzle Games)")
            .put("description", "A year").put("productType", "subs")
            .put("subscriptionOfferDetails", JSONArray().put(JSONObject().put("pricingPhases", JSONArray().put(phase))))

        val item = ToOutItemMapping().perform(product)

        // The title loses its parenthesised suffix, so "Premium (Puzzle Games)" becomes "Premium".
        assertEquals("Premium", item.getString("title"))
        assertEquals("€29.99", item.getString("priceTitle"))
        assertEquals(29.99, item.getDouble("priceValue"), 1e-9)
        assertEquals("P1Y", item.getString("billingPeriod"))
        // With no free phase, trialPeriod is empty rather than absent.
        assertEquals("", item.getString("trialPeriod"))
    }

    @Test
    fun receiptOfAProductWithoutCachedDetailsHasEmptyDetails() {
        val originalJson = JSONObject().put("productId", "coins_100").put("purchaseToken", "token-1").put("quantity", 2)

        // The cache is empty, so productDetails is an empty object. purchasedProduct is the
        // purchase's original JSON, with its token and quantity kept.
        val receipt = ToReceiptMapping(JSONObject(), HashMap()).perform(Purchase(originalJson.toString(), ""))

        val purchased = receipt.getJSONObject("purchasedProduct")
        assertEquals("token-1", purchased.getString("purchaseToken"))
        assertEquals(2, purchased.getInt("quantity"))
        assertEquals(0, receipt.getJSONObject("productDetails").length())
    }
}
