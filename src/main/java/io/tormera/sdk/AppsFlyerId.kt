/*
 * Holds one id string that Gson maps from the JSON field "id".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AppsFlyerId(
    @SerializedName("id") val id: String
)
