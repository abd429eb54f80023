/*
 * Builds the params that launch a purchase, delegating perform to the wrapped mapping. The no-arg
 * constructor supplies one that puts the single product in the list.
 */
package com.service.iapclient.config

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.service.iapclient.tool.Mapping

/**
 * A subscription is bought through its first offer, so its params carry that offer's token.
 */
class ToBillingFlowParamsMapping(
    private val mapping: Mapping<ProductDetails, BillingFlowParams>
) : Mapping<ProductDetails, BillingFlowParams> by mapping {

    constructor() : this(Mapping { productDetails ->
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        // A null or empty offer list gets no offer token set.
        productDetails.subscriptionOfferDetails?.firstOrNull()?.let {
            productParams.setOfferToken(it.offerToken)
        }

        // The list always holds exactly this one product.
        BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams.build()))
            .build()
    })
}
