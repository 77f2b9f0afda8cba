/*
 * Turns the billing client's callback queries into suspend calls. Each method suspends a
 * cancellable coroutine, starts an asynchronous query and resumes it with an IapQueryInfo that
 * pairs the BillingResult with the returned list. One method reads purchase history; the other
 * reads product details.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.suspendCancellableCoroutine

internal class BillingDataSourceImpl(
    private val billingClient: BillingClient,
    private val logger: Logger,
) : BillingProductQuerier {
    /**
     * Despite its name, this overload reads purchase history. CONSUMABLE maps to in-app records
     * and AUTO_RENEWABLE maps to subscription records.
     */
    @Throws(BillingException::class)
    override suspend fun queryProductDetails(
        action: ProductRequest,
    ): IapQueryInfo<PurchaseHistoryRecord> =
        suspendCancellableCoroutine { continuation ->
            logger.d { "[v7] getPurchaseHistory - $action" }
            billingClient.queryPurchaseHistoryAsync(action.toProductType()) { billingResult, productList ->
                logger.d { "[v7] queryPurchaseHistoryAsync - $billingResult, $productList" }
                // A null record list becomes an empty one, so IapQueryInfo always holds a non-null
                // list.
                continuation.resumeSafely(IapQueryInfo(billingResult, productList.orEmpty()))
            }
        }

    @Throws(BillingException::class)
    override suspend fun queryProductDetails(
        products: List<BillingProduct>,
        params: QueryProductDetailsParams,
    ): IapQueryInfo<ProductDetails> =
        suspendCancellableCoroutine { continuation ->
            logger.d { "[v7] queryProductDetails" }
            billingClient.queryProductDetailsAsync(params) { billingResult, productList ->
                logger.d { "[v7] queryProductDetailsAsync - $billingResult, $productList" }
                continuation.resumeSafely(IapQueryInfo(billingResult, productList))
            }
        }
}
