/*
 * Gson model of three media variants, each also readable from a one-letter alternate key; url
 * returns the high one.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdvertisingSource(
    @SerializedName(
        "high",
        alternate = ["a"],
    ) val high: String,
    @SerializedName(
        "med",
        alternate = ["b"],
    ) val med: String,
    @SerializedName(
        "low",
        alternate = ["c"],
    ) val low: String,
) {
    /** The media file downloaded for the ad. */
    val url: String get() = high
}

