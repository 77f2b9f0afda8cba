/*
 * Keeps a manifest's token, meta and tracker config in holders, seeding them from the cached
 * manifest at construction and replacing all three on each applyState call.
 */
package io.tormera.sdk

internal class ConsentStateStore(storage: Cacheable) : ManifestCacheUpdater {

    val stateHolder: MetaCache = MetaCache.get()
    val accountHolder = TrackerConfigHolder()
    val manifestStore get() = accountHolder

    val profileHolder = StringHolder()

    init {
        val manifestConfig = storage.cachedManifestConfig()
        applyState(manifestConfig?.manifest)
    }

    /**
     * A null manifest, or a missing part, stores null in the matching holder.
     */
    override fun applyState(manifest: ManifestDto?){
        profileHolder.value.set(manifest?.token)
        stateHolder.cachedMeta.set(manifest?.meta)
        accountHolder.value.set(manifest?.config?.trackerConfig)
    }
}
