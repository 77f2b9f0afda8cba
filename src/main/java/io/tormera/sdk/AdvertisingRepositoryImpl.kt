/*
 * Stores advertising items through a generic DAO and reads them back, mapping each Advertising
 * into a StorableAdvertising made of nested storable parts and converting it back on read.
 * Clearing runs in the background on the IO dispatcher, and saveItems waits for the latest clear
 * job before inserting, so a save made after clear() is not wiped by the pending clear. Reads skip
 * stored rows that lack required parts. The outdated and non-outdated queries filter the full read
 * in memory, and removal works by ad id.
 */
package io.tormera.sdk

import io.tormera.sdk.Advertising.AdType
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Repository backed by the given DAO. The dispatcher is used only by clear(); every other method
 * runs on the caller's coroutine context.
 */
internal class AdvertisingRepositoryImpl(
    private val database: GenericDaoBase<StorableAdvertising>,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : ItemRepository {

    /**
     * Written by clear() and read by saveItems, possibly on different threads, so volatile keeps
     * the latest job reference visible to both.
     */
    @Volatile
    private var clearJob: Job? = null

    override fun clear() {
        // The previous job is captured before clearJob is replaced, so each clear waits for the
        // one before it and clears run in call order.
        val previous = clearJob
        // clear() returns at once without waiting; the deletion happens later on ioDispatcher.
        clearJob = CoroutineScope(ioDispatcher).launch {
            previous?.join()
            database.clearAll()
        }
    }

    override suspend fun saveItems(items: List<Advertising>) {
        logger.v("save: ${items.joinToString { it.adId }}")
        // This is null if clear() was never called. Otherwise it waits for the most recent clear
        // to finish, so clearAll cannot delete rows inserted below.
        clearJob?.join()

        // A null ad type is stored as an empty string. On read, any stored type that matches no
        // AdType value comes back as null.
        val sItems = items
            .map { adv ->
                StorableAdvertising(
                    id = adv.adId,
                    type = adv.type?.value.orEmpty(),
                    contentType = adv.contentType,
                    duration = adv.duration,
                    source = StorableAdSource(adv.source.high, adv.source.med, adv.source.low),
                    tracker = StorableAdTracker(
                        adv.tracker.impression.toTypedArray(),
                        adv.tracker.rewardClick.toTypedArray(),
                        adv.tracker.rewardImpression.toTypedArray(),
                        adv.tracker.skip.toTypedArray(),
                        adv.tracker.adReward.toTypedArray(),
                        adv.tracker.videoStart.toTypedArray(),
                        adv.tracker.video1stQuartile.toTypedArray(),
                        adv.tracker.videoMidpoint.toTypedArray(),
                        adv.tracker.video3rdQuartile.toTypedArray(),
                        adv.tracker.videoEnd.toTypedArray()
                    ),
                    config = StorableAdConfig(
                        adv.config.cpi,
                        adv.config.skip?.let { s -> StorableAdSkip(s.countdown, s.delay) },
                        adv.config.prompt?.let { p -> StorableAdPrompt(p.playback, p.dismiss) },
                        adv.config.audioMuted
                    ),
                    auction = StorableAdAuction(
                        adv.auction.bidCpi,
                        adv.auction.bidCpm,
                        adv.auction.platform
                    ),
                    targetApp = adv.targetApp?.let { StorableTargetApp(it.storeId, it.iconUrl, it.storeName) },
                    inAppPurchase = adv.inAppPurchase?.let {
                        // The product state is stored as an InAppPurchaseState. Only LoadedState
                        // keeps name, price, description, micros, currency and offer token; the
                        // other states keep only product id, type and icon.
                        when (it) {
                            is ProductInfo.LoadedState -> StorableInAppPurchase(
                                it.productId,
                                it.type,
                                it.iconUrl,
                                InAppPurchaseState.LOADED,
                                it.name,
                                it.price,
                                it.description,
                                it.priceMicros,
                                it.currencyCode,
                                it.offerToken
                            )

                            is ProductInfo.NotLoadedState -> StorableInAppPurchase(
                                it.productId,
                                it.type,
                                it.iconUrl,
                                InAppPurchaseState.NOT_LOADED,
                            )

                            is ProductInfo.InvalidState -> StorableInAppPurchase(
                                it.productId,
                                it.type,
                                it.iconUrl,
                                InAppPurchaseState.INVALID,
                            )
                        }
                    },
                    asset = when (adv.asset) {
                        is Advertising.Asset.Local -> StorableAdAsset(assetPath = adv.assetPath)
                        is Advertising.Asset.Empty -> StorableAdAsset(isMissing = true)
                        is Advertising.Asset.Failed -> StorableAdAsset()
                    },
                    campaignId = adv.campaignId,
                    isOutdated = adv.isOutdated
                )
            }
        // All mapped items are passed to the DAO in a single insert call.
        database.insert(*sItems.toTypedArray())
    }

    override suspend fun ads(): List<Advertising> {
        // Reads every stored row and converts it back. Rows that fail the checks below are dropped
        // rather than reported.
        return database.fetch().mapNotNull { sItem ->
            // Stored entries missing required parts are skipped
            if (sItem.source == null ||
                sItem.tracker == null ||
                sItem.config == null ||
                sItem.auction == null ||
                sItem.asset == null ||
                (sItem.targetApp == null && sItem.inAppPurchase == null)
            ) {
                // A row must have its source, tracker, config, auction and asset parts, plus at
                // least one of targetApp or inAppPurchase.
                return@mapNotNull null
            }

            Advertising(
                adId = sItem.id,
                type = AdType.values().firstOrNull { it.value == sItem.type },
                contentType = sItem.contentType,
                duration = sItem.duration,
                source = AdvertisingSource(
                    sItem.source.high,
                    sItem.source.mid,
                    sItem.source.low
                ),
                tracker = AdvertisingTracker(
                    sItem.tracker.impression.toList(),
                    sItem.tracker.rewardClick.toList(),
                    sItem.tracker.rewardImpression.toList(),
                    sItem.tracker.skip.toList(),
                    sItem.tracker.adReward.toList(),
                    sItem.tracker.videoStart.toList(),
                    sItem.tracker.video1stQuartile.toList(),
                    sItem.tracker.videoMidpoint.toList(),
                    sItem.tracker.video3rdQuartile.toList(),
                    sItem.tracker.videoEnd.toList()
                ),
                config = AdvertisingConfig(
                    sItem.config.cpi,
                    sItem.config.skip?.let { s -> AdvertisingConfig.Skip(s.countdown, s.delay) },
                    sItem.config.prompt?.let { p -> AdvertisingConfig.Prompt(p.playback, p.dismiss) },
                    sItem.config.audioMuted
                ),
                auction = AdvertisingAuction(
                    sItem.auction.bidCpi,
                    sItem.auction.bidCpm,
                    sItem.auction.platform
                ),
                targetApp = sItem.targetApp?.let { TargetApp(it.storeId, it.storeName ?: "", it.iconUrl) },
                inAppPurchase = sItem.inAppPurchase?.let {
                    // Separately, a stored targetApp with a null storeName is returned with an
                    // empty store name.
                    when (it.state) {
                        // A LOADED row must hold a non-null name and price. Otherwise !! throws a
                        // NullPointerException and the whole ads() call fails.
                        InAppPurchaseState.LOADED -> ProductInfo.LoadedState(
                            it.productId, it.type, it.iconUrl, it.name!!, it.price!!, it.description, it.priceMicros, it.currencyCode, it.offerToken
                        )

                        InAppPurchaseState.NOT_LOADED -> ProductInfo.NotLoadedState(it.productId, it.type, it.iconUrl)

                        InAppPurchaseState.INVALID -> ProductInfo.InvalidState(it.productId, it.type, it.iconUrl)
                    }
                },
                asset = if (sItem.asset.isMissing) {
                    // On read, the only asset results are Empty or Local. An ad saved with
                    // Asset.Failed therefore never comes back as Failed.
                    Advertising.Asset.Empty
                } else {
                    // If isMissing is false but no path was stored, the asset also reads back as
                    // Empty.
                    sItem.asset.assetPath?.let { Advertising.Asset.Local(assetPath = it) } ?: Advertising.Asset.Empty
                },
                campaignId = sItem.campaignId,
                isOutdated = sItem.isOutdated
            )
        }
    }

    /**
     * This reuses ads(), so rows skipped there never appear here. It returns only ads whose
     * isOutdated flag is true.
     */
    override suspend fun outdatedAds(): List<Advertising> = ads().filter { it.isOutdated }

    override suspend fun markItems(items: List<Advertising>) {
        // Only adId is used. Every stored row whose id matches one of the given ads is deleted,
        // and the other fields are ignored.
        logger.v("remove: ${items.joinToString { it.adId }}")
        database.deleteByIds(items.map { it.adId })
    }

    /**
     * This is the complement of outdatedAds(). Both run over the same full read, so each valid row
     * appears in exactly one of the two lists.
     */
    override suspend fun nonOutdatedAds(): List<Advertising> = ads().filter { !it.isOutdated }
}
