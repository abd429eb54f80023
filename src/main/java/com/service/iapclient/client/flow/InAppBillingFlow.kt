/*
 * Starts the purchase of one product; the outcome goes to the given result.
 */
package com.service.iapclient.client.flow

import androidx.appcompat.app.AppCompatActivity
import com.service.iapclient.result.BillingFlowResult

interface InAppBillingFlow {
    fun launchBillingFlow(productId: String, activity: AppCompatActivity, result: BillingFlowResult)
}
