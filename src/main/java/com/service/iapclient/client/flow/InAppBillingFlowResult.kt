package com.service.iapclient.client.flow

import com.service.iapclient.result.BillingFlowResult

/**
 * Takes the result that the outcome of the next billing flow goes to.
 */
interface InAppBillingFlowResult {
    fun bindBillingFlowResult(billingFlowResult: BillingFlowResult)
}
