/*
 * Reads the stored cookie id, or generates a UUIDv7-based one and saves it first, and holds its id
 * as sessionId.
 */
package io.tormera.sdk

internal class SessionIdHolder(storage: KeyValueStorage) {
    var sessionId: String
    val cookieId get() = sessionId
    val id get() = sessionId

    init {
        val cookieId = storage.get(key = StorageKey.COOKIE_STORAGE_KEY) ?: CookieId(UUIDv7.generate().toString()).also {
            storage.set(key = StorageKey.COOKIE_STORAGE_KEY, value = it)
        }
        sessionId = cookieId.id
    }
}
