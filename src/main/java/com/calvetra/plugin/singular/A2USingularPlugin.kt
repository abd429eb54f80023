/*
 * Exposes the Singular wrapper to JavaScript as the A2USingular Capacitor plugin. load creates the
 * wrapper from the bridge. Each plugin method forwards the call data and turns the wrapper's
 * callback into resolve or reject, using the result's "message" as the rejection text.
 */
package com.calvetra.plugin.singular

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import org.json.JSONObject

@CapacitorPlugin(name = "A2USingular")
class A2USingularPlugin : Plugin() {

    private var singular: A2USingular? = null

    override fun load() {
        this.singular = A2USingular(this.bridge)
        super.load()
    }

    @PluginMethod
    fun init(call: PluginCall) {
        // singular stays null until load has run; a call made before that is rejected instead of
        // forwarded.
        singular?.let {
            it.initialization(call.data) { success, result ->
                if (success) {
                    // The result JSON is returned whole, so init's "success": false still arrives
                    // as a resolved call.
                    call.resolve(JSObject.fromJSONObject(result))
                } else {
                    call.reject(result.optString("message"))
                }
            }
        } ?: run {
            call.reject("Singular is not initialized")
        }
    }

    @PluginMethod
    fun logAdRevenue(call: PluginCall) {
        singular?.let {
            // A plain JSONObject: JSObject.getString gives null for a missing field instead of throwing.
            it.logAdRevenue(JSONObject(call.data.toString())) { success, result ->
                if (success) {
                    call.resolve(JSObject.fromJSONObject(result))
                } else {
                    call.reject(result.optString("message"))
                }
            }
        } ?: run {
            call.reject("Singular is not initialized")
        }
    }


}
