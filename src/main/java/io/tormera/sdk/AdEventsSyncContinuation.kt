package io.tormera.sdk

/**
 * Each call forwards the same NetworkType to synchronize and returns what it returns.
 */
class AdEventsSyncContinuation(
    private val synchronizer: AdEventsSynchronizer,
    private val events: NetworkType
) {
    suspend operator fun invoke() = synchronizer.synchronize(events)
}
