package io.tormera.sdk

import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.launch

/** A product by id and type, under the names the billing code gives it. */
typealias TypedId = Product
typealias BillingProduct = Product
typealias ProductRequest = PurchaseType
internal typealias LoadedProduct = ProductDetails
internal typealias PastPurchase = PurchaseData
internal typealias InAppPurchaseClient = BillingClientWrapper
internal typealias LegacyPurchaseHistoryFetcher = BillingDataSourceImpl
internal typealias ConnectionEvent = ReconnectionResult
typealias CachedBillingConfig = BillingConfig
internal typealias BillingConfigCallback = BillingConfigListener

/** Whether the billing library is connected. */
enum class ConnectionState {
    ON_CONNECTED,
    ON_CONNECTION_FAILED,
}

class BillingException(message: String) : Exception(message)

class ProductDetailsException(message: String) : Exception(message)

internal fun isRetryableResponse(result: BillingResult) = result.isRetryableResponse()

internal object PurchaseMapper {
    fun toProductPricing(details: com.android.billingclient.api.ProductDetails) = details.toProductPricing()
    fun toPurchaseDetails(purchase: com.android.billingclient.api.Purchase, details: com.android.billingclient.api.ProductDetails) =
        purchase.toPurchaseDetails(details)
}

/**
 * Reconnects the billing client when the device is online again and the client is not connected.
 */
internal class ConnectionStateListener(
    private val client: InAppPurchaseClient,
    private val onConnectionEvent: suspend (ConnectionEvent) -> Unit,
) : (BreathState) -> Unit {
    override fun invoke(state: BreathState) {
        if (state.network.connected && client.billingClient?.isReady != true && !client.isReconnecting.get()) {
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch { client.reconnect(onConnectionEvent) }
        }
    }
}
