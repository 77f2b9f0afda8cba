package io.tormera.sdk

/** Removes the cached files, images and app sheets of ads and rewards no longer shown. */
internal interface EventStore {
    suspend fun cleanOutdatedAdsCache(ads: List<Advertising>)
    suspend fun deleteItems(records: List<Reward>)
    suspend fun cleanAppSheetCache()

    suspend fun clearAssets(ads: List<Advertising>) = cleanOutdatedAdsCache(ads)
    suspend fun clearAll() = cleanAppSheetCache()
    suspend fun getItems() = cleanAppSheetCache()
}

internal typealias AdAssetCacheCleaner = EventStore
