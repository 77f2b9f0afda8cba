/*
 * Suspend wrapper that refreshes the billing config cache from the purchase client.
 */
package io.tormera.sdk

class  BillingConfigCacheUpdateCoroutine(
    private val cache: BillingConfigCache,
    private val config: InAppPurchaseClient,
) {
    suspend fun run() {
        cache.updateCache(config)
    }
}
