/*
 * Checks whether a particular SDK class is on the classpath, and exposes an attribution id cached
 * in key-value storage. The id is read once from storage when the object is built. Fetching the id
 * is handed to AdjustIdReader, which receives this instance. The class name to probe is kept
 * Base64-encoded and is decoded again on every availability check.
 */
package io.tormera.sdk

import android.content.Context
import android.util.Base64

import kotlinx.coroutines.CoroutineDispatcher

import java.nio.charset.Charset

/**
 * Wrapper for Adjust SDK integration.
 */
internal class AdjustIntegration(
    val context: Context,
    val storage: KeyValueStorage,
    val logger: Logger,
    val ioDispatcher: CoroutineDispatcher,
) {
    private val encodedClassName: String = "Y29tLmFkanVzdC5zZGsuQWRqdXN0"
    private val secondaryEncodedName: String = "QWRqdXN0SW9BY3Rpdml0eVN0YXRl"

    /**
     * Read once at construction; null when nothing is stored under the key.
     */
    var cachedAdjustId: String? = (storage.get(StorageKey.ADJUST_STORAGE_KEY) as AdjustId?)?.let { adjustId ->
        logger.d { "Cached ID = ${adjustId.id}" }
        adjustId.id
    }

    val encodedActivityName get() = secondaryEncodedName
    val id get() = cachedAdjustId

    fun isAvailable() = isClassAvailable

    /** Reads the attribution id in the background and keeps it in storage. */
    suspend fun fetchId() = AdjustIdReader(this).read()

    val isClassAvailable: Boolean
        get() {
            val className = try {
                // A failed decode yields null, so the check reports false instead of throwing.
                String(Base64.decode(encodedClassName, Base64.DEFAULT), Charset.forName("UTF-8"))
            } catch (_: Exception) {
                null
            }

            return className != null && existsClass(className)
        }

    @Suppress("TooGenericExceptionCaught")
    private fun existsClass(name: String) = try {
        // Class.forName loads and initializes the class; a missing class yields false.
        Class.forName(name)
        true
    } catch (_: ClassNotFoundException) {
        false
    }
}
