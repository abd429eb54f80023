/*
 * Flattens one ProductDetails into a JSON object. The object holds the name, id, type, title and
 * description, the one-time price fields, and an array of subscription offers, each with its tags
 * and pricing phases. perform forwards to the injected mapping, and the no-arg constructor
 * supplies this conversion.
 */
package com.service.iapclient.config

import android.util.Log

import com.android.billingclient.api.ProductDetails
import com.service.iapclient.tool.Mapping

import org.json.JSONArray
import org.json.JSONObject

class ToProductDetailsJsonMapping(
    private val mapping: Mapping<ProductDetails, JSONObject>
) : Mapping<ProductDetails, JSONObject> {

    constructor() : this(Mapping<ProductDetails, JSONObject> { input ->
        val productJson = JSONObject()

        // Logs the whole product and its one-time offer at debug level on every conversion.
        Log.d(TAG, "product: $input")
        Log.d(TAG, "product.oneTimePurchaseOfferDetails: ${input.oneTimePurchaseOfferDetails}")

        val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>? = input.subscriptionOfferDetails
        val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails? = input.oneTimePurchaseOfferDetails

        productJson.put("name", input.name)
        productJson.put("productId", input.productId)
        productJson.put("productType", input.productType)
        productJson.put("title", input.title)
        productJson.put("description", input.description)

        // one time purchase offer details
        productJson.put("formattedPrice", oneTimePurchaseOfferDetails?.formattedPrice ?: "")
        // Products without a one-time offer get empty price strings and 0 micros, so these three
        // keys are always present.
        productJson.put("priceAmountMicros", oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L)
        productJson.put("priceCurrencyCode", oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "")

        // subscription offer details
        val subscriptionOfferJsonArray = JSONArray()

        // A null offer list skips the loop, and an empty "subscriptionOfferDetails" array is still
        // written below.
        if (subscriptionOfferDetails != null) {
            for (offer in subscriptionOfferDetails) {
                val offerJson = JSONObject()

                // A null offerId is stored as an empty string, while offerToken and basePlanId are
                // copied as they are.
                offerJson.put("offerId", offer.offerId ?: "")
                offerJson.put("offerToken", offer.offerToken)
                offerJson.put("basePlanId", offer.basePlanId)

                    val offerTagsJsonArray = JSONArray()
                    // Tags are copied in their list order, and an offer without tags gets an empty
                    // array.
                    for (offerTag in offer.offerTags) {
                        offerTagsJsonArray.put(offerTag)
                    }
                    offerJson.put("offerTags", offerTagsJsonArray)

                    val pricingPhaseJsonArray = JSONArray()
                    val pricingPhases = offer.pricingPhases
                    // Phases are written in the list's order, with one JSON object for each phase.
                    for (price in pricingPhases.pricingPhaseList) {
                        val pricingPhaseJson = JSONObject()

                        pricingPhaseJson.put("billingPeriod", price.billingPeriod)
                        pricingPhaseJson.put("formattedPrice", price.formattedPrice)
                        pricingPhaseJson.put("billingCycleCount", price.billingCycleCount)
                        pricingPhaseJson.put("priceCurrencyCode", price.priceCurrencyCode)
                        // Micros are millionths of the currency unit, so 1990000 stands for 1.99
                        // in priceCurrencyCode.
                        pricingPhaseJson.put("priceAmountMicros", price.priceAmountMicros)
                        // recurrenceMode is stored as the library's integer constant, not as a
                        // name.
                        pricingPhaseJson.put("recurrenceMode", price.recurrenceMode)

                        pricingPhaseJsonArray.put(pricingPhaseJson)
                    }
                    offerJson.put("pricingPhases", pricingPhaseJsonArray)

                subscriptionOfferJsonArray.put(offerJson)
            }
        }

        // This key is written even when there are no offers, so readers can always iterate it.
        productJson.put("subscriptionOfferDetails", subscriptionOfferJsonArray)

        productJson
    })

    override fun perform(input: ProductDetails): JSONObject {
        return mapping.perform(input)
    }

    companion object {
        private val TAG = ToProductDetailsJsonMapping::class.java.simpleName
    }
}
