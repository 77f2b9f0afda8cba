/*
 * Waits an exponential backoff, then asks the purchase client to reconnect, passing the stored
 * callback.
 */
package io.tormera.sdk

import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.delay

class BillingRetryCoroutine(
    private val client: InAppPurchaseClient,
    private val block: (Any?, Any?) -> Unit
) {

    suspend fun retry() {
        // Exponential backoff, capped at 64 seconds
        val delayMillis = min(2f.pow(client.reconnectAttempts),  64f).toLong() * 1_000
        // With 3 attempts the wait is 2^3 = 8 s; from 6 attempts on it stays at 64 s.
        delay(delayMillis)
        client.reconnect(block)
    }
}
