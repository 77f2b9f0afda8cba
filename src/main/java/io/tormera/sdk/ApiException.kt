/*
 * Exception that carries an ErrorType category, which errorType and reason both return; each enum
 * constant's message, value and code all give formatEnumName of its name.
 */
package io.tormera.sdk

internal class ApiException constructor(
    val type: ErrorType,
    message: String?
): Exception(message) {
    val errorType get() = type
    val reason get() = type

    enum class ErrorType {
        INTERNAL_NETWORK_ERROR,
        UNACCEPTABLE_STATUS_CODE,
        API_KEY_MISMATCH,
        RESPONSE_SERIALIZATION,
        MALFORMED_URL;

        val message: String = formatEnumName(this.name)
        val value get() = message
        val code get() = message
    }
}

internal typealias RequestError = ApiException
