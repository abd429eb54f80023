/*
 * Loads rewarded interstitial ads into a cache keyed by ad unit id, then shows them and reports
 * the outcome back through the Capacitor plugin call. A successful load must come before show can
 * find an ad for that id. A failure to show, or a dismissal, removes the cached ad, so each load
 * serves at most one showing. Both methods do their work inside runOnUiThread. During show, a
 * fresh status object per ad unit collects the latest lifecycle state and any earned reward. The
 * dismiss callback then resolves or rejects the call depending on whether a reward was recorded.
 */
package com.calvetra.plugin.admob.call.rewarded.interstitial

import android.util.Log
import com.calvetra.plugin.admob.call.AdCall
import com.calvetra.plugin.admob.call.rewarded.RewardToJSObjectMapping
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * The primary constructor takes injected helpers; the secondary constructor builds default ones
 * and needs only the bridge and notifier.
 */
internal class RewardedInterstitialCall(
    private val bridge: Bridge,
    private val adRequestProduction: AdRequestProduction,
    private val jSObjectProduction: JSObjectProduction,
    private val errorToCodeMapping: ErrorToCodeMapping,
    private val rewardToJSObjectMapping: RewardToJSObjectMapping,
    private val notifier: PluginNotifier,
) : AdCall {

    // region Cache & Status
    private val cache: HashMap<String, RewardedInterstitialAd> = HashMap()
    /**
     * Keyed by ad unit id like the cache above; each show replaces the entry, and callbacks look
     * it up when they fire, so they write into whatever object is current then.
     */
    private val status: HashMap<String, JSObject> = HashMap()
    // endregion

    constructor(bridge: Bridge, notifier: PluginNotifier) : this(
        bridge,
        AdRequestProduction(),
        JSObjectProduction(),
        ErrorToCodeMapping(),
        RewardToJSObjectMapping(),
        notifier,
    )

    /**
     * A missing adUnitId becomes an empty string and is still passed to the SDK; the response is
     * built before the thread hop and filled by whichever load callback fires.
     */
    override fun load(call: PluginCall) {

        // build the response
        val response = jSObjectProduction.perform()

        // get the data
        val adUnitId = call.data.getString("adUnitId") ?: ""

        // run on ui thread
        bridge.activity.runOnUiThread {

            // perform the load
            RewardedInterstitialAd.load(bridge.context.applicationContext, adUnitId, adRequestProduction.perform(),
                object : RewardedInterstitialAdLoadCallback() {
                    // Replaces any ad already cached for this id, so a second successful load
                    // overwrites the first.
                    override fun onAdLoaded(ad: RewardedInterstitialAd) {

                        // remove any previous instance
                        cache.remove(adUnitId)

                        // cache the loaded ad
                        cache[adUnitId] = ad

                        // build the response
                        response.put("status", "loaded")
                        call.resolve(response)
                    }

                    // Failure also drops a previously cached ad, so a failed reload leaves nothing
                    // to show; for example, raw code 3 gives errorCode 1020 and rawErrorCode 3.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        cache.remove(adUnitId)
                        response.put("errorCode", errorToCodeMapping.perform(loadAdError.code))
                        response.put("rawErrorCode", loadAdError.code)
                        call.reject(loadAdError.message, response)
                    }
                })
        }
    }

    /**
     * The call is settled later from a callback, on dismiss or on failure to show, or at once when
     * no ad is cached for the id.
     */
    override fun show(call: PluginCall) {

        // get the ad unit identifier
        val adUnitId = call.data.getString("adUnitId") ?: ""

        // run on UI Thread
        bridge.activity.runOnUiThread {

            // save the call status global-parameter
            status[adUnitId] = jSObjectProduction.perform()

            // if we have an cached ad
            val ad = cache[adUnitId]
            if (ad != null) {

                ad.fullScreenContentCallback = object : FullScreenContentCallback() {

                    override fun onAdClicked() {
                        Log.d(TAG, "onAdClicked: fired")

                        // report back the status
                        status[adUnitId]?.put("status", "clicked")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "onAdDismissedFullScreenContent: fired")

                        // report back the status
                        status[adUnitId]?.let {

                            // resolve only if a reward was earned
                            it.put("status", "dismiss")
                            // Only the earn lambda passed to show sets the reward key, so its
                            // presence tells whether the reward was earned before dismissal;
                            // perform(1010) falls through to else and returns 1010.
                            if (it.has("reward")) {
                                call.resolve(it)
                            } else {
                                // exit without reward
                                call.reject("Exit without reward", it.put("errorCode", errorToCodeMapping.perform(1010)))
                            }
                        }

                        // remove the cached ad-unit
                        cache.remove(adUnitId)
                    }

                    // Rejects with the SDK message and the mapped code, then drops the ad so it
                    // must be loaded again.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "onAdFailedToShowFullScreenContent: fired")

                        // got an error response
                        status[adUnitId]?.let {

                            // report back the failure
                            it.put("status", "failed")
                            it.put("errorCode", errorToCodeMapping.perform(adError.code))
                            Log.d(TAG, "onAdFailedToShowFullScreenContent: result: $it")
                            call.reject(adError.message, it)
                        }

                        // remove the cached ad-unit
                        cache.remove(adUnitId)
                    }

                    override fun onAdImpression() {
                        Log.d(TAG, "onAdImpression: fired")

                        // report back the status
                        status[adUnitId]?.put("status", "impression")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "onAdShowedFullScreenContent: fired")

                        // report back the status
                        status[adUnitId]?.put("status", "show")
                    }
                }

                // Paid-event revenue goes to the notifier, tagged with this ad unit and the format
                // label.
                ad.onPaidEventListener = AdOnPaidRevenueCallback(adUnitId, "interstitial-rewarded", notifier)
                // The reward lambda only records the reward on the status object; the call is
                // settled when the ad is dismissed.
                ad.show(bridge.activity) { reward ->
                    // update the status
                    status[adUnitId]?.let {
                        it.put("status", "reward")
                        it.put("reward", rewardToJSObjectMapping.perform(reward))
                    }
                }

            } else {
                // No cached ad means an immediate rejection; 1030 passes through the mapping
                // unchanged.
                call.reject("Show: no cached ads with id: $adUnitId", status[adUnitId]?.put("errorCode", errorToCodeMapping.perform(1030)))
            }
        }
    }

    companion object {
        internal const val TAG = "RewardedInterstitialCall"
    }
}
