/*
 * An exception carrying an error type; reason returns that type, and each type's value and code
 * both return its formatted name.
 */
package io.tormera.sdk

class SdkException2(val errorType: ErrorType, message: String?) : Exception(message) {
    val reason get() = errorType

    enum class ErrorType {
        ASSETS_FAILED_TO_LOAD,
        INTERNAL_ERROR;

        val displayName = formatEnumName(name)
        val value get() = displayName
        val code get() = displayName
    }
}

internal typealias SyncError = SdkException2
