/*
 * Each call builds a new AdRequest with default settings.
 */
package com.calvetra.plugin.admob.common.production

import com.google.android.gms.ads.AdRequest

class AdRequestProduction : Production<AdRequest> {
    override fun perform(): AdRequest = AdRequest.Builder().build()
}
