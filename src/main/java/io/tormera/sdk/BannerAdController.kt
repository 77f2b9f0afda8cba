package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Adds banner storage on top of the base controller; every other dependency passes straight
 * through.
 */
internal class BannerAdController(
    val bannerStorage: BannerStorage,
    monitor: BreathMonitor,
    rewardsManager: RewardsManager,
    configProvider: MetaConfig,
    ad: TormeraAdImpl,
    ioDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher
) : AdController(
    monitor,
    rewardsManager,
    configProvider,
    ad,
    ioDispatcher,
    mainDispatcher
), ProviderHolder {
    override val provider = BannerClickProvider(bannerStorage)
}

/** A controller that knows which banners were clicked while offline (BannerBehaviour). */
internal interface ProviderHolder {
    val provider: BannerClickProvider
}

/** The banners clicked while offline, by ad id, in the banner storage. */
internal class BannerClickProvider(private val storage: BannerStorage) {
    fun isReady(adId: String) =
        storage.getValue<BannerStorageEntry>(StorageKey.BANNER_STORAGE_KEY)?.clickedOfflineBannerIdList?.contains(adId) ?: false

    fun setReady(adId: String, ready: Boolean) = storage.updateBannerAdvertised(adId, ready)

    fun isInstallClicked(adId: String) = isReady(adId)
}
