/* Stand-in for the Google Play Billing library, whose Play billing service these machines lack: only the members the app calls. */
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/** A catalogue entry (see catalogue.json) as Play describes a product. */
public final class ProductDetails {

    private final JSONObject entry;
    private final String appName;

    ProductDetails(JSONObject entry, String appName) {
        this.entry = entry;
        this.appName = appName;
    }

    public String getProductId() {
        return entry.optString("productId");
    }

    public String getProductType() {
        return entry.optString("type");
    }

    public String getName() {
        return entry.optString("name");
    }

    /** As Play gives it: "Name (App name)". */
    public String getTitle() {
        return getName() + " (" + appName + ")";
    }

    public String getDescription() {
        return entry.optString("description");
    }

    /** Only one-time products have one. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return entry.has("priceMicros") ? new OneTimePurchaseOfferDetails(entry) : null;
    }

    /** Only subscriptions have them. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = entry.optJSONArray("offers");
        if (offers == null) {
            return null;
        }
        List<SubscriptionOfferDetails> details = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            details.add(new SubscriptionOfferDetails(getProductId(), offers.optJSONObject(i)));
        }
        return details;
    }

    @Override
    public String toString() {
        return "ProductDetails{" + entry + "}";
    }

    static String format(long priceMicros, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currency));
        // Formats in the US locale, so 990000 micros in USD gives $0.99; Play supplies the
        // formatted price itself, localised for the user.
        return format.format(BigDecimal.valueOf(priceMicros, 6));
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) {
            this.json = json;
        }

        public String getFormattedPrice() {
            return format(getPriceAmountMicros(), getPriceCurrencyCode());
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceMicros");
        }

        public String getPriceCurrencyCode() {
            return json.optString("currency");
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String productId;
        private final JSONObject offer;

        SubscriptionOfferDetails(String productId, JSONObject offer) {
            this.productId = productId;
            this.offer = offer;
        }

        /** Null for a base plan without an offer. */
        public String getOfferId() {
            return offer.isNull("offerId") ? null : offer.optString("offerId");
        }

        public String getOfferToken() {
            // Built here from the product, base plan and offer ids; Play issues an opaque token of
            // its own instead.
            return productId + "/" + getBasePlanId() + "/" + offer.optString("offerId");
        }

        public String getBasePlanId() {
            return offer.optString("basePlanId");
        }

        public List<String> getOfferTags() {
            List<String> tags = new ArrayList<>();
            JSONArray json = offer.optJSONArray("offerTags");
            for (int i = 0; json != null && i < json.length(); i++) {
                tags.add(json.optString(i));
            }
            return tags;
        }

        public PricingPhases getPricingPhases() {
            List<PricingPhase> phases = new ArrayList<>();
            JSONArray json = offer.optJSONArray("phases");
            for (int i = 0; json != null && i < json.length(); i++) {
                phases.add(new PricingPhase(json.optJSONObject(i)));
            }
            return new PricingPhases(phases);
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final JSONObject json;

        PricingPhase(JSONObject json) {
            this.json = json;
        }

        public String getBillingPeriod() {
            return json.optString("billingPeriod");
        }

        /** "Free" for a free phase, as Play shows it. */
        public String getFormattedPrice() {
            return getPriceAmountMicros() == 0 ? "Free" : format(getPriceAmountMicros(), getPriceCurrencyCode());
        }

        public int getBillingCycleCount() {
            return json.optInt("billingCycleCount");
        }

        public String getPriceCurrencyCode() {
            return json.optString("currency");
        }

        public long getPriceAmountMicros() {
            return json.optLong("priceMicros");
        }

        public int getRecurrenceMode() {
            return json.optInt("recurrenceMode");
        }
    }
}
