/*
 * Loads images by URL, reading the ImageStore first and downloading through HttpClient only when
 * that read fails; fetchRemote builds on getOrCreate, and both turn a caught exception into a
 * failed Result instead of throwing.
 */
package io.tormera.sdk

internal class RemoteImageLoader constructor(
    private val httpClient: HttpClient,
    private val cache: ImageStore,
    private val logger: Logger,
) : ImageLoader {
    override suspend fun fetchRemote(url: String): LocalImage {
        logger.D("load - url = $url")

        val itemFromCache = getOrCreate(url)
        // A cache hit returns here with no network request.
        if (itemFromCache.result.isSuccess) return itemFromCache

        return try {
            logger.D("download - url = $url")

            val request = HttpRequestSpec(url).build()
            val response = httpClient.fetchItem(request)

            // Saves the response under the URL key and wraps what saveStream returns.
            LocalImage(id = url, result = Result.success(cache.saveStream(response, url)))
        } catch (exception: Exception) {
            LocalImage(id = url, result = Result.failure(exception))
        }
    }

    override fun getOrCreate(url: String): LocalImage {
        logger.D("instantLoad - url = $url")

        return try {
            LocalImage(id = url, result = Result.success(cache.loadBitmap(url)))
        } catch (exception: Exception) {
            logger.w("Image not found")

            LocalImage(id = url, result = Result.failure(exception))
        }
    }
}

internal typealias HttpImageLoader = RemoteImageLoader
