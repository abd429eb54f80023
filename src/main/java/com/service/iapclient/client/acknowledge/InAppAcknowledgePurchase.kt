/*
 * Declares the single call that hands over a purchase receipt for acknowledgement.
 */
package com.service.iapclient.client.acknowledge

import org.json.JSONObject

interface InAppAcknowledgePurchase {
    fun acknowledgePurchase(receipt: JSONObject)
}
