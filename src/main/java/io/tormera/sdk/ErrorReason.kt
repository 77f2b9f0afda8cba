/*
 * Error reasons with a sentence-case readable name, e.g. DATA_SERIALIZATION_FAILED gives "Data
 * serialization failed".
 */
package io.tormera.sdk

import java.util.Locale

internal enum class ErrorReason {
    INPUT_DATA_NULL_OR_ZERO_LENGTH,
    DATA_SERIALIZATION_FAILED,
    ;

    val readableName: String
        get() = name.replace("_", " ").let { it[0] + it.substring(1).lowercase(Locale.ROOT) }
}
