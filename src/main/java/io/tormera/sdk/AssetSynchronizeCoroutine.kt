/*
 * Runs one suspend call that synchronizes the given assets through the synchronizer.
 */
package io.tormera.sdk

internal class AssetSynchronizeCoroutine(
    private val synchronizer: AsyncSynchronizer,
    private val assets: NetworkType
) {
    suspend fun run() {
        synchronizer.synchronize(synchronizer, assets)
    }
}
