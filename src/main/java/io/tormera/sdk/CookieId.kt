/*
 * JSON model for a cookie identifier, which Gson reads from key "id" or "a".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class CookieId(
    @SerializedName(value = "id", alternate = ["a"])
    val id: String,
)
