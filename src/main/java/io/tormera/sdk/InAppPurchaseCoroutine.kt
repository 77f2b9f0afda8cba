package io.tormera.sdk

import android.app.Activity
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs one purchase at a time, using state shared on manager2.
 */
internal class InAppPurchaseCoroutine(
    private val manager2: InAppPurchaseManager,
    private val request: Product,
    private val callback: ClickAction,
    private val activity: Activity
) {
    suspend fun run(): PurchaseResult {
        // Another purchase owns the shared state, so it is left untouched here
        if (manager2.connected.getAndSet(true)) {
            val purchaseData = manager2.createPurchaseDataForItem(request)
            val details = purchaseData.toAnalyticsMap() + mapOf(
                "reason" to "already_in_progress",
                "detailed_reason" to ""
            )
            val event = AnalyticsEvent(
                eventType = "purchase_failed",
                details = details
            )
            manager2.trackEvent(event)
            return PurchaseResult.ResultFailure("Purchase already in progress")
        }
        // Set before billing starts so that results delivered through manager2 find this listener
        // and product.
        manager2.eventListener = callback
        manager2.pendingProduct = request

        // Track Purchase Initiated Event
        manager2.createPurchaseData(request.id, request.type).run {
            val analyticsEvent = AnalyticsEvent(
                eventType = "purchase_initiated",
                details = toAnalyticsMap()
            )

            manager2.trackEvent(analyticsEvent)
        }

        // Exceptions become a tracked purchase_failed result instead of propagating to the caller.
        return try {
            purchase()
        } catch (exception: Exception) {
            manager2.logger.d("makeInAppPurchase - exception - productId = ${request.id}")
            val reason = exception.message ?: "Unknown error"

            val purchaseData = manager2.createPurchaseDataForItem(request)
            val details = purchaseData.toAnalyticsMap() + mapOf(
                "reason" to "purchase_exception",
                "detailed_reason" to reason
            )
            val event = AnalyticsEvent(
                eventType = "purchase_failed",
                details = details
            )
            manager2.trackEvent(event)

            PurchaseResult.ResultFailure(reason)
        } finally {
            // Runs on success, failure and cancellation, freeing the flag for the next purchase.
            reset()
        }
    }

    private suspend fun purchase(): PurchaseResult {
        val productDetails =
            manager2.purchaseRepository.getProductDetailsForProduct(request) ?: return run {
                val purchaseData = manager2.createPurchaseDataForItem(request)
                val details = purchaseData.toAnalyticsMap() + mapOf(
                    "reason" to "purchase_details_missing",
                    "detailed_reason" to ""
                )
                val event = AnalyticsEvent(
                    eventType = "purchase_failed",
                    details = details
                )
                manager2.trackEvent(event)
                PurchaseResult.ResultFailure("Purchase details missing")
            }
        val billingResult = manager2.billingConnector.launchBillingFlow(
            activity = activity,
            productDetails = productDetails,
            offerToken = request.offerToken
        )

        // A non-OK launch is resolved at once; OK only means the flow opened and the outcome
        // arrives later.
        return if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            manager2.handlePurchaseState(
                billingResult = billingResult,
                productId = request.id,
                type = request.type
            )
        } else {
            manager2.logger.d("makeInAppPurchase - success - productId = ${request.id}")
            // Suspends until the stored continuation is resumed, so reset waits for the real
            // purchase outcome.
            suspendCancellableCoroutine<PurchaseResult> { cont ->
                manager2.purchaseResultSink = cont
            }
        }
    }

    private fun reset() {
        manager2.eventListener = null
        manager2.pendingProduct = null
        manager2.connected.set(false)
    }
}
