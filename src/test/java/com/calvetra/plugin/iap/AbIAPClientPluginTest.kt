/*
 * Runs the AbIAPClient plugin end to end through WebSide. Each test inits with a two-product
 * config, updates to fill the product cache, then makes purchases whose outcome it chooses: a
 * billing flow ends as USER_CANCELED unless StandInStore.payNextFlow is called first. The tests
 * check the merged product items, purchase states and what follows a payment, where a consumable
 * is consumed and a subscription acknowledged.
 */
package com.calvetra.plugin.iap

import android.content.Intent
import com.android.billingclient.api.StandInStore
import com.ns.draw.one.part.dop.puzzle.games.WebSide
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AbIAPClientPluginTest {

    private lateinit var web: WebSide

    /**
     * One product per billing type: coins_100 as "inapp" and premium_monthly as "subs".
     */
    private val config = JSONObject().put(
        "products", JSONArray()
            .put(JSONObject().put("id", "coins_100").put("type", "inapp"))
            .put(JSONObject().put("id", "premium_monthly").put("type", "subs"))
    )

    @Before
    fun start() {
        web = WebSide()
    }

    private fun iap(method: String, options: JSONObject = JSONObject()) = web.call("AbIAPClient", method, options)

    /**
     * Reads data.items of getProducts keyed by id; with a duplicate id the last item would win.
     */
    private fun products(): Map<String, JSONObject> {
        val items = iap("getProducts").getJSONObject("data").getJSONArray("items")
        return (0 until items.length()).map { items.getJSONObject(it) }.associateBy { it.getString("id") }
    }

    /** Connects billing and fills the products cache, as the web app does before a purchase. */
    private fun initAndUpdate() {
        iap("init", config)
        iap("update")
    }

    /**
     * Returns the purchase reply's data, whose "state" is "success", "cancel" or "error".
     */
    private fun purchase(productId: String) =
        iap("purchase", JSONObject().put("productId", productId)).getJSONObject("data")

    @Test
    fun initConnectsBillingOnlyWithProducts() {
        assertTrue(iap("init", config).getBoolean("success"))

        // Without "products", init rejects with a message that quotes the field name.
        val without = iap("init", JSONObject())
        assertFalse(without.getBoolean("success"))
        assertTrue(without.getJSONObject("error").getString("message").contains("'products'"))
    }

    @Test
    fun updateMergesAvailableAndPurchasedProducts() {
        initAndUpdate()
        assertEquals(setOf("coins_100", "premium_monthly"), products().keys)
        // Nothing is owned yet, so every item is inactive with ownedAmount 0.
        products().values.forEach {
            assertFalse(it.getBoolean("active"))
            assertEquals(0, it.getInt("ownedAmount"))
        }

        StandInStore.payNextFlow()
        purchase("premium_monthly")
        // After one paid premium_monthly, update marks only that item active with ownedAmount 1,
        // so owned purchases merge into the available items.
        iap("update")
        val premium = products().getValue("premium_monthly")
        assertTrue(premium.getBoolean("active"))
        assertEquals(1, premium.getInt("ownedAmount"))
        assertFalse(products().getValue("coins_100").getBoolean("active"))
    }

    @Test
    fun getProductsReturnsTheCachedItems() {
        initAndUpdate()

        // Items use the plugin's own terms: "inapp" shows as "consumable" and "subs" as
        // "subscription". priceValue is the price as a number, and an in-app item has an empty
        // billingPeriod.
        val coins = products().getValue("coins_100")
        assertEquals("100 Coins", coins.getString("title"))
        assertEquals("consumable", coins.getString("type"))
        assertEquals("$0.99", coins.getString("priceTitle"))
        assertEquals(0.99, coins.getDouble("priceValue"), 1e-9)
        assertEquals("", coins.getString("billingPeriod"))

        val premium = products().getValue("premium_monthly")
        assertEquals("subscription", premium.getString("type"))
        assertEquals(4.99, premium.getDouble("priceValue"), 1e-9)
        assertEquals("USD", premium.getString("currency"))
        assertEquals("P1M", premium.getString("billingPeriod"))
        // The subscription's trial shows as P1W beside its P1M billing period.
        assertEquals("P1W", premium.getString("trialPeriod"))
    }

    @Test
    fun purchaseIsCancelledUnlessPaid() {
        initAndUpdate()

        // No payNextFlow was called, so the flow ends cancelled and the message starts with the
        // billing code's name.
        val cancelled = purchase("coins_100")
        assertEquals("cancel", cancelled.getString("state"))
        assertTrue(cancelled.getString("message").startsWith("USER_CANCELED"))
    }

    @Test
    fun paidConsumableIsConsumedAndCached() {
        initAndUpdate()

        StandInStore.payNextFlow()
        assertEquals("success", purchase("coins_100").getString("state"))
        // The cache counts the paid product as owned at once, before any update.
        assertEquals(1, products().getValue("coins_100").getInt("ownedAmount"))
        // idle lets the consume run before the next update.
        web.idle()

        // consumed: no longer owned, so the next update counts none
        iap("update")
        assertEquals(0, products().getValue("coins_100").getInt("ownedAmount"))
    }

    @Test
    fun paidSubscriptionIsAcknowledgedAndActive() {
        initAndUpdate()

        StandInStore.payNextFlow()
        assertEquals("success", purchase("premium_monthly").getString("state"))
        // idle lets the acknowledgement run before the recorded purchases are read.
        web.idle()

        assertTrue(products().getValue("premium_monthly").getBoolean("active"))
        // Purchases are kept as a JSON array of JSON strings, so the entry is parsed twice.
        val recorded = web.activity.getSharedPreferences("play_billing_stand_in", 0).getString("purchases", "")
        assertTrue(recorded, JSONObject(JSONArray(recorded).getString(0)).getBoolean("acknowledged"))
    }

    @Test
    fun purchaseOfAnUnlistedProductIsAnError() {
        initAndUpdate()

        // A product not in the config ends in state "error" with code 3.
        val reply = purchase("coins_500")
        assertEquals("error", reply.getString("state"))
        assertEquals(3, reply.getInt("code"))
    }

    @Test
    fun manageSubscriptionsOpensTheSubscriptionCentreAndRestoreSucceeds() {
        // manageSubscriptions starts a VIEW intent whose package query is the app's own package.
        // restorePurchases succeeds even without init.
        assertTrue(iap("manageSubscriptions").getJSONObject("data").getBoolean("success"))
        val opened = shadowOf(web.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(web.activity.packageName, opened.data!!.getQueryParameter("package"))

        assertTrue(iap("restorePurchases").getJSONObject("data").getBoolean("success"))
    }
}
