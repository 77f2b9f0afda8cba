/*
 * Calling an instance suspends on synchronizer.synchronize with the stored events value.
 */
package io.tormera.sdk

internal class AdEventsSyncContinuation(
    private val synchronizer: RewardSyncManager,
    private val events: NetworkType
) {
    suspend operator fun invoke() = synchronizer.synchronize(events)
}
