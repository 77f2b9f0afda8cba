/*
 * Room entity for one recorded ad event, keyed by its own id and linked to an ad through adId.
 * Every column is non-null. The event type, tracker and payload are all plain strings. equals and
 * hashCode cover all eight properties, so only rows that are identical in every column compare
 * equal.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
internal class StorableAdvertisingEvent(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JvmField
    val id: String,
    @ColumnInfo(name = "adId")
    @JvmField
    val adId: String,
    @ColumnInfo(name = "timestamp")
    @JvmField
    val timestamp: Long,
    @ColumnInfo(name = "eventType")
    @JvmField
    val eventType: String,
    @ColumnInfo(name = "tracker")
    @JvmField
    val tracker: String,
    @ColumnInfo(name = "payload")
    @JvmField
    val payload: String,
    @ColumnInfo(name = "sessionId")
    @JvmField
    val sessionId: String,
    @ColumnInfo(name = "cookieId")
    @JvmField
    val cookieId: String
) {
    /**
     * Compares the id first, since it is the primary key and usually differs, then the remaining
     * columns in declaration order.
     */
    override fun equals(other: Any?) =
        if (other === this) {
            true
        } else if (other !is StorableAdvertisingEvent) {
            false
        } else if (id != other.id) {
            false
        } else if (adId != other.adId) {
            false
        } else if (timestamp != other.timestamp) {
            false
        } else if (eventType != other.eventType) {
            false
        } else if (tracker != other.tracker) {
            false
        } else if (payload != other.payload) {
            false
        } else if (sessionId != other.sessionId) {
            false
        } else {
            cookieId == other.cookieId
        }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + adId.hashCode()
        // Long.hashCode XORs the high and low 32 bits, so the timestamp contributes an Int.
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + eventType.hashCode()
        result = result * 31 + tracker.hashCode()
        result = result * 31 + payload.hashCode()
        result = result * 31 + sessionId.hashCode()
        result = result * 31 + cookieId.hashCode()
        return result
    }

    /**
     * The output includes the full payload and the identifiers.
     */
    override fun toString() =
        "StorableAdvertisingEvent(id=$id, adId=$adId, timestamp=$timestamp, eventType=$eventType, " +
                "tracker=$tracker, payload=$payload, sessionId=$sessionId, cookieId=$cookieId)"
}
