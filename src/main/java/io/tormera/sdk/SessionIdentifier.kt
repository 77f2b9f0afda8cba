/*
 * Makes one random UUID string per instance, and sessionId and id both return that same string.
 */
package io.tormera.sdk

import java.util.UUID

internal class SessionIdentifier {
    val sessionUuid: String = UUID.randomUUID().toString()
    val sessionId get() = sessionUuid
    val id get() = sessionUuid
}
