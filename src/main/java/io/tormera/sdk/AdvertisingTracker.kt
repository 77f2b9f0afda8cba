/*
 * Holds the tracking URL lists for one ad's events, from impressions and reward clicks to video
 * quartiles and end. Gson reads each list under its long field name or a one-letter alternate key.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Each list is non-null in Kotlin, but Gson can still leave a field null when its key is missing
 * from the JSON.
 */
data class AdvertisingTracker(
    @SerializedName(alternate = ["a"], value = "impression")
    val impression: List<String>,
    @SerializedName(alternate = ["b"], value = "rewardClick")
    val rewardClick: List<String>,
    @SerializedName(alternate = ["c"], value = "rewardImpression")
    val rewardImpression: List<String>,
    @SerializedName(alternate = ["d"], value = "skip")
    val skip: List<String>,
    @SerializedName(alternate = ["e"], value = "adReward")
    val adReward: List<String>,
    @SerializedName(alternate = ["f"], value = "videoStart")
    val videoStart: List<String>,
    @SerializedName(alternate = ["g"], value = "video1stQuartile")
    val video1stQuartile: List<String>,
    @SerializedName(alternate = ["h"], value = "videoMidpoint")
    val videoMidpoint: List<String>,
    @SerializedName(alternate = ["i"], value = "video3rdQuartile")
    val video3rdQuartile: List<String>,
    @SerializedName(alternate = ["j"], value = "videoEnd")
    val videoEnd: List<String>
) {
    companion object
}
