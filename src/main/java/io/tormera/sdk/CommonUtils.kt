/*
 * Decodes Base64 text into a UTF-8 string, and reruns a suspending block with doubling, capped
 * delays until it returns a non-null value.
 */
package io.tormera.sdk

import android.util.Base64
import java.nio.charset.Charset
import kotlinx.coroutines.delay

internal object CommonUtils {
    fun decodeBase64(base64String: String): String? {
        return try {
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)

            String(decodedBytes, Charset.forName("UTF-8"))
        } catch (_: Exception) {
            // Any decode failure, such as malformed Base64, gives null instead of throwing.
            null
        }
    }

    suspend fun retryWithExponentialBackoff(
        logger: Logger,
        retries: Int,
        initialDelay: Long,
        maxDelay: Long,
        block: suspend () -> String?
    ): String? {
        var currentDelay = initialDelay

        // When retries is zero or negative, no attempt runs and the function returns null.
        repeat(retries) { attempt ->
            logger.debug("retryWithExponentialBackoff - retry $attempt")

            val result = block()

            if (result != null) {
                return result
            }

            // No wait follows the last attempt, so with retries 3 the block runs three times and
            // sleeps only twice.
            if (attempt == retries - 1) {
                logger.debug("retryWithExponentialBackoff - all retries failed")
                return null
            }

            logger.debug("retryWithExponentialBackoff - next retry in $currentDelay ms")

            delay(currentDelay)

            // With initialDelay 500 and maxDelay 1500, the waits are 500, then 1000, then 1500,
            // because 2000 is capped.
            currentDelay = (currentDelay * 2).coerceAtMost(maxDelay)
        }

        return null
    }
}
