/*
 * Wraps one id string that Gson maps to and from the JSON key "id".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdjustId(
    @SerializedName("id") val id: String
)
