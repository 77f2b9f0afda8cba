/*
 * Lowercases strings with Locale.ROOT so the result does not vary with device locale. It wraps any
 * other Throwable as INTERNAL_ERROR of InitError, ShowError or SdkException2, keeping its message,
 * and returns instances of the target type unchanged.
 */
package io.tormera.sdk

import java.util.Locale

internal fun String.toLowerCaseRoot(): String {
    return lowercase(Locale.ROOT)
}

internal fun Throwable.toInitError(): InitError {
    return if (this is InitError) this else InitError(InitError.Type.INTERNAL_ERROR, this.message)
}

internal fun Throwable.toShowError(): ShowError {
    return if (this is ShowError) this else ShowError(ShowError.Type.INTERNAL_ERROR, message)
}

internal fun Throwable.toSdkError(): SdkException2 {
    return if (this is SdkException2) this else SdkException2(SdkException2.ErrorType.INTERNAL_ERROR, message)
}
