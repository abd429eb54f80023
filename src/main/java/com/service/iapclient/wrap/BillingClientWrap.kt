/*
 * Keeps one lazily built BillingClient in a shared map under the key "instance", and connects and
 * disconnects it. connect builds a client when the map is empty, then starts the connection with
 * the state listener. The default listener removes the cached client when the service disconnects,
 * so the next connect builds a fresh one.
 */
package com.service.iapclient.wrap

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingClientWrap(
    private val billingMapping: BillingClientMapping,
    private val billingClientStateListener: BillingClientStateListener,
    private val cachedInstance : HashMap<String, BillingClient>,
){

    companion object {
        private const val TAG = "BillingClientWrap"
    }

    @Suppress("UNUSED")
    constructor(context : Context) : this(context, HashMap<String, BillingClient>())

    @Suppress("UNUSED")
    constructor(
        context : Context,
        cachedInstance: HashMap<String, BillingClient>
    ) : this(
        BillingClientMapping(context),
        billingClientStateListener = object : BillingClientStateListener {

            override fun onBillingSetupFinished(result: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
                cachedInstance.remove("instance")
            }

        },
        cachedInstance = cachedInstance,
    )

    fun connect() {
        // The emptiness of the whole map decides, not the key itself. A map that holds other keys
        // but no "instance" never gets a client, and the call below then does nothing.
        if(cachedInstance.isEmpty()) {
            cachedInstance.put("instance", billingMapping.perform(null))
        }
        cachedInstance["instance"]?.startConnection(billingClientStateListener)
    }

    fun disconnect() {
        // The client stays cached after endConnection, and only the disconnect callback removes it
        // from the map.
        if(cachedInstance.isEmpty().not()) {
            cachedInstance["instance"]?.endConnection()
        }
    }

}
