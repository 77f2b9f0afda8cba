/*
 * One exception type with three message sources: a reason's readable name, a numeric code, or
 * plain text.
 */
package io.tormera.sdk

internal sealed class SdkException(override val message: String) : Exception(message) {
    class ReasonSdkException(reason: ErrorReason, additionalMessage: String?) : SdkException(
        "${reason.toReadableName()}${additionalMessage?.let { ": $it" } ?: ""}",
    )

    class CodeSdkException(errorCode: Int) : SdkException("$errorCode")

    class MessageSdkException(errorMessage: String) : SdkException(errorMessage)

    companion object {
        /**
         * Lets callers write SdkException("text") and get a MessageSdkException.
         */
        operator fun invoke(message: String): SdkException = MessageSdkException(message)
    }
}
