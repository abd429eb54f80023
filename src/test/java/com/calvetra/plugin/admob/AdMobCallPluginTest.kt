/*
 * Drives the AdMobCall plugin end to end. Each test sends calls through WebSide as the web app
 * does and checks the replies, so plugin, ad SDK and consent code run together under Robolectric.
 * Each test gets a new WebSide, and with it a new MainActivity. The tests cover init, the show and
 * reward rules of full-screen ads, error codes, banner placement and lifecycle, paid events and
 * consent.
 */
package com.calvetra.plugin.admob

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenAd
import com.ns.draw.one.part.dop.puzzle.games.WebSide
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdMobCallPluginTest {

    private lateinit var web: WebSide

    @Before
    fun start() {
        web = WebSide()
    }

    /**
     * The unit id defaults to "unit-" plus the type, so ad("banner") targets unit-banner, as the
     * banner test checks.
     */
    private fun ad(type: String, adUnitId: String = "unit-$type") =
        JSONObject().put("type", type).put("adUnitId", adUnitId)

    @Test
    fun initResolvesOnceTheSdkHasStarted() {
        val reply = web.call("AdMobCall", "init")

        assertTrue(reply.getBoolean("success"))
        assertEquals("initialized", reply.getJSONObject("data").getString("status"))
    }

    @Test
    fun interstitialIsShownOnceForEachLoad() {
        assertEquals("loaded", web.call("AdMobCall", "loadPlacement", ad("interstitial")).getJSONObject("data").getString("status"))
        assertEquals("dismiss", web.call("AdMobCall", "show", ad("interstitial")).getJSONObject("data").getString("status"))

        // A second show with no new load rejects with code 1030: one load serves one show.
        val again = web.call("AdMobCall", "show", ad("interstitial"))
        assertFalse(again.getBoolean("success"))
        assertEquals(1030, again.getJSONObject("error").getJSONObject("data").getInt("errorCode"))
    }

    @Test
    fun loadWithoutAdUnitIdRejectsWithTheMappedAndTheRawCode() {
        // An empty adUnitId fails the load. The error data holds the raw SDK code 1 next to 1030,
        // the code ErrorToCodeMapping gives it.
        val reply = web.call("AdMobCall", "loadPlacement", ad("interstitial", adUnitId = ""))

        assertFalse(reply.getBoolean("success"))
        val data = reply.getJSONObject("error").getJSONObject("data")
        assertEquals(1030, data.getInt("errorCode"))
        assertEquals(1, data.getInt("rawErrorCode"))
    }

    /**
     * For both rewarded types, a show that runs to its end resolves with reward.success true. An
     * ad closed before the reward rejects with code 1010.
     */
    private fun assertRewardedOnlyWhenEarned(type: String) {
        web.call("AdMobCall", "loadPlacement", ad(type))
        val rewarded = web.call("AdMobCall", "show", ad(type))
        assertTrue(rewarded.getJSONObject("data").getJSONObject("reward").getBoolean("success"))

        web.call("AdMobCall", "loadPlacement", ad(type))
        // Makes the next shown ad close before its reward is earned.
        FullScreenAd.closeNextEarly()
        val closed = web.call("AdMobCall", "show", ad(type))
        assertFalse(closed.getBoolean("success"))
        assertEquals("Exit without reward", closed.getJSONObject("error").getString("message"))
        assertEquals(1010, closed.getJSONObject("error").getJSONObject("data").getInt("errorCode"))
    }

    @Test
    fun rewardedResolvesOnlyWhenTheRewardIsEarned() = assertRewardedOnlyWhenEarned("rewarded")

    @Test
    fun rewardedInterstitialResolvesOnlyWhenTheRewardIsEarned() = assertRewardedOnlyWhenEarned("interstitial-rewarded")

    @Test
    fun bannerSitsAtItsPositionHidesComesBackAndIsRemoved() {
        val banner = ad("banner").put("position", "top")
        assertEquals("loaded", web.call("AdMobCall", "loadPlacement", banner).getJSONObject("data").getString("status"))
        // A banner show resolves with "impression", where a full-screen show resolves with
        // "dismiss".
        assertEquals("impression", web.call("AdMobCall", "show", banner).getJSONObject("data").getString("status"))

        val bridgeLayout = web.webView.parent as ViewGroup
        // The banner goes into the WebView's parent as its last child: a wrapper whose first child
        // is the AdView, placed by its gravity.
        val wrapper = bridgeLayout.getChildAt(bridgeLayout.childCount - 1) as ViewGroup
        val adView = wrapper.getChildAt(0) as AdView
        assertEquals("unit-banner", adView.adUnitId)
        assertEquals(Gravity.TOP, (wrapper.layoutParams as CoordinatorLayout.LayoutParams).gravity)

        assertTrue(web.call("AdMobCall", "hideBanner").getBoolean("success"))
        // hideBanner resolves before the view changes, so idle runs the UI work before the check.
        web.idle()
        assertEquals(View.GONE, adView.visibility)

        // A resume shows the banner again even though hideBanner hid it, and a pause hides it, so
        // from here visibility follows the lifecycle.
        web.controller.pause()
        web.controller.resume()
        web.idle()
        assertEquals(View.VISIBLE, adView.visibility)

        web.controller.pause()
        web.idle()
        assertEquals(View.GONE, adView.visibility)

        // Destroying the activity detaches both the wrapper and the AdView.
        web.controller.stop().destroy()
        web.idle()
        assertNull(wrapper.parent)
        assertNull(adView.parent)
    }

    @Test
    fun bannerShownAgainSettlesAndTakesTheNewUnitAndPosition() {
        val failed = ad("banner", adUnitId = "")
        // A banner with an empty unit id rejects, and so does a second try. Each call must settle,
        // since WebSide.reply throws after ten seconds without a reply.
        assertFalse(web.call("AdMobCall", "show", failed).getBoolean("success"))
        assertFalse(web.call("AdMobCall", "show", failed).getBoolean("success"))

        val top = ad("banner").put("position", "top")
        assertEquals("impression", web.call("AdMobCall", "show", top).getJSONObject("data").getString("status"))
        web.call("AdMobCall", "hideBanner")
        assertEquals("impression", web.call("AdMobCall", "show", top).getJSONObject("data").getString("status"))

        val bottom = ad("banner", adUnitId = "unit-other").put("position", "bottom")
        // A new unit and position replace the banner rather than add one. The layout keeps two
        // children, the WebView and one wrapper, which now holds unit-other at the bottom.
        assertEquals("impression", web.call("AdMobCall", "show", bottom).getJSONObject("data").getString("status"))
        val bridgeLayout = web.webView.parent as ViewGroup
        assertEquals(2, bridgeLayout.childCount)
        val wrapper = bridgeLayout.getChildAt(1) as ViewGroup
        assertEquals("unit-other", (wrapper.getChildAt(0) as AdView).adUnitId)
        assertEquals(Gravity.BOTTOM, (wrapper.layoutParams as CoordinatorLayout.LayoutParams).gravity)
    }

    @Test
    fun paidEventReachesTheWebListener() {
        // The listener is added before the show so the paid event finds it.
        // AdOnPaidRevenueCallback names the event "interstitial" and divides micros by 1_000_000,
        // so 10_000 micros arrive as revenue 0.01.
        val listener = web.listen("AdMobCall", "interstitial")
        web.call("AdMobCall", "loadPlacement", ad("interstitial"))
        web.call("AdMobCall", "show", ad("interstitial"))

        val event = web.reply(listener).getJSONObject("data")
        assertEquals("unit-interstitial", event.getString("adUnitId"))
        assertEquals("revenue", event.getString("status"))
        assertEquals(0.01, event.getDouble("revenue"), 1e-9)
        assertEquals("USD", event.getString("currency"))
    }

    @Test
    fun consentIsRequiredUntilTheDialogHasBeenShown() {
        // Before the dialog the status is "required" and ads may not be requested. After
        // showGDPRDialog it is "obtained", and a later hasConsent still reports consent.
        val before = web.call("AdMobCall", "hasConsent").getJSONObject("data")
        assertFalse(before.getBoolean("hasConsent"))
        assertEquals("required", before.getString("status"))

        val shown = web.call("AdMobCall", "showGDPRDialog").getJSONObject("data")
        assertTrue(shown.getBoolean("hasConsent"))
        assertEquals("obtained", shown.getString("status"))

        assertTrue(web.call("AdMobCall", "hasConsent").getJSONObject("data").getBoolean("hasConsent"))
    }
}
