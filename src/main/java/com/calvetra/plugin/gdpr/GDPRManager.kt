/*
 * Answers both launcher calls by first refreshing the consent information, then reporting from it
 * through the callback. hasConsent reports as soon as the refresh succeeds. showGDPRDialog goes on
 * to the form step and reports when that step ends, with its form error if there is one. A failed
 * refresh reports with its error instead and goes no further.
 */
package com.calvetra.plugin.gdpr

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import org.json.JSONObject

/**
 * Consent through Google's User Messaging Platform. Every report carries "hasConsent" (ads may be
 * requested) and "status"; a failure adds "errorCode" and "message".
 */
class GDPRManager(context: Context) : GDPRLauncher {

    /**
     * One ConsentInformation per manager; every report reads it, so a report reflects the latest
     * refresh.
     */
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    override fun hasConsent(activity: Activity, callback: (JSONObject) -> Unit) {
        update(activity, callback) { callback(state(null)) }
    }

    /**
     * The form is shown only when consent is required; otherwise the state is reported at once.
     */
    override fun showGDPRDialog(activity: Activity, callback: (JSONObject) -> Unit) {
        update(activity, callback) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                callback(state(formError))
            }
        }
    }

    private fun update(activity: Activity, callback: (JSONObject) -> Unit, onUpdated: () -> Unit) {
        // The refresh runs on the given activity's UI thread. Its failure listener reports at once
        // and never calls onUpdated, so no form is loaded after a failed refresh.
        activity.runOnUiThread {
            consentInformation.requestConsentInfoUpdate(
                activity,
                ConsentRequestParameters.Builder().build(),
                { onUpdated() },
                { formError -> callback(state(formError)) }
            )
        }
    }

    private fun state(formError: FormError?): JSONObject {
        val result = JSONObject()
        result.put("hasConsent", consentInformation.canRequestAds())
        result.put(
            "status", when (consentInformation.consentStatus) {
                // Any other status, UNKNOWN included, reports as "unknown".
                ConsentStatus.REQUIRED -> "required"
                ConsentStatus.NOT_REQUIRED -> "notRequired"
                ConsentStatus.OBTAINED -> "obtained"
                else -> "unknown"
            }
        )
        // The error keys are added only when a refresh or form step passed an error in.
        formError?.let {
            result.put("errorCode", it.errorCode)
            result.put("message", it.message)
        }
        return result
    }
}
