// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class PurchaseHistoryRecord {
    private final String purchaseToken;
    private final long purchaseTime;
    private final int quantity;
    private final List<String> products;

    public PurchaseHistoryRecord(String purchaseToken, long purchaseTime, int quantity, List<String> products) {
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.quantity = quantity;
        this.products = products;
    }

    public String getPurchaseToken() { return purchaseToken; }

    public long getPurchaseTime() { return purchaseTime; }

    public int getQuantity() { return quantity; }

    public List<String> getProducts() { return products; }
}
