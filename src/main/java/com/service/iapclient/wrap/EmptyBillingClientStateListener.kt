/*
 * Billing state listener that ignores both setup completion and service disconnection, for callers
 * that need a listener but no reaction.
 */
package com.service.iapclient.wrap

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class EmptyBillingClientStateListener : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {}

    override fun onBillingServiceDisconnected() {}

}
