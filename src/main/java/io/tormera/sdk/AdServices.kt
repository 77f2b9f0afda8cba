/*
 * Builds the claim-reward controller and the fullscreen ad controller once, from the shared
 * services passed in. Each controller gets a logger tagged with its own class's simple name.
 */
package io.tormera.sdk

/**
 * Holds the ad presenters built from the shared services.
 */
internal class AdServices(
    monitor: BreathMonitor,
    repository: AdRepository,
    storage: AdStorage,
    configProvider: MetaConfig,
    appStore: AppStore,
    inAppPurchaseManager: InAppPurchaseManager,
    appSheetDisplayController: AdScreenHost,
    assetCacheCleaner: AdAssetCacheCleaner,
    rewardsManager: RewardsManager,
    imageLoader: ImageLoader,
    adPicker: AdPicker,
    adTrackerFilter: AdTrackerFilter,
) {
    val adPresenter: ClaimRewardController = ClaimRewardController(
        monitor, repository, rewardsManager, appSheetDisplayController, configProvider,
        imageLoader, adTrackerFilter, appStore, inAppPurchaseManager,
        TaggedLogger(ClassNames.simpleNameOf(ClaimRewardController::class.java))
    )

    /**
     * Gets its own new AdFilterFactory over configProvider and monitor; the claim-reward
     * controller is given no filter factory.
     */
    val interstitialPresenter: FullscreenAdController = FullscreenAdController(
        monitor, repository, storage, rewardsManager, AdFilterFactory(configProvider, monitor),
        adPicker, appSheetDisplayController, configProvider, assetCacheCleaner, imageLoader, appStore,
        inAppPurchaseManager, adTrackerFilter,
        TaggedLogger(ClassNames.simpleNameOf(FullscreenAdController::class.java)),
    )

    /**
     * Returns the very instance held in adPresenter, so both names reach one controller.
     */
    val rewardScreenPresenter get() = adPresenter
}
