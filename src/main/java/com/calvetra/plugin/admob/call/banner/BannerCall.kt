/*
 * Shows anchored adaptive AdMob banners on top of the host activity's content. show does its view
 * work on the UI thread. It either reuses the cached layout for the same unit and gravity, or it
 * destroys every cached banner and attaches a new wrapper holding an AdView. The call is not
 * answered when show returns. The AdListener resolves it at the first impression or rejects it on
 * a load failure, and it keeps a per-unit status object up to date. The cache and the status map
 * are both keyed by ad unit id. Because each rebuild clears the cache first, the cache holds at
 * most one layout. destroy clears the cache but never removes status entries.
 */
package com.calvetra.plugin.admob.call.banner

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.calvetra.plugin.admob.call.BannerAdCall
import com.calvetra.plugin.admob.common.mapping.ErrorToCodeMapping
import com.calvetra.plugin.admob.common.plugin.PluginNotifier
import com.calvetra.plugin.admob.common.production.AdRequestProduction
import com.calvetra.plugin.admob.common.production.JSObjectProduction
import com.calvetra.plugin.admob.common.revenue.AdOnPaidRevenueCallback
import com.getcapacitor.Bridge
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerCall(
    private val bridge: Bridge,
    private val adRequestProduction: AdRequestProduction,
    private val jSObjectProduction: JSObjectProduction,
    private val errorToCodeMapping: ErrorToCodeMapping,
    private val notifier: PluginNotifier,
) : BannerAdCall {

    /**
     * Each value is the wrapper layout, and show always adds the AdView as its first child, which
     * hide, resume and destroy rely on.
     */
    private val cache = HashMap<String, ViewGroup>()
    /**
     * Each entry is the same object that the listener updates and that the call is resolved or
     * rejected with, so JavaScript receives the latest status.
     */
    private val status = HashMap<String, JSObject>()

    /**
     * Default wiring used by the plugin, which creates fresh production and mapping helpers.
     */
    constructor(
        bridge: Bridge,
        notifier: PluginNotifier,
    ) : this(
        bridge = bridge,
        adRequestProduction = AdRequestProduction(),
        jSObjectProduction = JSObjectProduction(),
        errorToCodeMapping = ErrorToCodeMapping(),
        notifier = notifier
    )

    /**
     * Resolves at once with status "loaded" and requests no ad, because the AdView is created and
     * requested in show.
     */
    override fun load(call: PluginCall) {
        try {
            val callbackResult = jSObjectProduction.perform()
            call.data.getString("adUnitId")
            callbackResult.put("status", "loaded")
            call.resolve(callbackResult)
        } catch (ex: Exception) {
            call.reject(ex.localizedMessage, ex)
        }
    }

    @SuppressLint("MissingPermission")
    override fun show(call: PluginCall) {
        val adUnitId = call.data.getString("adUnitId") ?: ""
        // Any position other than "top", including a missing one, places the banner at the bottom.
        val position = call.data.getString("position") ?: "bottom"
        val gravity = if (position == "top") Gravity.TOP else Gravity.BOTTOM

        try {
            val activity = bridge.activity
            // show returns right after posting this block, and the listener answers the call
            // later.
            activity.runOnUiThread {
                // The same banner, loaded at the same position, is just made visible again.
                // Any other banner in the cache is destroyed below and this one built anew.
                val cached = cache[adUnitId]
                // The cast holds because every layout put into the cache gets CoordinatorLayout
                // params below.
                if (cached != null && (cached.layoutParams as CoordinatorLayout.LayoutParams).gravity == gravity &&
                    status[adUnitId]?.optString("status") != "failed"
                ) {
                    // resume acts on the whole cache, but that cache holds only this unit's
                    // layout.
                    resume()
                    call.resolve(status[adUnitId])
                    return@runOnUiThread
                }

                // This already runs on the UI thread, so destroy's runOnUiThread body executes at
                // once and the cache is empty before the new layout is added.
                destroy()

                val callbackResult = jSObjectProduction.perform()
                // A fresh object replaces any earlier status for this unit, so the listener and
                // the reuse check both read the new one.
                status[adUnitId] = callbackResult

                val context: Context = activity.applicationContext
                val rootChildContent: View =
                    activity.findViewById(android.R.id.content)
                // The banner is attached to the first child of the content view, which this code
                // requires to be a ViewGroup.
                val rootChildParent = (rootChildContent as ViewGroup).getChildAt(0) as ViewGroup
                // Dividing the pixel width by density gives dp, for example 1080 / 2.75 = 392.7,
                // which becomes 392 dp.
                val density = context.resources.displayMetrics.density
                val screenWidthPixels = context.resources.displayMetrics.widthPixels
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getRealMetrics(metrics)
                val screenWidth = metrics.widthPixels
                // The wrapper spans the full width, wraps its height and centers the ad
                // horizontally.
                val layout = RelativeLayout(bridge.context)
                layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL)
                layout.setVerticalGravity(Gravity.CENTER_VERTICAL)
                val layoutParams =
                    CoordinatorLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                // The reuse check at the top of this block compares against this gravity.
                layoutParams.gravity = gravity
                layout.layoutParams = layoutParams

                val mAdView = AdView(bridge.context)
                mAdView.adUnitId = adUnitId
                mAdView.setAdSize(
                    AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        mAdView.context,
                        (screenWidthPixels / density).toInt()
                    )
                )
                mAdView.adListener =
                    object : AdListener() {
                        override fun onAdClicked() {
                            Log.d(TAG, "onAdClicked: start")
                            // Click, close, open and swipe only record a status, which JavaScript
                            // sees on the next reuse of this unit.
                            status[adUnitId]?.put("status", "clicked")
                            super.onAdClicked()
                        }

                        override fun onAdClosed() {
                            Log.d(TAG, "onAdClosed: start")
                            status[adUnitId]?.put("status", "closed")
                            super.onAdClosed()
                        }

                        // After a failure the status stays "failed", so the next show for this
                        // unit builds a new banner instead of reusing this one.
                        override fun onAdFailedToLoad(error: LoadAdError) {
                            status[adUnitId]?.run {
                                put("status", "failed")
                                put("errorCode", errorToCodeMapping.perform(error.code).toInt())
                                put("rawErrorCode", error.code)
                                call.reject(error.message, this)
                            }

                            super.onAdFailedToLoad(error)
                        }

                        override fun onAdImpression() {
                            Log.d(TAG, "onAdImpression: start")
                            status[adUnitId]?.run {
                                put("status", "impression")
                                // The first impression is where show's call normally gets its
                                // answer.
                                call.resolve(this)
                            }

                            super.onAdImpression()
                        }

                        override fun onAdLoaded() {
                            Log.d(TAG, "onAdLoaded: start")
                            // Loading alone does not resolve the call, because resolution waits
                            // for an impression.
                            status[adUnitId]?.put("status", "loaded")

                            super.onAdLoaded()
                        }

                        override fun onAdOpened() {
                            Log.d(TAG, "onAdOpened: start")
                            status[adUnitId]?.put("status", "opened")
                            super.onAdOpened()
                        }

                        override fun onAdSwipeGestureClicked() {
                            Log.d(TAG, "onAdSwipeGestureClicked: start")
                            status[adUnitId]?.put("status", "swipe")
                            super.onAdSwipeGestureClicked()
                        }
                    }

                // Paid events carry the unit id, the "banner" label and the notifier, and in the
                // plugin that notifier forwards events to JavaScript listeners.
                mAdView.onPaidEventListener = AdOnPaidRevenueCallback(adUnitId, "banner", notifier)
                layout.addView(mAdView)
                rootChildParent.addView(layout)
                // The ad is requested only after its view is part of the activity's view tree.
                mAdView.loadAd(adRequestProduction.perform())

                // A layout enters the cache only once it is attached, so destroy, hide and resume
                // never see one that is only partly built.
                cache[adUnitId] = layout
            }
        } catch (ex: Exception) {
            // Exceptions thrown inside the posted block reach this catch only when that block runs
            // immediately on the calling thread.
            val message = ex.localizedMessage
            val callbackResult = status[adUnitId]
            // For a unit with no status yet, callbackResult is null and the reject carries no
            // data.
            callbackResult?.put("errorCode", errorToCodeMapping.perform(1030).toInt())
            call.reject(message, callbackResult)
        }
    }

    /**
     * Each wrapper is detached from the parent, its AdView is removed from it and destroyed, and
     * then the cache is cleared while status entries are kept.
     */
    override fun destroy() {
        Log.d(TAG, "destroy: start: ${cache.size}")
        val activity = bridge.activity
        activity.runOnUiThread {
            val rootChildContent = activity.findViewById<View>(android.R.id.content)
            val rootChildParent =
                (rootChildContent as ViewGroup).getChildAt(0) as ViewGroup
            cache.forEach { (_, value) ->
                val mAdView = value.getChildAt(0) as AdView
                rootChildParent.removeView(value)
                value.removeView(mAdView)
                mAdView.destroy()
            }

            cache.clear()
            Log.d(TAG, "destroy: finish")
        }
    }

    /**
     * Hidden banners stay cached, so a later show with the same unit and position, or resume,
     * brings them back.
     */
    override fun hide() {
        Log.d(TAG, "hide: start: ${cache.size}")
        val activity = bridge.activity
        activity.runOnUiThread {
            cache.forEach { (_, value) ->
                val mAdView = value.getChildAt(0) as AdView
                mAdView.visibility = View.GONE
                mAdView.pause()
            }
            Log.d(TAG, "hide: finish")
        }
    }

    /**
     * Shows and resumes every cached banner, whether hide, the activity pause or nothing hid it
     * before.
     */
    override fun resume() {
        Log.d(TAG, "resume: start: ${cache.size}")
        val activity = bridge.activity
        activity.runOnUiThread {
            cache.forEach { (_, value) ->
                val mAdView: AdView = value.getChildAt(0) as AdView
                mAdView.visibility = View.VISIBLE
                mAdView.resume()
            }
            Log.d(TAG, "resume: finish")
        }
    }

    companion object {
        internal const val TAG = "BannerCall"
    }
}
