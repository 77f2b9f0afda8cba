/*
 * Serves billing product queries against a BillingClient. The purchase history query never
 * contacts the client and answers at once with a built result and an empty list. The product
 * details query suspends and finds queryProductDetailsAsync on the client's runtime class by
 * reflection. It passes that method a java.lang.reflect.Proxy standing in for
 * ProductDetailsResponseListener. When the client calls back, the proxy reads the details list
 * reflectively and resumes the coroutine with it.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.lang.reflect.Proxy

internal class ActivePurchasesHistoryFetcher(
    private val billingClient: BillingClient,
    private val logger: TagLogger
): BillingProductQuerier {
    override suspend fun queryProductDetails(purchaseType: PurchaseType): IapQueryInfo<PurchaseHistoryRecord> {
        logger.d { "[v8] getPurchaseHistory - $purchaseType" }

        // Purchase history is not queried; a result with a custom error code and no items is returned
        val dummyBillingResult = BillingResult.newBuilder()
            .setResponseCode(-36)
            .apply {
                setDebugMessage("Billing version 8")
            }
            .build()

        return IapQueryInfo(dummyBillingResult, emptyList())
    }

    override suspend fun queryProductDetails(
        productList: List<Product>,
        productParams: QueryProductDetailsParams
    ): IapQueryInfo<ProductDetails> = suspendCancellableCoroutine { cont ->
        logger.d { "[v7] queryProductDetails - $productList" }

        // getMethod needs a public method with exactly these two parameter types; if the client's
        // class has none, it throws NoSuchMethodException and the query fails with it.
        val queryProductDetailsAsync = billingClient.javaClass.getMethod(
            "queryProductDetailsAsync",
            QueryProductDetailsParams::class.java,
            ProductDetailsResponseListener::class.java
        )

        val productDetailsResponseListener =
            createProductDetailsListener(cont)
        // The call returns at once; the coroutine stays suspended until the proxy receives
        // onProductDetailsResponse.
        queryProductDetailsAsync.invoke(
            billingClient,
            productParams,
            productDetailsResponseListener
        )

        Unit
    }

    private fun createProductDetailsListener(cont: CancellableContinuation<IapQueryInfo<ProductDetails>>): Any {
        val productDetailsResponseListener = Proxy.newProxyInstance(
            ActivePurchasesHistoryFetcher::class.java.classLoader,
            arrayOf(ProductDetailsResponseListener::class.java)
        ) { _, method, args ->
            if (method.name == "onProductDetailsResponse") {

                val billingResult = args[0] as BillingResult
                // The second argument stays untyped, and getProductDetailsList is looked up on its
                // runtime class.
                val responseList = args[1]

                val productDetailsList =
                    responseList.javaClass.getMethod("getProductDetailsList")
                        .invoke(responseList) as List<*>

                // mapNotNull with a safe cast drops null entries and any element that is not a
                // ProductDetails.
                cont.resumeSafely(IapQueryInfo(billingResult, productDetailsList.mapNotNull { it as? ProductDetails }))
            }
            null
        }
        return productDetailsResponseListener
    }
}
