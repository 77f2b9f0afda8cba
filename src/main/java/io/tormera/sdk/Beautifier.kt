package io.tormera.sdk

import java.util.Locale

/** An enum constant's name as the SDK reports it: NO_AD_AVAILABLE gives "no_ad_available". */
internal object Beautifier {
    fun beautify(name: String) = name.lowercase(Locale.ROOT)
}

@JvmName("beautifyName")
internal fun beautify(name: String) = Beautifier.beautify(name)
internal fun formatEnumName(name: String) = Beautifier.beautify(name)
internal fun String.beautify() = Beautifier.beautify(this)
internal fun ErrorReason.toReadableName() = readableName
