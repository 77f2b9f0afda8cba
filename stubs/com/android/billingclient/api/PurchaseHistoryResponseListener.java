// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. The store knows no products and no past purchases and answers unpaid: a purchase
// flow ends cancelled unless a test itself has set the purchase (BillingClient.setTestPurchase).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
