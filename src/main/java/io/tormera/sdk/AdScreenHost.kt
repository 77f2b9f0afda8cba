package io.tormera.sdk

import androidx.compose.runtime.Composable

/**
 * The store's app sheets, preloaded for the ads and rewards that show them
 * (CacheableAppSheetDisplayController). Each screen is keyed by an AdScreenType together with a
 * BaseAd.
 */
internal interface AdScreenHost : AppSheet, AppSheetRepository {
    fun isEligible(screenSource: AdScreenType, storeProduct: BaseAd): Boolean

    @Composable
    fun composeAdScreen(
        screenSource: AdScreenType?,
        storeProduct: BaseAd,
        fullscreenUIManager: FullscreenUIManager,
        onClick: (ClaimRewardError.Type?) -> Unit,
        onClose: (ClaimRewardError.Type?) -> Unit,
    ): (@Composable () -> Unit)?

}
