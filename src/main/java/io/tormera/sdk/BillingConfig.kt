/*
 * Gson-mapped billing settings that hold only the required JSON "countryCode" value.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class BillingConfig(
    @SerializedName("countryCode")
    val countryCode: String
)
