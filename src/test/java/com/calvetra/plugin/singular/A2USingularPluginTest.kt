/*
 * Runs the A2USingular plugin through WebSide and reads what reached the Singular SDK from
 * Singular.adRevenueEvents. init succeeds only when both sdkKey and sdkSecret are given.
 * logAdRevenue passes source, currency, revenue, type and placement on to the SDK event, and
 * rejects a payload that lacks a required field.
 */
package com.calvetra.plugin.singular

import com.ns.draw.one.part.dop.puzzle.games.WebSide
import com.singular.sdk.Singular
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class A2USingularPluginTest {

    private lateinit var web: WebSide

    @Before
    fun start() {
        web = WebSide()
    }

    /**
     * Returns data.success, since init reports a missing key in its resolved data rather than by
     * rejecting.
     */
    private fun init(options: JSONObject) =
        web.call("A2USingular", "init", options).getJSONObject("data").getBoolean("success")

    /**
     * A complete payload. Tests copy it through its string form before removing a field, so this
     * object stays whole.
     */
    private val revenue = JSONObject().put("name", "interstitial-1").put("source", "AdMob").put("type", "interstitial")
        .put("placement", "level_end").put("currency", "EUR").put("revenue", 0.25)

    @Test
    fun initStartsSingularOnlyWithKeyAndSecret() {
        assertFalse(init(JSONObject().put("sdkKey", "key")))
        assertFalse(init(JSONObject().put("sdkSecret", "secret")))
        assertTrue(init(JSONObject().put("sdkKey", "key").put("sdkSecret", "secret")))
    }

    @Test
    fun adRevenueReachesSingular() {
        init(JSONObject().put("sdkKey", "key").put("sdkSecret", "secret"))

        val reply = web.call("A2USingular", "logAdRevenue", revenue)

        assertEquals("success", reply.getJSONObject("data").getString("status"))
        // last() takes the newest event, the one this call sent.
        val event = Singular.adRevenueEvents.last()
        assertEquals("AdMob", event.getString("source"))
        assertEquals("EUR", event.getString("currency"))
        assertEquals(0.25, event.getDouble("revenue"), 1e-9)
        assertEquals("interstitial", event.getString("type"))
        assertEquals("level_end", event.getString("placement"))
    }

    @Test
    fun adRevenueWithoutARequiredFieldIsRejected() {
        // No init here, so the field check answers before the SDK starts. A missing name gives the
        // exact message, and a missing placement gives a message naming it.
        val withoutName = web.call("A2USingular", "logAdRevenue", JSONObject(revenue.toString()).apply { remove("name") })
        assertFalse(withoutName.getBoolean("success"))
        assertEquals("There is no 'name' field", withoutName.getJSONObject("error").getString("message"))

        val withoutPlacement = web.call("A2USingular", "logAdRevenue", JSONObject(revenue.toString()).apply { remove("placement") })
        assertFalse(withoutPlacement.getBoolean("success"))
        assertTrue(withoutPlacement.getJSONObject("error").getString("message").contains("placement"))
    }
}
