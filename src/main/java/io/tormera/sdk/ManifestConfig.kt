/*
 * Gson model pairing a manifest with its expiry date, compared by value over both fields. Reading
 * accepts either the full JSON name or the alternate for each field, and writing uses the full
 * name.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName
import java.util.Date

internal class ManifestConfig(
    @SerializedName(value = "expire_at", alternate = ["a"]) private val expireAt: Date,
    @SerializedName(value = "manifest", alternate = ["b"]) val manifest: ManifestDto
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ManifestConfig) return false
        if (expireAt != other.expireAt) return false
        if (manifest != other.manifest) return false
        return true
    }

    override fun hashCode(): Int {
        var result = expireAt.hashCode()
        result = 31 * result + manifest.hashCode()
        return result
    }

    override fun toString(): String =
        "ManifestConfig(expireAt=$expireAt, manifest=$manifest)"
}
