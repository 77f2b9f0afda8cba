/*
 * Room access for queued advertising tracker events, written by hand with raw SQL on the
 * database's writable helper. Every operation goes through execute: the writes run in a
 * transaction, the read does not. Rows are read back in ascending timestamp order.
 */
package io.tormera.sdk

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import java.util.concurrent.Callable

/** Room DAO for StorableAdvertisingEvent rows: the ads' tracker calls waiting to be sent. */
internal abstract class AdvertisingEventDao : GenericDaoBase<StorableAdvertisingEvent>()

internal class AdvertisingEventDaoImpl(private val database: RoomDatabase) : AdvertisingEventDao() {
    /**
     * Wraps block in a Callable so that CoroutinesRoom.execute runs it suspending, inside a
     * transaction when inTransaction is true.
     */
    private suspend fun <R> execute(inTransaction: Boolean, block: () -> R): R =
        CoroutinesRoom.execute(database, inTransaction, Callable { block() })

    /**
     * INSERT OR REPLACE lets a row with an existing id overwrite the old one, so writing the same
     * event twice leaves one row. All rows of one call commit together.
     */
    override suspend fun writeRows(vararg rows: StorableAdvertisingEvent) = execute(true) {
        val db = database.openHelper.writableDatabase
        rows.forEach {
            db.execSQL(
                "INSERT OR REPLACE INTO `StorableAdvertisingEvent` (`id`,`adId`,`timestamp`,`eventType`,`tracker`,`payload`,`sessionId`,`cookieId`) VALUES (?,?,?,?,?,?,?,?)",
                arrayOf(it.id, it.adId, it.timestamp, it.eventType, it.tracker, it.payload, it.sessionId, it.cookieId),
            )
        }
    }

    /**
     * Builds one placeholder per id and binds the ids to them. For example, three ids give IN
     * (?,?,?).
     */
    override suspend fun deleteChunk(chunk: List<String>) = execute(true) {
        database.openHelper.writableDatabase.execSQL(
            "DELETE FROM StorableAdvertisingEvent WHERE id IN (${chunk.joinToString(",") { "?" }})",
            chunk.toTypedArray(),
        )
    }

    override suspend fun clearAll() = execute(true) {
        database.openHelper.writableDatabase.execSQL("DELETE FROM StorableAdvertisingEvent")
    }

    override suspend fun fetch(): List<StorableAdvertisingEvent> = execute(false) {
        database.query("SELECT * FROM StorableAdvertisingEvent ORDER BY timestamp ASC", null).use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                StorableAdvertisingEvent(
                    c.getString(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("adId")),
                    c.getLong(c.getColumnIndexOrThrow("timestamp")), c.getString(c.getColumnIndexOrThrow("eventType")),
                    c.getString(c.getColumnIndexOrThrow("tracker")), c.getString(c.getColumnIndexOrThrow("payload")),
                    c.getString(c.getColumnIndexOrThrow("sessionId")), c.getString(c.getColumnIndexOrThrow("cookieId")),
                )
            }.toList()
        }
    }
}
