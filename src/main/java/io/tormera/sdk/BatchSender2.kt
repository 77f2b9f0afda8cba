package io.tormera.sdk

/** Downloads the assets of a list of ads and gives the ads back with their asset state. */
interface BatchSender2 {
    suspend fun load(ads: List<Ad>): List<Ad>

    suspend fun submitBatch(ads: List<Ad>) = load(ads)
    suspend fun loadAssets(ads: List<Ad>) = load(ads)
}

internal typealias AdAssetLoader = BatchSender2

/** Loads the data (in-app products) of a list of ads and gives the ads back with it. */
internal interface ItemSynchronizer<T> {
    suspend fun syncItems(ads: List<T>): List<T>

    suspend fun loadData(ads: List<T>) = syncItems(ads)
}

internal typealias AdDataLoader = ItemSynchronizer<Advertising>

/** Loads the products of the given ids. */
internal interface ItemProcessor<T> {
    suspend fun load(productIds: List<T>): List<T>

    suspend fun processItems(items: List<T>) = load(items)
}


/** Downloads one asset into the cache. */
internal interface ResultHandler {
    suspend fun handleResult(item: AdAsset): LocalAsset
}
