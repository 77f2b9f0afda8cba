package io.tormera.sdk

import androidx.compose.runtime.Composable

/**
 * The store's app sheets, preloaded for the ads and rewards that show them
 * (CacheableAppSheetDisplayController). Each screen is keyed by an AdScreenType together with a
 * BaseAd.
 */
internal interface AdScreenHost : AppSheetRepository {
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

internal typealias AppSheet = AdScreenHost
