package com.calvetra.plugin.admob.common.plugin

import com.getcapacitor.JSObject

/**
 * Receives the events of the ad calls and passes them on to the JavaScript listeners.
 */
interface PluginNotifier {
    fun processEvent(eventName: String, data: JSObject)
}
