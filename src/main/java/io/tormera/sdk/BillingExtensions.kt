/*
 * Maps billing results and SDK request kinds onto billing library concepts.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * Only the four listed codes count as retryable; any other code, OK included, gives false.
 */
internal fun BillingResult.isRetryableResponse() =
    responseCode in listOf(
        BillingClient.BillingResponseCode.ERROR,
        BillingClient.BillingResponseCode.NETWORK_ERROR,
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
    )

fun ProductRequest.toProductType() = when (this) {
    ProductRequest.CONSUMABLE -> BillingClient.ProductType.INAPP
    ProductRequest.AUTO_RENEWABLE -> BillingClient.ProductType.SUBS
}
