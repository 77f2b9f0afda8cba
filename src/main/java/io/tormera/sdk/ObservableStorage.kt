/*
 * Base for a row store that notifies observers after inserts; subclasses supply the writes and
 * deletes. Observers sit in a concurrent map under random UUID keys, and the returned Registration
 * removes that entry.
 */
package io.tormera.sdk

import android.database.sqlite.SQLiteFullException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal abstract class ObservableStorage<T> {
    private data class Observer<T>(val type: Class<T>, val handler: () -> Unit)

    private val observers = ConcurrentHashMap<String, Observer<T>>()

    suspend fun insert(vararg rows: T) {
        try {
            writeRows(*rows)
        } catch (ex: SQLiteFullException) {
            // Ignore
        }
        /**
         * This runs even after a full-database failure, because that exception is swallowed. An
         * observer fires at most once per insert, if any row's class has the same simple name as
         * the observer's type.
         */
        if (rows.isNotEmpty()) {
            observers.forEach { (_, observer) ->
                rows.firstOrNull { row ->
                    observer.type.simpleName == row!!::class.simpleName
                }?.also {
                    observer.handler.invoke()
                }
            }
        }
    }

    abstract suspend fun writeRows(vararg rows: T)

    abstract suspend fun deleteChunk(chunk: List<String>)

    abstract suspend fun clearAll()

    suspend fun deleteByIds(ids: List<String>) {
        // For example, 1,200 ids give delete calls of 500, 500 and 200.
        ids.chunked(500).forEach {
            deleteChunk(it)
        }
    }

    fun observe(type: Class<T>, changed: () -> Unit): Registration {
        val key = UUID.randomUUID().toString()
        observers[key] = Observer(type, changed)
        return Registration { observers.remove(key) }
    }
}
