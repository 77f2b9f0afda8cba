/*
 * Suspending helper that forwards the given data to the synchronizer's asyncSynchronize.
 */
package io.tormera.sdk

internal suspend fun synchronizeAdData(
    synchronizer: AdDataSynchronizer,
    adData: NetworkType,
) {
    synchronizer.asyncSynchronize(adData)
}
