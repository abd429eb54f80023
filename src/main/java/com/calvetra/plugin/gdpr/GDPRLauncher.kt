package com.calvetra.plugin.gdpr

import android.app.Activity
import org.json.JSONObject

/**
 * Both methods report the consent state through the callback, failures included.
 */
interface GDPRLauncher {
    fun hasConsent(activity: Activity, callback: (JSONObject) -> Unit)

    fun showGDPRDialog(activity: Activity, callback: (JSONObject) -> Unit)
}
