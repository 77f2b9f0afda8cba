/*
 * Holds the latest Config in one shared instance that is created on first access. get returns the
 * value currently in cachedMeta, which starts as null.
 */
package io.tormera.sdk

import java.util.concurrent.atomic.AtomicReference

internal class MetaCache : MetaCacheSource, ValueHolder<Config?> {

    companion object {
        private var _instance: MetaCache? = null

        val instance: MetaCache
            get() = _instance ?: MetaCache().also { _instance = it }

        fun get() = instance
    }

    val cachedMeta
 = AtomicReference<Config?>(null)

    override fun get(): Config? = cachedMeta.get()
}
