/*
 * Turns a batch of ads into copies carrying an asset state. Images for ads with an asset id are
 * prefetched in unawaited coroutines on the given dispatcher, while each ad's asset goes through
 * the result handler in order. The results are then matched back to ads by id.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemoteAdAssetLoader(
    private val assetLoader: ResultHandler,
    private val imageLoader: ImageLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : BatchSender2 {
    
    override suspend fun load(
        ads: List<Ad>,
    ): List<Ad> {
        logger.d("started Ad Batch: ${ads.joinToString(",") { it.id }}")

        // 1. Prefetch images in the background; the launched jobs are not awaited
        val validAssetIds = ads.mapNotNull { it.getAssetId() }
        validAssetIds.joinToString(", ").let { logger.d("Assets $it requested for fetch") }

        // One prefetch job per asset
        validAssetIds.map { assetId ->
            CoroutineScope(dispatcher).launch {
                imageLoader.load(assetId)
            }
        }

        // 2. Load the assets one after another
        val assets = ads.map { AdAsset(id = it.id, isOutdated = it.isOutdated, url = it.source.url) }
        val adResults = loadSequentially(assets, emptyList())

        return ads.map {
            val id = it.id
            // find takes the first result with this id, so two ads sharing id "x" both get the
            // first "x" result.
            val localAsset = adResults.find { r -> r.id == id }
            // A success becomes a local asset from the data's string form, a failure keeps its
            // message or "unknownError", and no match gives Empty.
            localAsset?.let { l ->
                it.copy(asset = l.state.fold(onSuccess = { data -> Advertising.Asset.Local(data.toString()) as Advertising.Asset }, onFailure = { err -> Advertising.Asset.Failed(err.message ?: "unknownError") }))
            } ?: it.copy(asset = Advertising.Asset.Empty)
        }
    }

    suspend fun loadSequentially(
        assets: List<AdAsset>,
        accumulator: List<LocalAsset>
    ): List<LocalAsset> {
        logger.d("task submit $ ${assets.joinToString { it.id }}")
        logger.d("current state $ ${accumulator.joinToString { "${it.id}" }}")
        val pending = assets.toMutableList()
        val results = accumulator.toMutableList()
        if (pending.isEmpty()) {
            logger.d("all tasks complete")
            return results
        }
        // For [a, b] the calls see ([a, b], []), ([b], [ra]) and ([], [ra, rb]), keeping input
        // order.
        val asset = pending.removeAt(0)
        results.add(assetLoader.handleResult(asset))
        return loadSequentially(pending, results)
    }

}

internal typealias AssetLoader = RemoteAdAssetLoader
