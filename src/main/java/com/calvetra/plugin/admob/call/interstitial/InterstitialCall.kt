/*
 * Loads and shows interstitial ads for plugin calls, keyed by ad unit id. load keeps each loaded
 * ad in a cache and settles its call from the SDK load callbacks. show needs a prior successful
 * load, because it reads that cache. While an ad is on screen, a per-unit status object records
 * the latest lifecycle state, and the show call is settled only on dismissal or a failed show.
 * Paid events go to the notifier separately.
 */
package com.calvetra.plugin.admob.call.interstitial

import android.util.Log
import com.calvetra.plugin.admob.call.AdCall
import com.calvetra.plugin.admob.common.mapping.ErrorToCodeMapping
import com.calvetra.plugin.admob.common.plugin.PluginNotifier
import com.calvetra.plugin.admob.common.production.AdRequestProduction
import com.calvetra.plugin.admob.common.production.JSObjectProduction
import com.calvetra.plugin.admob.common.revenue.AdOnPaidRevenueCallback
import com.getcapacitor.Bridge
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialCall(
    private val bridge: Bridge,
    private val adRequestProduction: AdRequestProduction,
    private val jSObjectProduction: JSObjectProduction,
    private val errorToCodeMapping: ErrorToCodeMapping,
    private val notifier: PluginNotifier
) : AdCall {

    companion object {
        internal val TAG = InterstitialCall::class.java.simpleName
    }

    /**
     * Convenience constructor with default request, object and error-code helpers; only the bridge
     * and notifier come from the caller.
     */
    constructor(bridge: Bridge, notifier: PluginNotifier) : this(
        bridge,
        AdRequestProduction(),
        JSObjectProduction(),
        ErrorToCodeMapping(),
        notifier
    )

    /**
     * Loaded ads waiting to be shown; an entry is replaced by a successful load and dropped on a
     * failed load, dismissal or failed show.
     */
    private val cache = HashMap<String, InterstitialAd>()
    /**
     * One status object per unit for the current show; each callback overwrites its status key, so
     * it holds only the latest state.
     */
    private val status = HashMap<String, JSObject>()

    override fun load(call: PluginCall) {
        // Created before the UI-thread hop so both load callbacks fill the same result object.
        val result = jSObjectProduction.perform()

        val adUnitId = call.data.getString("adUnitId") ?: ""
        // The call is not settled here but later, from one of the load callbacks below.
        bridge.activity.runOnUiThread {
            InterstitialAd.load(
                bridge.context.applicationContext,
                adUnitId,
                adRequestProduction.perform(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        cache.remove(adUnitId)
                        cache[adUnitId] = interstitialAd

                        result.put("status", "loaded")
                        call.resolve(result)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        cache.remove(adUnitId)

                        // The reject payload carries both the mapped code and the SDK's raw code.
                        result.put("errorCode", errorToCodeMapping.perform(loadAdError.code))
                        result.put("rawErrorCode", loadAdError.code)
                        call.reject(loadAdError.message, result)
                    }
                })
        }

    }

    override fun show(call: PluginCall) {
        val adUnitId = call.data.getString("adUnitId") ?: ""

        bridge.activity.runOnUiThread {
            // Stored even when no ad is cached, so the rejection below has an object to add its
            // error code to.
            status[adUnitId] = jSObjectProduction.perform()

            val interstitialAd = cache[adUnitId]
            // With no cached ad for the id, the call is rejected with the status object plus an
            // error code mapped from 1030.
            interstitialAd?.apply {
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Clicks, impressions and showing only record state and do not settle the
                    // call.
                    override fun onAdClicked() {
                        Log.d(TAG, "onAdClicked: fired")

                        status[adUnitId]?.let {
                            it.put("status", "clicked")
                        }
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "onAdDismissedFullScreenContent: fired")

                        status[adUnitId]?.let {
                            it.put("status", "dismiss")
                            // Dismissal is the normal completion: the call resolves with the
                            // status object, now marked dismiss.
                            call.resolve(it)
                        }

                        // The shown ad is dropped, so another load is needed before the next show.
                        cache.remove(adUnitId)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "onAdFailedToShowFullScreenContent: fired")

                        status[adUnitId]?.let {
                            it.put("status", "failed")
                            it.put("errorCode", errorToCodeMapping.perform(adError.code))
                            it.put("rawErrorCode", adError.code)

                            Log.d(TAG, "onAdFailedToShowFullScreenContent: result: $it")
                            call.reject(adError.message, it)
                        }

                        cache.remove(adUnitId)
                    }

                    override fun onAdImpression() {
                        Log.d(TAG, "onAdImpression: fired")

                        status[adUnitId]?.let {
                            it.put("status", "impression")
                        }
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "onAdShowedFullScreenContent: fired")

                        status[adUnitId]?.let {
                            it.put("status", "show")
                        }
                    }
                }

                // Revenue reaches the notifier under the interstitial name, apart from the call's
                // result.
                onPaidEventListener =
                    AdOnPaidRevenueCallback(adUnitId, "interstitial", notifier)

                // Callbacks are set before this point so they are in place when showing starts.
                show(bridge.activity)
            } ?: call.reject(
                "Show: no cached ads with id: $adUnitId",
                status[adUnitId]
                    ?.apply { put("errorCode", errorToCodeMapping.perform(1030)) }
            )
        }
    }
}
