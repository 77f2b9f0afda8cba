/*
 * Runs one synchronization of the tracking controller for the given network type.
 */
package io.tormera.sdk

internal class AnalyticEventsSyncCoroutine(
    private val synchronizer: EventTrackingController,
    private val networkType: NetworkType
) {
    suspend fun run() {
        synchronizer.synchronize(networkType)
    }
}
