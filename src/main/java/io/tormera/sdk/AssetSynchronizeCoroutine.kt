package io.tormera.sdk

class AssetSynchronizeCoroutine(
    private val synchronizer: AsyncSynchronizer,
    private val assets: NetworkType
) {
    /**
     * No error handling here; failures from synchronizeAssets reach the caller.
     */
    suspend fun run() {
        synchronizer.synchronizeAssets(assets)
    }
}
