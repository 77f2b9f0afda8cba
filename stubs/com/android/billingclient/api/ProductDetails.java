// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private String productId;
    private String productType;
    private String name;
    private String description;
    private OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private List<SubscriptionOfferDetails> subscriptionOfferDetails;

    /** A one-time product of the store's catalogue (BillingClient). */
    ProductDetails(String productId, String name, String description, String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
        // The fields are set from the arguments and the type is always one-time, unlike the
        // library, which reads each product, subscriptions included, from the store's JSON.
        this.productId = productId;
        this.productType = BillingClient.ProductType.INAPP;
        this.name = name;
        this.description = description;
        oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails();
        oneTimePurchaseOfferDetails.formattedPrice = formattedPrice;
        oneTimePurchaseOfferDetails.priceAmountMicros = priceAmountMicros;
        oneTimePurchaseOfferDetails.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTimePurchaseOfferDetails; }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return subscriptionOfferDetails; }

    public static final class OneTimePurchaseOfferDetails {
        private String formattedPrice;
        private String priceCurrencyCode;
        private long priceAmountMicros;

        public String getFormattedPrice() { return formattedPrice; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }

        public long getPriceAmountMicros() { return priceAmountMicros; }
    }

    public static final class SubscriptionOfferDetails {
        private String offerToken;
        private PricingPhases pricingPhases;

        public String getOfferToken() { return offerToken; }

        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    public static final class PricingPhases {
        private List<PricingPhase> pricingPhaseList;

        public List<PricingPhase> getPricingPhaseList() { return pricingPhaseList; }
    }

    public static final class PricingPhase {
        private String formattedPrice;
        private String priceCurrencyCode;
        private long priceAmountMicros;

        public String getFormattedPrice() { return formattedPrice; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }

        public long getPriceAmountMicros() { return priceAmountMicros; }
    }
}
