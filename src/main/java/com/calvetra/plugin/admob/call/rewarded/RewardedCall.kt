/*
 * Loads and shows rewarded ads for plugin calls, keyed by ad unit id. load keeps each loaded ad in
 * a cache and settles its call from the SDK load callbacks, so show works only after a successful
 * load. During show a fresh per-unit status object tracks the latest lifecycle state, and the
 * reward callback adds a reward entry to it. On dismissal that entry decides the outcome: the call
 * resolves if it is present and is rejected otherwise. A failed show also rejects, and paid events
 * go to the notifier separately.
 */
package com.calvetra.plugin.admob.call.rewarded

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
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedCall(
    private val bridge: Bridge,
    private val adRequestProduction: AdRequestProduction,
    private val jSObjectProduction: JSObjectProduction,
    private val errorToCodeMapping: ErrorToCodeMapping,
    private val rewardToJSObjectMapping: RewardToJSObjectMapping,
    private val notifier: PluginNotifier
) : AdCall {

    companion object {
        internal val TAG = RewardedCall::class.java.simpleName
    }

    /**
     * Convenience constructor with default helpers, including the success-only reward mapping;
     * only the bridge and notifier come from the caller.
     */
    constructor(bridge: Bridge, notifier: PluginNotifier) : this(
        bridge,
        AdRequestProduction(),
        JSObjectProduction(),
        ErrorToCodeMapping(),
        RewardToJSObjectMapping(),
        notifier
    )

    /**
     * Loaded ads waiting to be shown; an entry is replaced by a successful load and removed on a
     * failed load, dismissal or failed show.
     */
    private val cache = HashMap<String, RewardedAd>()
    /**
     * One status object per unit for the current show; each callback overwrites its status key,
     * and a reward entry stays once added.
     */
    private val status = HashMap<String, JSObject>()

    override fun load(call: PluginCall) {
        // Created before the UI-thread hop so both load callbacks fill the same result object.
        val result = jSObjectProduction.perform()

        val adUnitId = call.data.getString("adUnitId") ?: ""

        // The SDK load is started on the UI thread, and the call is settled later from one of the
        // callbacks below.
        bridge.activity.runOnUiThread {
            RewardedAd.load(
                bridge.context.applicationContext,
                adUnitId,
                adRequestProduction.perform(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        cache.remove(adUnitId)
                        cache[adUnitId] = ad

                        result.put("status", "loaded")
                        call.resolve(result)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // A failed reload also discards any ad cached earlier for this id, so
                        // nothing is left to show.
                        cache.remove(adUnitId)

                        // Unlike the show failure below, a load failure reports both the mapped
                        // code and the raw SDK code.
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
            // Created even without a cached ad, so the no-ad rejection has an object to put its
            // error code on.
            status[adUnitId] = jSObjectProduction.perform()

            val rewardedAd = cache[adUnitId]
            // With no cached ad for the id, the call is rejected with the status object plus an
            // error code mapped from 1030.
            rewardedAd?.apply {
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        Log.d(TAG, "onAdClicked: fired")
                        status[adUnitId]?.put("status", "clicked")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "onAdDismissedFullScreenContent: fired")

                        status[adUnitId]?.let {
                            it.put("status", "dismiss")

                            // The reward key is set only by the reward callback passed to show
                            // below, so its presence means the user earned the reward.
                            if (it.has("reward")) {
                                call.resolve(it)
                            } else {
                                // Dismissal without a reward rejects the call; the payload is the
                                // status object with an error code mapped from 1010 added.
                                call.reject(
                                    "Exit without reward",
                                    status[adUnitId]?.put(
                                        "errorCode",
                                        errorToCodeMapping.perform(1010)
                                    )
                                )
                            }
                        }

                        // The shown ad is dropped whatever the outcome, so the next show needs a
                        // new load.
                        cache.remove(adUnitId)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "onAdFailedToShowFullScreenContent: fired")

                        status[adUnitId]?.let {
                            it.put("status", "failed")
                            // Only the mapped code is added here, not the raw SDK code.
                            it.put("errorCode", errorToCodeMapping.perform(adError.code))

                            Log.d(TAG, "onAdFailedToShowFullScreenContent: result: $it")
                            call.reject(adError.message, it)
                        }

                        cache.remove(adUnitId)
                    }

                    override fun onAdImpression() {
                        Log.d(TAG, "onAdImpression: fired")
                        status[adUnitId]?.put("status", "impression")
                    }

                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "onAdShowedFullScreenContent: fired")
                        status[adUnitId]?.put("status", "show")
                    }
                }

                // Revenue reaches the notifier under the rewarded name, apart from the call's
                // result.
                onPaidEventListener =
                    AdOnPaidRevenueCallback(adUnitId, "rewarded", notifier)

                // The reward lambda only records the reward on the status object; the call is
                // settled later, on dismissal.
                show(bridge.activity) { reward ->
                    status[adUnitId]?.let {
                        it.put("status", "reward")
                        it.put("reward", rewardToJSObjectMapping.perform(reward))
                    }
                }
            } ?: call.reject(
                "Show: no cached ads with id: $adUnitId",
                status[adUnitId]
                    ?.apply { put("errorCode", errorToCodeMapping.perform(1030)) })
        }
    }
}
