/*
 * Holds ad configuration read through Gson, mapping snake_case JSON keys onto a required cpi
 * number and an optional nested settings block.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdConfigDTO(
    @SerializedName("cpi")
    val cpi: Double,
    @SerializedName("config")
    val config: ConfigDTO?,
) {
    /**
     * Every field is nullable with a null default, so a missing JSON key leaves that setting null,
     * which stays distinct from an explicit false or 0.
     */
    data class ConfigDTO(
        @SerializedName("skip_enabled")
        val skipEnabled: Boolean? = null,
        @SerializedName("skip_countdown")
        val skipCountdown: Int? = null,
        @SerializedName("skip_delay")
        val skipDelay: Int? = null,
        @SerializedName("prompt_playback")
        val promptPlayback: Boolean? = null,
        @SerializedName("prompt_dismiss")
        val promptDismiss: Boolean? = null,
        @SerializedName("audio_muted")
        val audioMuted: Boolean? = null,
    )
}
