// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. The store knows no products and no past purchases and answers unpaid: a purchase
// flow ends cancelled unless a test itself has set the purchase (BillingClient.setTestPurchase).
package com.android.billingclient.api;

public final class GetBillingConfigParams {
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public GetBillingConfigParams build() { return new GetBillingConfigParams(); }
    }
}
