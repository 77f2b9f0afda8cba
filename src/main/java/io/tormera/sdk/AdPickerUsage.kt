/*
 * Stores a set of selected strings for Gson, which also reads them from the key "a".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AdPickerUsage(
    @SerializedName(value = "selected", alternate = ["a"])
    val selected: MutableSet<String> = mutableSetOf()
)
