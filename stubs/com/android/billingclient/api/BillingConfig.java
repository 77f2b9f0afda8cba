// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. The store knows no products and no past purchases and answers unpaid: a purchase
// flow ends cancelled unless a test itself has set the purchase (BillingClient.setTestPurchase).
package com.android.billingclient.api;

public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) { this.countryCode = countryCode; }

    public String getCountryCode() { return countryCode; }
}
