// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    private final int quantity;
    private final List<String> products;

    /** Built only by a test, for BillingClient.setTestPurchase. */
    public Purchase(String orderId, String purchaseToken, long purchaseTime, int purchaseState, int quantity, List<String> products) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.quantity = quantity;
        this.products = products;
    }

    public String getOrderId() { return orderId; }

    public String getPurchaseToken() { return purchaseToken; }

    public long getPurchaseTime() { return purchaseTime; }

    public int getPurchaseState() { return purchaseState; }

    public int getQuantity() { return quantity; }

    public List<String> getProducts() { return products; }
}
