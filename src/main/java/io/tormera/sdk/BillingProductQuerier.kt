/*
 * Declares the two billing queries: product details for typed ids, and purchase history by
 * purchase type. Both share the name queryProductDetails as overloads and declare SdkException.
 */
package io.tormera.sdk

import com.android.billingclient.api.QueryProductDetailsParams

/** Queries the billing library for product details and past purchases. */
internal interface BillingProductQuerier {
    @Throws(SdkException::class)
    suspend fun queryProductDetails(
        typedIds: List<TypedId>,
        productDetailsParams: QueryProductDetailsParams,
    ): IapQueryInfo<com.android.billingclient.api.ProductDetails>

    @Throws(SdkException::class)
    suspend fun queryProductDetails(
        purchaseType: PurchaseType,
    ): IapQueryInfo<com.android.billingclient.api.PurchaseHistoryRecord>

    /**
     * Resolves to the PurchaseType overload, so it returns purchase history records, not product
     * details.
     */
    suspend fun queryPurchaseHistory(purchaseType: PurchaseType) = queryProductDetails(purchaseType)
}

