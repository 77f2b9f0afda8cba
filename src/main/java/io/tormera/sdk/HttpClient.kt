/*
 * Runs the request block up to retries times and retries only on SdkException. Each retry waits a
 * doubling delay capped at maxDelayMillis, and the last failure is rethrown.
 */
package io.tormera.sdk

import kotlinx.coroutines.delay

internal suspend fun <T> HttpClient.retryWithExponentialBackoff(
    logger: Logger,
    retries: Int,
    initialDelayMillis: Long,
    maxDelayMillis: Long,
    block: suspend HttpClient.() -> T?
): T? {
    // If retries is zero the loop never runs, and the function ends in the IllegalStateException
    // below.
    var delayMillis = initialDelayMillis

    repeat(retries) { retryCount ->
        try {
            logger.v { "Try to execute some request..." }
            return block()
        } catch (e: SdkException) {
            if (retryCount == retries - 1) {
                logger.v { "All retries failed. SDK will work in offline mode" }
                throw e
            } else {
                logger.v { "Retry failed ${retryCount + 1} times. Delaying for $delayMillis ms. Err msg: ${e.message}" }
                delay(delayMillis)
                // Example: an initial 500 and a max of 3000 give waits of 500, 1000, 2000, then
                // 3000.
                delayMillis = minOf(delayMillis * 2, maxDelayMillis) // Exponential backoff
            }
        }
    }

    // This code should never be reached
    throw IllegalStateException("Unreachable code: retries exhausted without success.")
}
