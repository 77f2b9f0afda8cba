// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. The store knows one product of the game (CATALOGUE) and no past purchases, and
// answers unpaid: a purchase flow ends cancelled unless a test itself has set the purchase
// (BillingClient.setTestPurchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BillingClient {
    /** The game's products in the store: the one the stand-in manifest's ad offers. */
    private static final List<ProductDetails> CATALOGUE = Collections.singletonList(
            new ProductDetails("race_coins_100", "100 coins", "A hundred coins for the garage", "$0.99", 990000, "USD"));
    private static Purchase testPurchase;
    private static int testDisconnects;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test calls this: the next purchase flow ends with this purchase (null: cancelled). */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    /** Only a test calls this: the next n connections are lost before they are set up. */
    public static void setTestDisconnects(int n) {
        testDisconnects = n;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored and no Play service is bound, unlike the library, which uses the
        // context to connect to Google Play.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            // Builds even with no listener and without enablePendingPurchases, where the library's
            // build throws IllegalArgumentException.
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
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
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (testDisconnects > 0) {
            testDisconnects--;
            post(stateListener::onBillingServiceDisconnected);
            return;
        }
        ready = true;
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and the params are ignored, and so is whether the client is ready; no
        // purchase screen appears and the result is always OK, where the library answers an
        // unconnected client with SERVICE_DISCONNECTED.
        Purchase purchase = testPurchase;
        testPurchase = null;
        post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "cancelled"), null);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : CATALOGUE) {
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) found.add(details);
            }
        }
        post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener responseListener) {
        post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener responseListener) {
        // The country comes from the device locale, where the library reports the Play account's
        // country.
        post(() -> responseListener.onBillingConfigResponse(result(BillingResponseCode.OK, ""),
                new BillingConfig(Locale.getDefault().getCountry())));
    }
}
