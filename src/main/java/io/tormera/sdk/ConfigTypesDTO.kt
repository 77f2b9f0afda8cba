/*
 * Gson-mapped wrapper for a config value under the JSON key "global". It is null when that key is
 * missing.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class ConfigTypesDTO<T>(
    @SerializedName("global")
    val global: T?
)
