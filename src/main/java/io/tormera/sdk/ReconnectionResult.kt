package io.tormera.sdk

/**
 * message is nullable, so consumers must handle a result without text.
 */
internal data class ReconnectionResult(
    val result: ConnectionState,
    val statusCode: Int,
    val message: String?,
)
