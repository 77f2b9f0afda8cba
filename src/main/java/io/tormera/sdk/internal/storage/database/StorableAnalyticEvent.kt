/*
 * Room entity for one queued analytics event, keyed by id. It carries a name, a timestamp, the
 * session and cookie identifiers, a string payload and a priority. equals and hashCode include
 * every field, the priority among them, so the same event with a different priority is not equal.
 */
package io.tormera.sdk.internal.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.tormera.sdk.EventPriority

@Entity
internal class StorableAnalyticEvent(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JvmField
    val id: String,
    @ColumnInfo(name = "name")
    @JvmField
    val name: String,
    @ColumnInfo(name = "timestamp")
    @JvmField
    val timestamp: Long,
    @ColumnInfo(name = "sessionId")
    @JvmField
    val sessionId: String,
    @ColumnInfo(name = "cookieId")
    @JvmField
    val cookieId: String,
    @ColumnInfo(name = "payload")
    @JvmField
    val payload: String,
    @ColumnInfo(name = "priority")
    @JvmField
    val priority: EventPriority
) {
    /**
     * Returns false at the first differing property. The priority is compared last, with ==.
     */
    override fun equals(other: Any?) =
        if (other === this) {
            true
        } else if (other !is StorableAnalyticEvent) {
            false
        } else if (id != other.id) {
            false
        } else if (name != other.name) {
            false
        } else if (timestamp != other.timestamp) {
            false
        } else if (sessionId != other.sessionId) {
            false
        } else if (cookieId != other.cookieId) {
            false
        } else if (payload != other.payload) {
            false
        } else {
            priority == other.priority
        }

    /**
     * Uses the same 31-multiplier fold as equals' field set, keeping equal events' hashes
     * identical.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + sessionId.hashCode()
        result = result * 31 + cookieId.hashCode()
        result = result * 31 + payload.hashCode()
        result = result * 31 + priority.hashCode()
        return result
    }

    override fun toString() =
        "StorableAnalyticEvent(id=$id, name=$name, timestamp=$timestamp, sessionId=$sessionId, " +
                "cookieId=$cookieId, payload=$payload, priority=$priority)"
}
