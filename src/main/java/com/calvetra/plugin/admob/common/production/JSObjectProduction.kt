package com.calvetra.plugin.admob.common.production

import com.getcapacitor.JSObject

/**
 * Each call yields a new, empty result object.
 */
class JSObjectProduction : Production<JSObject> {
    override fun perform(): JSObject = JSObject()
}
