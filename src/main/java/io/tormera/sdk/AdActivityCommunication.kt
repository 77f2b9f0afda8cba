/*
 * Bundles an ad's show parameters, its show listener, an id string and the services the ad
 * activity uses into one immutable value.
 */
package io.tormera.sdk

internal data class AdActivityCommunication(
    val ad: AdShowParams,
    val listener: ShowListener,
    val repository: AdRepository,
    val storage: AdStorage,
    val cacheCleaner: AdAssetCacheCleaner,
    val appSheetDisplayController: AdScreenHost,
    val onlineMonetizationManager: OnlineMonetizationManager,
    val monitor: BreathMonitor,
    val configProvider: ConfigProvider,
    val rewardsManager: RewardsManager,
    val imageLoader: ImageLoader,
    val id: String
)
