/* Stand-in for the Google Play Billing library, whose Play billing service these machines lack: only the members the app calls. */
package com.android.billingclient.api;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's store: its catalogue is the plain data in catalogue.json beside this file, and
 * the purchases it records are kept in the app's preferences. It answers unpaid: a billing flow
 * pays only after a test's own call to payNextFlow.
 */
public final class StandInStore {

    private static volatile boolean payNextFlow;

    private final Context context;
    private final SharedPreferences prefs;

    StandInStore(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("play_billing_stand_in", Context.MODE_PRIVATE);
    }

    /** For tests only: the next billing flow pays instead of ending USER_CANCELED. */
    public static void payNextFlow() {
        payNextFlow = true;
    }

    static boolean takePayment() {
        boolean pays = payNextFlow;
        payNextFlow = false;
        return pays;
    }

    /** The catalogue's products that match a requested id and type, with titles as Play gives them. */
    List<ProductDetails> productDetails(List<QueryProductDetailsParams.Product> requested) {
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        List<ProductDetails> details = new ArrayList<>();
        JSONArray catalogue = catalogue();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject entry = catalogue.optJSONObject(i);
            for (QueryProductDetailsParams.Product product : requested) {
                if (product.productId.equals(entry.optString("productId")) && product.productType.equals(entry.optString("type"))) {
                    details.add(new ProductDetails(entry, appName));
                }
            }
        }
        return details;
    }

    synchronized List<Purchase> purchases(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        JSONArray recorded = recorded();
        for (int i = 0; i < recorded.length(); i++) {
            Purchase purchase = new Purchase(recorded.optString(i), "");
            if (productType.equals(typeOf(purchase.productId()))) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    synchronized Purchase record(String productId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            // Every recorded purchase is PURCHASED at once; Play can also report PENDING
            // purchases, which this store never makes.
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            // Play refunds a purchase left unacknowledged for three days; nothing here ever
            // expires or revokes one.
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Purchases live in this app's preferences, so clearing the app's data removes them,
        // unlike Play, which keeps them with the user's account.
        store(recorded().put(json.toString()));
        return new Purchase(json.toString(), "");
    }

    /** A consumed purchase is gone, so the product can be bought again. */
    synchronized boolean consume(String purchaseToken) {
        JSONArray recorded = recorded();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < recorded.length(); i++) {
            if (!purchaseToken.equals(new Purchase(recorded.optString(i), "").getPurchaseToken())) {
                kept.put(recorded.optString(i));
            }
        }
        store(kept);
        return kept.length() < recorded.length();
    }

    synchronized boolean acknowledge(String purchaseToken) {
        JSONArray recorded = recorded();
        for (int i = 0; i < recorded.length(); i++) {
            try {
                JSONObject json = new JSONObject(recorded.optString(i));
                if (purchaseToken.equals(json.optString("purchaseToken"))) {
                    recorded.put(i, json.put("acknowledged", true).toString());
                    store(recorded);
                    return true;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    private String typeOf(String productId) {
        JSONArray catalogue = catalogue();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject entry = catalogue.optJSONObject(i);
            if (productId.equals(entry.optString("productId"))) {
                return entry.optString("type");
            }
        }
        return "";
    }

    private JSONArray recorded() {
        try {
            return new JSONArray(prefs.getString("purchases", "[]"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void store(JSONArray recorded) {
        prefs.edit().putString("purchases", recorded.toString()).apply();
    }

    private static JSONArray catalogue() {
        try (InputStream in = StandInStore.class.getResourceAsStream("catalogue.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("catalogue.json could not be read", e);
        }
    }
}
