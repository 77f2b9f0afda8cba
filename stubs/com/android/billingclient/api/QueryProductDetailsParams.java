// Stand-in for Google Play Billing (an outside billing service, not rebuilt here): only the members
// the SDK calls. See BillingClient.
package com.android.billingclient.api;

import java.util.List;

/**
 * Product.Builder.build() checks nothing, so a product with no id or type builds here, whereas
 * Play Billing's builder throws.
 */
public final class QueryProductDetailsParams {
    List<Product> productList;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) { params.productList = list; return this; }

        public QueryProductDetailsParams build() { return params; }
    }

    public static final class Product {
        String productId;
        String productType;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String productId) { product.productId = productId; return this; }

            public Builder setProductType(String productType) { product.productType = productType; return this; }

            public Product build() { return product; }
        }
    }
}
