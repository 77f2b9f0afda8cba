/*
 * Runs one in-app purchase as a suspending call over state held on InAppPurchaseManager. The
 * connected flag lets only one purchase run at a time. The caller that gets through stores its
 * callback and product on the manager, tracks purchase_initiated, looks up product details and
 * launches the billing flow. Each failure it detects is tracked as a purchase_failed event with a
 * reason and returned as MonetizationResult.Error, and the finally block releases the shared state
 * whatever the outcome.
 */
package io.tormera.sdk

import android.app.Activity
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.suspendCancellableCoroutine

internal class InAppPurchaseCoroutine(
    private val manager2: InAppPurchaseManager,
    private val request: LoadedProduct,
    private val callback: (AnalyticEventMeta) -> Unit,
    private val activity: Activity
) {
    suspend fun run(): MonetizationResult {
        // Another purchase owns the shared state, so it is left untouched here
        if (manager2.connected.getAndSet(true)) {
            val purchaseData = manager2.createPurchaseDataForItem(request)
            val details = purchaseData.toAnalyticsMap() + mapOf(
                "reason" to "already_in_progress",
                "detailed_reason" to ""
            )
            val event = AnalyticsEvent(
                name = "purchase_failed",
                extras = details
            )
            manager2.trackEvent(event)
            return MonetizationResult.Error("Purchase already in progress")
        }
        // These are set before the billing flow launches and cleared again in reset.
        manager2.eventListener = callback
        manager2.pendingProduct = request

        // Track Purchase Initiated Event
        manager2.createPurchaseData(request.id, request.type).run {
            val analyticsEvent = AnalyticsEvent(
                name = "purchase_initiated",
                extras = toAnalyticsMap()
            )

            manager2.trackEvent(analyticsEvent)
        }

        return try {
            purchase()
        } catch (exception: Exception) {
            manager2.logger.d("makeInAppPurchase - exception - productId = ${request.id}")
            // A null exception message is reported as Unknown error in both the tracked event and
            // the returned result.
            val reason = exception.message ?: "Unknown error"

            val purchaseData = manager2.createPurchaseDataForItem(request)
            val details = purchaseData.toAnalyticsMap() + mapOf(
                "reason" to "purchase_exception",
                "detailed_reason" to reason
            )
            val event = AnalyticsEvent(
                name = "purchase_failed",
                extras = details
            )
            manager2.trackEvent(event)

            MonetizationResult.Error(reason)
        } finally {
            // This runs after success, error or cancellation, so a later purchase can pass the
            // connected check.
            reset()
        }
    }

    private suspend fun purchase(): MonetizationResult {
        val productDetails =
            manager2.purchaseRepository.getProductDetails(request) ?: return run {
                val purchaseData = manager2.createPurchaseDataForItem(request)
                val details = purchaseData.toAnalyticsMap() + mapOf(
                    "reason" to "purchase_details_missing",
                    "detailed_reason" to ""
                )
                val event = AnalyticsEvent(
                    name = "purchase_failed",
                    extras = details
                )
                manager2.trackEvent(event)
                MonetizationResult.Error("Purchase details missing")
            }
        val billingResult = manager2.billingConnector.launchBillingFlow(
            activity = activity,
            productDetails = productDetails,
            offerToken = request.offerToken
        )

        // Any response code other than OK is turned into a result by handlePurchaseState instead
        // of waiting.
        return if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            manager2.handlePurchaseState(
                result = billingResult,
                productId = request.id,
                type = request.type
            )
        } else {
            manager2.logger.d("makeInAppPurchase - success - productId = ${request.id}")
            // On OK the coroutine suspends with its continuation stored in purchaseResultSink, and
            // run returns only once that continuation is resumed.
            suspendCancellableCoroutine<MonetizationResult> { cont ->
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
