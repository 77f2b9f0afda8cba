/*
 * Passes the show check only while the monitored network is connected, for any ad type; otherwise
 * it fails with OFFLINE_ADS_DISABLED.
 */
package io.tormera.sdk

internal class OfflineAdsCheck(
    private val breathMonitor: BreathMonitor,
    private val logger: Logger
) : OnlineAdsChecker {
    override fun check(type: AdType): Result<Boolean> {
        if (breathMonitor.currentState.network.isConnected) {
            return Result.success(true)
        }
        return Result.failure(ShowError(ShowError.Type.OFFLINE_ADS_DISABLED))
    }
}
