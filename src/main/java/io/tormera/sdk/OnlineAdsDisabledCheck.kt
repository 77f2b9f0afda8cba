/*
 * Allows an ad only while the monitored network is disconnected. While it is connected, the check
 * returns a failure of type ONLINE_ADS_DISABLED, whatever the ad type.
 */
package io.tormera.sdk

internal class OnlineAdsDisabledCheck(
    private val breathMonitor: BreathMonitor,
    private val logger: Logger
) : OnlineAdsChecker {
    override fun canShowAd(type: AdType): Result<Boolean> {
        if (!breathMonitor.currentState.network.connected) {
            return Result.success(true)
        }
        return Result.failure(ShowError(ShowError.Type.ONLINE_ADS_DISABLED))
    }

}
