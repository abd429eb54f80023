package com.service.iapclient.client.acknowledge

/**
 * Takes the acknowledger that settles each purchase that arrives.
 */
interface InAppPurchaseAcknowledgement {
    fun bindAcknowledgement(inAppAcknowledgePurchase: InAppAcknowledgePurchase)
}
