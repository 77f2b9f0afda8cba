/*
 * Reconnection outcome in which result and status both alias connectionState and message aliases
 * msg.
 */
package io.tormera.sdk

internal data class ReconnectionResult(
    val connectionState: ConnectionState,
    val statusCode: Int,
    val msg: String?,
) {
    val result get() = connectionState
    val status get() = connectionState
    val message get() = msg
}

