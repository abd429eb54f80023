/*
 * Keeps a purchase history JSON object as its only private state.
 */
package com.service.iapclient.client.product.history

import org.json.JSONObject

internal class InternalPurchaseHistory(private val purchaseHistoryJson: JSONObject) {
}
