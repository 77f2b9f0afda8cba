/*
 * Immutable record of one tracked event with its session, cookie and priority; the event-prefixed
 * getters alias four fields.
 */
package io.tormera.sdk

internal data class AnalyticEvent(
    val id: String,
    val name: String,
    val timestamp: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String,
    val priority: BatchSender
) {
    /**
     * The empty companion lets extension functions attach to AnalyticEvent.Companion.
     */
    companion object {}

    val eventId get() = id
    val eventName get() = name
    val eventTimestamp get() = timestamp
    val eventPayload get() = payload
}
