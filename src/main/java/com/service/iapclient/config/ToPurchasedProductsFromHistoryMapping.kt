/*
 * Turns a list of purchase history records into a map from product id to quantity, reading both
 * values from each record's raw JSON. All mapping is delegated to the supplied Mapping, and the
 * no-argument constructor supplies this default parsing.
 */
package com.service.iapclient.config

import com.android.billingclient.api.PurchaseHistoryRecord
import com.service.iapclient.tool.Mapping
import org.json.JSONException
import org.json.JSONObject

class ToPurchasedProductsFromHistoryMapping(
    private val mapping : Mapping<List<PurchaseHistoryRecord>, HashMap<String, Int>>
) : Mapping<List<PurchaseHistoryRecord>, HashMap<String, Int>> by mapping {

    companion object {
        private const val TAG = "ToPurchasedProductsFromHistoryMapping"
    }

    @Suppress("UNUSED")
    constructor() : this(Mapping { input ->

        val mapped = HashMap<String, Int>()

        for(purchase in input) {

            val json = try{
                JSONObject(purchase.originalJson)
            }catch (e : JSONException){
                // A record whose JSON fails to parse becomes an empty object, so the key checks
                // below skip it instead of throwing.
                JSONObject()
            }
            if(json.has("productId") && json.has("quantity")) {
                val pid = json.getString("productId")
                // Records lacking either key are dropped, and a repeated productId keeps the last
                // quantity seen, so quantities 1 then 3 give 3.
                mapped.put(pid, json.getInt("quantity"))
            }
        }

        mapped

    })

}
