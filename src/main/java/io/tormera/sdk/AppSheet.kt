package io.tormera.sdk

import androidx.compose.runtime.Composable

/**
 * The store's app sheets, preloaded for the ads and rewards that show them
 * (CacheableAppSheetDisplayController).
 */
internal interface AppSheet {
    fun onAdvertisingsLoaded(ads: List<Advertising>)
    fun onAdvertisingsDismissed(ads: List<Advertising>)
    fun onRewardsLoaded(rewards: List<Reward>)
    fun onRewardsDismissed(rewards: List<Reward>)
    fun isEligible(screenSource: AdScreenType, storeProduct: BaseAd): Boolean

    @Composable
    fun composeAdScreen(
        screenSource: AdScreenType?,
        storeProduct: BaseAd,
        fullscreenUIManager: FullscreenUIManager,
        onClick: ClickAction,
        onClose: ClickAction,
    ): (@Composable () -> Unit)?

    fun preload(ads: List<Advertising>) = onAdvertisingsLoaded(ads)
}

/** The cached app sheets, counted and removed by id. */
internal interface AppSheetRepository {
    fun getCachedCount(): Int
    fun removeOutdatedApps(outdatedAppIds: List<String>)

    fun count() = getCachedCount()
    fun delete(ids: List<String>) = removeOutdatedApps(ids)
}

/** Removes the cached files, images and app sheets of ads and rewards no longer shown. */
internal interface EventStore {
    suspend fun cleanOutdatedAdsCache(ads: List<Advertising>)
    suspend fun deleteItems(records: List<Reward>)
    suspend fun cleanAppSheetCache()

    suspend fun clearAssets(ads: List<Advertising>) = cleanOutdatedAdsCache(ads)
    suspend fun clearAll() = cleanAppSheetCache()
}

internal typealias AdAssetCacheCleaner = EventStore
