package io.tormera.sdk

import kotlinx.coroutines.delay

/**
 * Runs block until it gives a value, at most maxRetries times, waiting baseDelayMs, then twice as
 * long each time up to maxDelayMs. Null when every try gave null.
 */
internal suspend fun <T> ExponentialRetryExecutor(
    maxRetries: Int,
    baseDelayMs: Long,
    maxDelayMs: Long,
    logger: Logger,
    block: suspend () -> T?,
): T? {
    var delayMs = baseDelayMs
    repeat(maxRetries) { attempt ->
        block()?.let { return it }
        logger.v { "retry ${attempt + 1} of $maxRetries in $delayMs ms" }
        delay(delayMs)
        delayMs = minOf(delayMs * 2, maxDelayMs)
    }
    return null
}
