/*
 * Exposes a Capacitor plugin named "AdMobCall" that sends JavaScript calls to ad handlers and a
 * GDPR launcher. load builds every collaborator, and the ad handlers are stored under the "type"
 * strings that loadPlacement and show read from the call data. Lifecycle hooks apply pause, resume
 * and destroy only to handlers that implement BannerAdCall. Handlers get this plugin as their
 * PluginNotifier, so their events reach JavaScript listeners through processEvent. Every field
 * stays null or empty until Capacitor runs load, and before that the plugin methods do nothing.
 */
package com.calvetra.plugin.admob

import android.content.Context
import android.util.Log
import com.calvetra.plugin.admob.call.AdCall
import com.calvetra.plugin.admob.call.BannerAdCall
import com.calvetra.plugin.admob.call.banner.BannerCall
import com.calvetra.plugin.admob.call.interstitial.InterstitialCall
import com.calvetra.plugin.admob.call.rewarded.RewardedCall
import com.calvetra.plugin.admob.call.rewarded.interstitial.RewardedInterstitialCall
import com.calvetra.plugin.admob.common.plugin.PluginNotifier
import com.calvetra.plugin.admob.common.production.JSObjectProduction
import com.calvetra.plugin.admob.init.AdMobInitialization
import com.calvetra.plugin.gdpr.GDPRLauncher
import com.calvetra.plugin.gdpr.GDPRManager
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "AdMobCall")
class AdMobCallPlugin : Plugin(), PluginNotifier {

    private var gdprLauncher: GDPRLauncher? = null
    private var adMobInitialization: AdMobInitialization? = null
    /**
     * Keys are the "type" values sent from JavaScript; of the four handlers that load stores, only
     * the banner one is a BannerAdCall.
     */
    private val adCalls = HashMap<String, AdCall>()

    /**
     * Capacitor calls load when it loads the plugin, so load runs before any plugin method can
     * reach these fields.
     */
    override fun load() {
        val jsObjectProduction = JSObjectProduction()
        val context: Context = this.bridge.context
        gdprLauncher = GDPRManager(context)
        adMobInitialization = AdMobInitialization(this.bridge, jsObjectProduction)
        adCalls["interstitial"] = InterstitialCall(this.bridge, this)
        adCalls["rewarded"] = RewardedCall(this.bridge, this)
        adCalls["interstitial-rewarded"] = RewardedInterstitialCall(this.bridge, this)
        adCalls["banner"] = BannerCall(this.bridge, this)
    }

    @PluginMethod
    fun init(call: PluginCall) {
        Log.d(TAG, "init: start with data: ${call.data}")
        // The ?. skips initialization while load has not run, and the call is then left
        // unanswered.
        adMobInitialization?.init(call)
    }

    @PluginMethod
    fun loadPlacement(call: PluginCall) {
        val type = call.data.getString("type")
        Log.d(TAG, "init: loadPlacement with data: ${call.data}")
        // A missing or unknown type matches no entry, so nothing runs and the call gets neither a
        // resolve nor a reject.
        adCalls[type]?.load(call)
    }

    @PluginMethod
    fun hasConsent(call: PluginCall) {
        // The call is resolved only inside the launcher's callback, with the JSON that the
        // launcher supplies.
        gdprLauncher
            ?.hasConsent(activity) { jsonObject ->
                call.resolve(JSObject.fromJSONObject(jsonObject))
            }
    }

    @PluginMethod
    fun showGDPRDialog(call: PluginCall) {
        gdprLauncher
            ?.showGDPRDialog(activity) { jsonObject ->
                call.resolve(JSObject.fromJSONObject(jsonObject))
            }
    }

    @PluginMethod
    fun show(call: PluginCall) {
        Log.d(TAG, "init: show with data: ${call.data}")

        val type = call.data.getString("type")

        adCalls[type]?.show(call)
    }

    @PluginMethod
    fun hideBanner(call: PluginCall) {
        call.data.getString("type")
        Log.d(TAG, "init: hideBanner with data: ${call.data}")

        try {
            // hide posts its work with runOnUiThread, so this resolve can reach JavaScript before
            // the banners are actually gone.
            adCalls.forEach { (_, adCall) ->
                when (adCall) {
                    is BannerAdCall -> adCall.hide()
                    else -> {}
                }
            }
            call.resolve()
        } catch (ex: Throwable) {
            // Any Throwable, including Errors, becomes a reject that carries only its message.
            call.reject(ex.message)
        }
    }

    override fun handleOnPause() {
        Log.d(TAG, "handleOnPause: start")
        // Hiding sets banners to GONE and pauses them, but they stay cached, so handleOnResume can
        // bring them back.
        adCalls.forEach { (_, adCall) ->
            when (adCall) {
                is BannerAdCall -> adCall.hide()
                else -> {}
            }
        }
        super.handleOnPause()
    }

    override fun handleOnResume() {
        Log.d(TAG, "handleOnResume: start")
        // Every cached banner becomes visible again, including one that JavaScript hid with
        // hideBanner before the pause.
        adCalls.forEach { (_, adCall) ->
            when (adCall) {
                is BannerAdCall -> adCall.resume()
                else -> {}
            }
        }
        super.handleOnResume()
    }

    override fun handleOnDestroy() {
        Log.d(TAG, "handleOnDestroy: start")
        // Banners are removed from the view tree and destroyed, which leaves the banner cache
        // empty.
        adCalls.forEach { (_, adCall) ->
            when (adCall) {
                is BannerAdCall -> adCall.destroy()
                else -> {}
            }
        }
        super.handleOnDestroy()
    }

    override fun processEvent(eventName: String, data: JSObject) {
        // Handlers report events here through PluginNotifier, and Capacitor passes them on to
        // registered JavaScript listeners.
        notifyListeners(eventName, data)
    }

    companion object {
        private const val TAG = "AdMobCallPlugin"
    }
}
