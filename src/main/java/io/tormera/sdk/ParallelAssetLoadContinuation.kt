/*
 * Suspending wrapper that fetches one remote asset by its id through the loader's image loader.
 */
package io.tormera.sdk

internal class ParallelAssetLoadContinuation(
    private val loader: RemoteAdAssetLoader,
    private val assetId: String,
) {

    suspend fun run() = loader.imageLoader.fetchRemote(assetId)
}
