/* Stand-in for the Google Play Billing library, whose Play billing service these machines lack: only the members the app calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A client of the stand-in's store (StandInStore); every answer comes later on the main looper. */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This build accepts a missing listener, whereas Play Billing's build throws
         * IllegalArgumentException when no purchases-updated listener is set.
         */
        public BillingClient build() {
            return new BillingClient(new StandInStore(context), listener);
        }
    }

    private final StandInStore store;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(StandInStore store, PurchasesUpdatedListener listener) {
        this.store = store;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Ready at once and always OK here; Play Billing first binds to the Play service and may
        // report an error or call onBillingServiceDisconnected, which this stub never does.
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            post(() -> responseListener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = store.productDetails(params.productList);
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            post(() -> responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = store.purchases(params.productType);
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * The flow ends through the PurchasesUpdatedListener: USER_CANCELED, unless a test has set the
     * next flow to pay (StandInStore.payNextFlow); then the purchase is recorded and reported.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        // Only the first product is used, and the activity and offer token are ignored; Play shows
        // its own purchase screen for the chosen offer.
        ProductDetails productDetails = params.productDetailsParamsList.get(0).productDetails;
        if (StandInStore.takePayment()) {
            Purchase purchase = store.record(productDetails.getProductId());
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        } else {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The user left the flow"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = ready ? found(store.consume(params.purchaseToken)) : disconnected();
        post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = ready ? found(store.acknowledge(params.purchaseToken)) : disconnected();
        post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult found(boolean found) {
        return found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
