/*
 * Gson model of an ad's tracker lists, one string list per event such as impression, reward click,
 * skip and video quartiles.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Each field reads the snake_case JSON key named in its SerializedName; a key missing from the
 * JSON leaves that field null.
 */
data class TrackerDTO(
    @SerializedName("impression") val impression: ArrayList<String>?,
    @SerializedName("reward_click") val rewardClick: ArrayList<String>?,
    @SerializedName("reward_impression") val rewardImpression: ArrayList<String>?,
    @SerializedName("skip") val skip: ArrayList<String>?,

    @SerializedName("ad_reward") val adReward: ArrayList<String>?,

    @SerializedName("video_start") val videoStart: ArrayList<String>?,
    @SerializedName("video_1st_quartile") val video1stQuartile: ArrayList<String>?,
    @SerializedName("video_midpoint") val videoMidpoint: ArrayList<String>?,
    @SerializedName("video_3rd_quartile") val video3rdQuartile: ArrayList<String>?,
    @SerializedName("video_end") val videoEnd: ArrayList<String>?,
)
