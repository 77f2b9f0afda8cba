/*
 * Holds an ad's show settings as Gson deserializes them: a cpi value, optional skip and prompt
 * groups, and whether audio starts muted. When reading, Gson accepts each field under its full
 * name or its one-letter alternate key. A missing skip or prompt group stays null.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdvertisingConfig(
    @SerializedName(value = "cpi", alternate = ["a"]) val cpi: Double,
    @SerializedName(value = "skip", alternate = ["b"]) val skip: Skip?,
    @SerializedName(value = "prompt", alternate = ["c"]) val prompt: Prompt?,
    @SerializedName(value = "audioMuted", alternate = ["d"]) val audioMuted: Boolean
) {
    companion object

    /**
     * Both values are plain integers with no unit fixed here; skipAllowed in BaseBehaviour only
     * checks whether this group exists.
     */
    data class Skip(
        @SerializedName(value = "countdown", alternate = ["a"]) val countdown: Int,
        @SerializedName(value = "delay", alternate = ["b"]) val delay: Int
    ) {
        companion object
    }

    data class Prompt(
        @SerializedName(value = "playback", alternate = ["a"]) val playback: Boolean,
        @SerializedName(value = "dismiss", alternate = ["b"]) val dismiss: Boolean
    ) {
        companion object
    }
}
