package io.tormera.sdk

import java.util.concurrent.atomic.AtomicReference

/** Holds one value from the manifest for the parts that read it. */
internal interface ValueHolder<T> {
    fun get(): T
}

internal interface MetaCacheSource {
    fun get(): Config?
}

internal interface ConfigSource {
    fun get(): TrackerConfigDto?
}

internal interface TokenCache {
    fun get(): String?
}

internal open class AtomicHolder<T> : ValueHolder<T?> {
    val value = AtomicReference<T?>(null)

    override fun get(): T? = value.get()
}

internal class StringHolder : AtomicHolder<String>(), TokenCache

internal class TrackerConfigHolder : AtomicHolder<TrackerConfigDto>(), ConfigSource

/** Takes each new manifest into the caches. */
internal interface ManifestCacheUpdater {
    fun applyState(manifest: ManifestDto?)

    fun update(manifest: ManifestDto) = applyState(manifest)
}
