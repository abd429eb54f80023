package com.ns.draw.one.part.dop.puzzle.games

import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.WebView
import com.getcapacitor.MessageHandler
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * Starts MainActivity and calls its plugins as the web app does: a message to `androidBridge`,
 * the replies read from what the bridge evaluates in the WebView.
 */
class WebSide {
    init {
        // The device's WebView, whose version Capacitor's Bridge reads at start.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = "120.0.0"
        })
    }

    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val webView: WebView get() = activity.bridge.webView

    private val messages = mutableListOf<JSONObject>()
    private var lastScript: String? = null
    private var lastCallbackId = 0

    /** Sends the call and returns its first reply. */
    fun call(pluginId: String, methodName: String, options: JSONObject = JSONObject()): JSONObject =
        reply(send(pluginId, methodName, options))

    /** Sends the call and returns its callbackId, under which its replies and events come. */
    fun send(pluginId: String, methodName: String, options: JSONObject = JSONObject()): String {
        val callbackId = (++lastCallbackId).toString()
        val message = JSONObject()
            .put("type", "message")
            .put("callbackId", callbackId)
            .put("pluginId", pluginId)
            .put("methodName", methodName)
            .put("options", options)
        val handler = shadowOf(webView).getJavascriptInterface("androidBridge") as MessageHandler
        handler.postMessage(message.toString())
        return callbackId
    }

    fun listen(pluginId: String, eventName: String): String =
        send(pluginId, "addListener", JSONObject().put("eventName", eventName))

    /** Runs the main looper until the next reply for callbackId is there. */
    fun reply(callbackId: String): JSONObject {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            messages.firstOrNull { it.getString("callbackId") == callbackId }?.let {
                messages.remove(it)
                return it
            }
            check(System.currentTimeMillis() < deadline) { "no reply for call $callbackId" }
            idle()
        }
    }

    /** Runs what is due on the main looper, keeping each message that the bridge sends. */
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        if (looper.isIdle) {
            Thread.sleep(5)
        }
        while (!looper.isIdle) {
            looper.runOneTask()
            val script = shadowOf(webView).lastEvaluatedJavascript
            if (script != null && script !== lastScript) {
                lastScript = script
                if (script.startsWith(REPLY)) {
                    messages.add(JSONObject(script.removePrefix(REPLY).removeSuffix(")")))
                }
            }
        }
    }

    private companion object {
        const val REPLY = "window.Capacitor.fromNative("
    }
}
