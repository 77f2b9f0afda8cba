/*
 * Retries the file read with exponential backoff, then saves any id it finds to persistent storage
 * and to the integration's in-memory cache.
 */
package io.tormera.sdk

internal class AdjustIdReader(
    private val integration: AdjustIntegration,
) {

    suspend fun read() {
        val adjustId: String? = ExponentialRetryExecutor<String>(
            maxRetries = 10,
            baseDelayMs = 100,
            maxDelayMs = 2000,
            logger = integration.logger
        ) {
            AdjustIdFileReader(integration).run { readAdid() }
        }


        // A null result after the retries leaves both storage and cache unchanged.
        adjustId?.let {
            integration.logger.log("ID read successfully = $it")
            integration.storage.put(StorageKey.ADJUST_STORAGE_KEY, AdjustId(it))
            integration.cachedAdjustId = it
        }

    }
}
