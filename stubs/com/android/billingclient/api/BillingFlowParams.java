// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. The store knows no products and no past purchases and answers unpaid: a purchase
// flow ends cancelled unless a test itself has set the purchase (BillingClient.setTestPurchase).
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private List<ProductDetailsParams> productDetailsParamsList;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public BillingFlowParams build() { return params; }
    }

    public static final class ProductDetailsParams {
        private ProductDetails productDetails;
        private String offerToken;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) { params.productDetails = productDetails; return this; }

            public Builder setOfferToken(String offerToken) { params.offerToken = offerToken; return this; }

            public ProductDetailsParams build() { return params; }
        }
    }
}
