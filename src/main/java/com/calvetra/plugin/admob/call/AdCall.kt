/*
 * Common load and show entry points for every ad type the plugin routes.
 */
package com.calvetra.plugin.admob.call

import com.getcapacitor.PluginCall

interface AdCall {
    fun load(call: PluginCall)

    fun show(call: PluginCall)
}
