/*
 * Wraps a billing library client so that the rest of the SDK can connect, query product details
 * and purchase history, and start purchase flows. reconnect starts the connection and hands each
 * setup or disconnect result to the caller's block. It then passes that result to
 * retryConnectionAfterError, which may launch another reconnect until the attempt limit is
 * reached. Queries go through the swappable historyFetcher querier, and flows go through
 * billingClient, so both must be assigned first or the calls throw SdkException. Purchase updates
 * from the library are forwarded to the PurchaseHandler on the IO dispatcher.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@StabilityInferred(parameters = 0)
internal class BillingClientWrapper(
    val context: Context,
    val breathMonitor: BreathMonitor,
    private val listener: PurchaseHandler,
    private val analytics: AdSession,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PurchasesUpdatedListener {

    companion object {
        /**
         * Caps how many automatic reconnects retryConnectionAfterError schedules before it gives
         * up and resets the counter.
         */
        private const val MAX_BILLING_RECONNECT_ATTEMPTS = 3
    }

    var purchaseFlowCallback: CallbackRegistry.Registration? = null

    /**
     * Must be assigned before reconnect or launchPurchaseFlow, or they report status -34 or throw
     * SdkException.
     */
    var billingClient: BillingClient? = null

    /**
     * Backing store shared by historyFetcher, fetchProductDetails and fetchPurchaseHistory; while
     * it is null, both fetches throw.
     */
    private var purchaseDataSource : BillingProductQuerier? = null

    /** The querier of the billing library's version: product details and past purchases. */
    var historyFetcher: BillingProductQuerier?
        get() = purchaseDataSource
        set(value) {
            purchaseDataSource = value
        }

    var breathSubscription: Registration? = null

    /**
     * Counts scheduled retries; it is reset to 0 whenever a result is not retried, including a
     * successful connection.
     */
    var reconnectAttempts = 0

    private val maxReconnectAttempts = MAX_BILLING_RECONNECT_ATTEMPTS

    /**
     * True from the moment a retry is scheduled until a result stops the retry chain.
     */
    val isReconnecting = AtomicBoolean(false)

    /** Connects the client and waits for the first answer. */
    suspend fun awaitConnection(block: suspend (ReconnectionResult) -> Unit) = reconnect(block)

    suspend fun queryPurchaseHistory(purchaseType: PurchaseType) = fetchPurchaseHistory(purchaseType)

    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails, offerToken: String?) =
        launchPurchaseFlow(activity, productDetails, offerToken)

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Moves the handler call off the billing callback thread; the null purchases list the
        // library may send is passed through unchanged.
        CoroutineScope(ioDispatcher).launch {
            listener.onPurchasesUpdated(result, purchases)
        }
    }

    private fun retryConnectionAfterError(
        result: ReconnectionResult,
        block: suspend (ReconnectionResult) -> Unit
    ) {
        logger.logDebug(
            "maybeRetryBillingServiceConnectionAsync - result = $result"
        )

        // Transient failures (including the service disconnect code -33) are worth another attempt
        val shouldRetryWithLeastPossibleTime = result.statusCode in setOf(
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.NETWORK_ERROR,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.ERROR,
            -33
        )
        // With a limit of 3, results arriving at counts 0, 1 and 2 each schedule a retry, so the
        // fourth retryable failure in a row stops the chain.
        val canRetry = reconnectAttempts < maxReconnectAttempts

        when {
            shouldRetryWithLeastPossibleTime && canRetry -> {
                isReconnecting.set(true)
                // The retry is launched without being awaited, so the current reconnect still
                // resumes with its own result while the next attempt runs separately.
                reconnectAttempts++

                CoroutineScope(ioDispatcher).launch {
                    reconnect(block)
                }
            }

            else -> {
                logger.logDebug(
                    "maybeRetryBillingServiceConnectionAsync - stop reconnection"
                )
                // A non-retryable code such as OK lands here too, so a success also clears the
                // counter for later failures.
                reconnectAttempts = 0
                isReconnecting.set(false)
            }
        }
    }

    suspend fun fetchProductDetails(
        decodedIds: List<TypedId>
    ): IapQueryInfo<ProductDetails> {

        val source = purchaseDataSource

        // Each TypedId becomes one product entry carrying its id and its type mapped through
        // toProductType.
        val products = decodedIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it.id)
                .setProductType(it.type.toProductType())
                .build()
        }

        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        // The querier is read once into source, so a change to historyFetcher during this call
        // does not affect it.
        return source?.queryProductDetails(
            decodedIds, queryParams
        ) ?: throw SdkException("Client not initialized")
    }


    suspend fun fetchPurchaseHistory(purchaseType: PurchaseType): IapQueryInfo<com.android.billingclient.api.PurchaseHistoryRecord> {
        return purchaseDataSource?.queryPurchaseHistory(purchaseType)
            ?: throw SdkException("Client not initialized")
    }



    fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String?
    ): BillingResult {
        if(billingClient == null) {
            throw SdkException("Client not initialized")
        }

        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)

        // The offer token is applied only to subscriptions; for other product types, or when it is
        // null, it is ignored.
        if (productDetails.productType == BillingClient.ProductType.SUBS && offerToken != null) {
            productDetailsParams.setOfferToken(offerToken)
        }

        val finalParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams.build()))
            .build()

        // The null check above and this read are separate accesses to a mutable property.
        return billingClient!!.launchBillingFlow(activity, finalParams)
    }

    suspend fun reconnect(block: suspend (ReconnectionResult) -> Unit): ReconnectionResult {
        // Suspends until the first setup or disconnect answer, or an immediate failure; the codes
        // -34 (no client), -35 (exception) and -33 (disconnect) mark failures that come from this
        // code rather than from the library.
        return suspendCancellableCoroutine { continuation ->
            logger.logDebug(
                "reconnect - attempt = $reconnectAttempts"
            )
            try {
                val client = billingClient
                if (client == null) {
                    resumeSafely(
                        continuation,
                        ReconnectionResult(
                            connectionState = ConnectionState.ON_CONNECTION_FAILED,
                            statusCode = -34,
                            msg = "Client not initialized"
                        )
                    )
                    return@suspendCancellableCoroutine
                }

                client.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        CoroutineScope(ioDispatcher).launch {

                            logger.logDebug(
                                "reconnect - onBillingSetupFinished = $billingResult"
                            )

                            // Only response code OK counts as connected; every other code is
                            // reported as a failed connection but keeps its original status code.
                            val isConnectedResponse = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                                ConnectionState.ON_CONNECTED else ConnectionState.ON_CONNECTION_FAILED

                            val response = ReconnectionResult(
                                connectionState = isConnectedResponse,
                                statusCode = billingResult.responseCode,
                                msg = billingResult.debugMessage
                            )

                            // The caller sees the result first, then a retry may be scheduled, and
                            // only then does the awaiting coroutine resume.
                            block(response)
                            retryConnectionAfterError(response, block)
                            resumeSafely(continuation, response)
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        CoroutineScope(ioDispatcher).launch {
                            logger.logDebug("reconnect - onBillingDisconnected")

                            val errorResponse = ReconnectionResult(
                                connectionState = ConnectionState.ON_CONNECTION_FAILED,
                                statusCode = -33,
                                msg = "Billing service disconnected"
                            )

                            // Schedule another connection attempt if the result allows it
                            retryConnectionAfterError(errorResponse, block)
                            // Unlike setup, the retry decision here comes before the block is told
                            // about the disconnect.
                            block(errorResponse)
                            resumeSafely(continuation, errorResponse)
                        }
                    }
                })
            } catch (e: Exception) {
                // An exception thrown while starting the connection is reported through showAd as
                // a purchase_client_failed event with its message, or an empty string if the
                // message is null, before the caller resumes with status -35.
                analytics.showAd(
                    AnalyticEventMeta(
                        name = "purchase_client_failed",
                        payload = mapOf(
                            "reason" to "failed_to_connect",
                            "detailed_reason" to (e.message ?: "")
                        )
                    )
                )

                resumeSafely(
                    continuation,
                    ReconnectionResult(
                        connectionState = ConnectionState.ON_CONNECTION_FAILED,
                        statusCode = -35,
                        msg = "Client error: ${e.message}"
                    )
                )
            }
        }
    }

}
