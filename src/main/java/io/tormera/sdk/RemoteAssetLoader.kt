/*
 * Turns an ad asset into a local file path. If the cache already gives a result, that is used;
 * otherwise the asset is downloaded and streamed into the cache. Every outcome is returned as a
 * LocalAsset that carries either the path or the error.
 */
package io.tormera.sdk

import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.cancellation.CancellationException

internal class RemoteAssetLoader(private val httpClient: RequestHandler,
                        private val cache: AssetStore,
                        private val logger: Logger) : ResultHandler {
    override suspend fun handleResult(item: AdAsset): LocalAsset {
        "loadAsset - asset = ${item.assetId}".also { logger.debug("LoadAssets", it) }
        // A non-null result from writeText is treated as a usable local copy and skips the
        // download entirely.
        val file = cache.writeText(item.url, item.assetId)
        if (file != null) {
            "loadAsset - return local asset, id = ${item.assetId}".also { logger.debug("LoadAssets", it) }
            return LocalAsset(item.assetId, item.url, Result.success(file.assetPath))
        }
        // Any exception from the fetch or the cache write, other than a cancellation, becomes a
        // failed Result, so one bad asset never throws out of handleResult.
        try {
            val url = item.url
            "download - url = $url".also { logger.debug("LoadAssets", it) }
            val response = httpClient.fetchItem(HttpRequestSpec(item.url).build())
            val localAsset = cacheDownloaded(item, response)
            "loadAsset - success - ${item.assetId}".also { logger.debug("LoadAssets", it) }
            return LocalAsset(item.assetId, item.url, Result.success(localAsset))
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine still stops, instead of the
            // cancellation being reported as a failed asset.
            if (e is CancellationException) throw e
            "loadAsset - fail - ${item.assetId}".also { logger.debug("LoadAssets", it) }
            return LocalAsset(item.assetId, item.url, Result.failure( e))
        }
    }

    /**
     * Streams the downloaded data into the cache, keyed by the asset URL and ID, and returns the
     * stored path. An IOException is caught by handleResult and becomes a failed Result.
     */
    @Throws(IOException::class)
    private suspend fun cacheDownloaded(asset: AdAsset, data: InputStream): String {
        "cacheDownloaded - asset = ${asset.assetId}".also { logger.debug("LoadAssets", it) }
        val filePath = cache.writeStream(asset.url, data, asset.assetId)

        return filePath.assetPath
    }
}

internal typealias AssetDownloader = RemoteAssetLoader
