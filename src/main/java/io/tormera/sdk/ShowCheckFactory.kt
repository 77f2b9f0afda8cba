/*
 * Builds the show checks from the meta settings. It adds an OfflineAdsCheck when offline playback
 * is disabled and an OnlineAdsDisabledCheck when online playback is disabled. The two factory
 * methods and the two type aliases all lead to the same getChecks.
 */
package io.tormera.sdk

internal class ShowCheckFactory(
    private val configProvider: MetaConfig,
    private val breathMonitor: BreathMonitor
) {

    fun createFilters() = getChecks()
    fun filters() = getChecks()

    /**
     * Each call builds new check instances, each with a logger tagged by its class's simpleNameV5.
     */
    fun getChecks(): List<OnlineAdsChecker> {
        val checks = mutableListOf<OnlineAdsChecker>()
        // A missing setting counts as enabled, so with no settings the list is empty and nothing
        // blocks showing.
        val playbackOfflineEnabled = configProvider.metaSettings?.playbackOfflineEnabled ?: true
        if (!playbackOfflineEnabled) {
            checks.add(
                OfflineAdsCheck(
                    breathMonitor = breathMonitor,
                    logger = TagLogger(OfflineAdsCheck::class.java.simpleNameV5)
                )
            )
        }
        // The two flags are independent, so both checks are added when both are disabled.
        val playbackOnlineEnabled = configProvider.metaSettings?.playbackOnlineEnabled ?: true
        if (!playbackOnlineEnabled) {
            checks.add(
                OnlineAdsDisabledCheck(
                    breathMonitor = breathMonitor,
                    logger = TagLogger(OnlineAdsDisabledCheck::class.java.simpleNameV5)
                )
            )
        }
        return checks
    }
}

internal typealias BannerRefreshCondition = ShowCheckFactory
internal typealias AdFilterFactory = ShowCheckFactory
