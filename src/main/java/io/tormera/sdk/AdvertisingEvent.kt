/*
 * Carries one ad event's type, tracker, payload, and session and cookie ids, and trackerUrl and
 * eventId just return tracker and id.
 */
package io.tormera.sdk

data class AdvertisingEvent(
    val id: String,
    val adId: String,
    val timestamp: String,
    val eventType: PurchaseEventType,
    val tracker: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String,
) {
    companion object

    val trackerUrl get() = tracker
    val eventId get() = id
}
