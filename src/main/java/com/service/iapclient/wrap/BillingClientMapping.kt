/*
 * Creates a BillingClient for a given purchases listener, either through an injected Mapping or,
 * from a Context, by building one with pending purchases enabled.
 */
package com.service.iapclient.wrap

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.service.iapclient.tool.Mapping

class BillingClientMapping(private val mapping: Mapping<PurchasesUpdatedListener?, BillingClient>) :
    Mapping<PurchasesUpdatedListener?, BillingClient> by mapping{

    constructor(context: Context) : this(Mapping {
        // The listener argument goes straight to setListener, and BillingClientWrap calls perform
        // with null.
        BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(it)
            .build()
    })

}
