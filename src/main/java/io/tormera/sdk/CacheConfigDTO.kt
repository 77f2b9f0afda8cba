/*
 * Maps a snake_case cache configuration object through Gson. Every field is nullable, so an absent
 * key gives null, and only maxAds is readable outside the class.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class CacheConfigDTO(
    @SerializedName("max_ads")
    val maxAds: Int?,
    @SerializedName("max_size")
    private val maxSize: Int?,
    @SerializedName("delay_session_start")
    private val delaySessionStart: Int?,
    @SerializedName("force_fill")
    private val forceFill: Boolean?,
    @SerializedName("force_refresh")
    private val forceRefresh: Boolean?,
    @SerializedName("cellular_enabled")
    private val cellularEnabled: Boolean?
)
