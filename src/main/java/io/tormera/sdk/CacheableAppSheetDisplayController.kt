/*
 * Keeps a cache of Google Play app sheets for store-product ads and rewards, keyed by appName, and
 * hands out a sheet only when config allows the screen type and the sheet is LOADED or SHOWING.
 * Load callbacks only build and cache sheets. Dismiss callbacks look up the matching entries and
 * launch a coroutine that initializes them one at a time on the main dispatcher, and an
 * AtomicBoolean lets only one such refresh run at once. isEligible and composeAdScreen both go
 * through getPreloadedAppSheet, and removeOutdatedApps releases sheets and evicts their entries.
 */
package io.tormera.sdk

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class CacheableAppSheetDisplayController(
    private val networkMonitor: NetworkMonitor,
    private val configProvider: ConfigProvider,
    val context: Context,
    val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : AdScreenHost {

    /**
     * Cache entry pairing the ad with the sheet built for it; toString uses the shorter name Item
     * in log output.
     */
    data class CachedAppSheetItem(val storeProduct: BaseAd, val appSheet: ScreenFactory) {
        override fun toString(): String = "Item(storeProduct=$storeProduct, appSheet=$appSheet)"
    }

    /**
     * refreshSequential claims this with getAndSet, so a refresh that overlaps a running one is
     * skipped rather than queued.
     */
    private val refreshing = AtomicBoolean(false)
    /**
     * One entry per appName, so a later ad with the same appName never replaces the first entry's
     * ad or sheet.
     */
    private val cache = ConcurrentHashMap<String, CachedAppSheetItem>()
    val callbacks = ConcurrentHashMap<String, (AppSheetState) -> Unit>()

    override fun onAdvertisingsLoaded(ads: List<Advertising>) {
        // Either screen type is enough, and isAllowedOn maps both to isSkipAllowed, so this gate
        // follows that single flag.
        if (listOf(
                AdScreenType.PLAYBACK_SCREEN,
                AdScreenType.AD_COMPLETION_SCREEN
            ).any { isAllowedOn(it) }
        ) {
            logger.d { "onAdvertisingsLoaded - received ${ads.size} ads" }
            enqueueProducts(filterStoreProducts(ads))
        } else {
            logger.d { "onAdvertisingsLoaded - ignoring - not allowed to show ads" }
        }
    }

    override fun onAdvertisingsDismissed(ads: List<Advertising>) {
        if (listOf(
                AdScreenType.PLAYBACK_SCREEN,
                AdScreenType.AD_COMPLETION_SCREEN
            ).any { isAllowedOn(it) }
        ) {
            logger.d { "onAdvertisingsDismissed - received ${ads.size} ads" }
            // Dismissal, not loading, is what starts initialization of the matching cached sheets.
            refreshAppIds(filterStoreProducts(ads))
        } else {
            logger.d { "onAdvertisingsDismissed - ignoring - not allowed to show ads" }
        }
    }

    override fun onRewardsLoaded(rewards: List<Reward>) {
        logger.d { "onRewardsLoaded - received ${rewards.size} appIds" }
        // The reward path is gated only by CLAIM_REWARD_SCREEN, independently of the ad path's
        // flag.
        if (!isAllowedOn(AdScreenType.CLAIM_REWARD_SCREEN)) {
            logger.d { "onRewardsLoaded - skipping - not allowed to show ads" }
            return
        }
        enqueueProducts(rewardsToStoreProducts(rewards))
    }

    override fun onRewardsDismissed(rewards: List<Reward>) {
        if (!isAllowedOn(AdScreenType.CLAIM_REWARD_SCREEN)) {
            logger.d { "onRewardsDismissed - skipping - not allowed to show ads" }
            return
        }
        logger.d { "onRewardsDismissed - removing ${rewards.size} rewards" }
        refreshAppIds(rewardsToStoreProducts(rewards))
    }

    /**
     * Only ads with inAppPurchaseCode 2 are converted, and any toRenderer result that is not a
     * BaseAd is dropped, so the output can still be shorter than the filtered input.
     */
    private fun filterStoreProducts(stateAdvertisings: List<Advertising>): List<BaseAd> =
        stateAdvertisings
            .filter { it.inAppPurchaseCode == 2 }
            .map { it.toRenderer() }
            .filterIsInstance<BaseAd>()

    /**
     * distinctBy keeps the first ad per appName in the batch, and the containsKey filter skips
     * apps already cached; for example, [A, A, B] with A cached adds only B.
     */
    private fun enqueueProducts(ads: List<BaseAd>) {
        logger.d { "enqueueProducts - received ${ads.size} apps" }
        ads
            .distinctBy { it.appName }
            .filter { !cache.containsKey(it.appName) }
            .forEach { storeProduct ->
                logger.d { "enqueue - appId = ${storeProduct.appName}" }
                // Each sheet gets its own tagged logger and is not initialized here;
                // refreshSequential does that later.
                val appSheet = GooglePlayAppSheet(
                    logger = TaggedLogger(loggerTag(GooglePlayAppSheet::class.java)),
                    mainDispatcher = mainDispatcher
                )
                cache[storeProduct.appName] =
                    CachedAppSheetItem(storeProduct = storeProduct, appSheet = appSheet)
            }
    }

    private fun refreshAppIds(ids: List<BaseAd>) {
        // Ads that were never enqueued have no entry and are dropped here.
        val items = ids.mapNotNull { cache[it.appName] }
        if (items.isEmpty()) {
            logger.d { "refreshAppIds - no matching app found in the list to remove | cacheSize = ${cache.size} | apps = ${cache.values.joinToString { it.storeProduct.appName }}" }
            return
        }
        // Launching on ioDispatcher returns to the caller at once; the flag in refreshSequential
        // decides whether this launch does any work.
        CoroutineScope(ioDispatcher).launch {
            refreshSequential(items)
        }
    }

    private suspend fun refreshSequential(items: List<CachedAppSheetItem>) {
        logger.d { "refreshSequential - called with ${items.joinToString { item -> item.storeProduct.appName }}" }

        // The offline check runs before the flag is claimed, so an offline call leaves the flag
        // free for a later refresh.
        if (!networkMonitor.getState().connected) {
            logger.d { "refreshSequential - skipping - no internet connection" }
            return
        }

        if (refreshing.getAndSet(true)) {
            logger.d { "refreshSequential - refresh is already in progress, skipping" }
            return
        }

        // Sheets already LOADING, LOADED or SHOWING are left alone; sheets in any other state are
        // initialized again.
        items
            .filter { item ->
                item.appSheet.screenState !in listOf(
                    AppSheetState.LOADING,
                    AppSheetState.LOADED,
                    AppSheetState.SHOWING
                )
            }
            .forEach {
                logger.d { "refreshSequential - start = ${it.storeProduct.appName}" }
                // Each withContext finishes before the next item starts, so sheets initialize in
                // list order, one at a time, on the main dispatcher.
                withContext(mainDispatcher) {
                    it.appSheet.initialize(
                        context,
                        it.storeProduct,
                    )
                }
                logger.d { "refreshSequential - done = ${it.storeProduct.appName}" }
            }

        // Cleared only after every item has been processed, which lets the next dismiss callback
        // refresh again.
        refreshing.set(false)
        logger.d { "refreshSequential - complete" }
    }

    /**
     * Applies the same inAppPurchaseCode and BaseAd filtering as filterStoreProducts to each
     * reward's advertising.
     */
    private fun rewardsToStoreProducts(rewards: List<Reward>): List<BaseAd> = rewards
        .filter { it.advertising.inAppPurchaseCode == 2 }
        .map { it.advertising.toRenderer() }
        .filterIsInstance<BaseAd>()

    /**
     * Returns null if the screen type is not allowed, if appName has no entry, or if its sheet is
     * in any state other than LOADED or SHOWING.
     */
    @VisibleForTesting
    internal fun getPreloadedAppSheet(
        screenSource: AdScreenType,
        storeProduct: BaseAd
    ): ScreenFactory? {
        if (!isAllowedOn(screenSource)) {
            logger.d { "getPreloadedAppSheet - not allowed to show on $screenSource" }
            return null
        }

        val item = cache[storeProduct.appName]
        val appSheet = item?.appSheet?.takeIf {
            it.screenState in listOf(AppSheetState.LOADED, AppSheetState.SHOWING)
        }

        if (appSheet == null) {
            logger.d { "getPreloadedAppSheet - app sheet is not preloaded or loaded yet for source: $screenSource and game: ${storeProduct.appName}" }
            return null
        }

        return appSheet
    }

    override fun isEligible(screenSource: AdScreenType, storeProduct: BaseAd): Boolean {
        val result = getPreloadedAppSheet(screenSource, storeProduct) != null
        return result
    }

    @Composable
    override fun composeAdScreen(
        screenSource: AdScreenType?,
        storeProduct: BaseAd,
        fullscreenUIManager: FullscreenUIManager,
        onClick: (ClaimRewardError.Type?) -> Unit,
        onClose: (ClaimRewardError.Type?) -> Unit
    ): (@Composable () -> Unit)? {
        logger.d { "composeAdScreen - rendering app sheet for ${storeProduct.appName} on $screenSource" }
        // Permission is decided per screen type, so a null source gets no composable.
        if (screenSource == null) {
            return null
        }

        // Eligibility is checked when this runs; the returned lambda captures the sheet and
        // renders it later without checking its state again.
        val appSheet = getPreloadedAppSheet(screenSource, storeProduct) ?: return null

        return {
            appSheet.renderScreen(
                fullscreenUIManager,
                onClick,
                onClose
            )
        }
    }

    /**
     * Claim reward is allowed if isVerifyEnabled is true or the meta setting flag is true; missing
     * meta settings count as false.
     */
    private fun isAllowedOn(source: AdScreenType) = when (source) {
        AdScreenType.PLAYBACK_SCREEN -> configProvider.isSkipAllowed
        AdScreenType.AD_COMPLETION_SCREEN -> configProvider.isSkipAllowed
        AdScreenType.CLAIM_REWARD_SCREEN -> configProvider.isVerifyEnabled ||
                configProvider.getMetaSettings()?.claimRewardTapAppSheetEnabled ?: false
    }

    /**
     * Counts every entry, whatever state its sheet is in.
     */
    override fun getCachedCount(): Int = cache.size

    /**
     * Sheets are released before their keys are removed, and ids with no entry are ignored.
     */
    override fun removeOutdatedApps(outdatedAppIds: List<String>) {
        val outdatedItems = cache.filter { (appId, _) -> outdatedAppIds.contains(appId) }
        outdatedItems.forEach { (_, item) ->
            item.appSheet.release()
        }
        outdatedAppIds.forEach { cache.remove(it) }
    }
}

internal typealias AppSheetDisplayControllerImpl = CacheableAppSheetDisplayController
