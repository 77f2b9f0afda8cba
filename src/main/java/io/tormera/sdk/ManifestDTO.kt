/*
 * Maps the manifest JSON root for Gson: meta data, per-type ad and cache config with an optional
 * tracker config, a nullable ad list and a token. The typealiases let the rest of the code use Dto
 * spellings.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class ManifestDTO(
    @SerializedName("meta") var meta: MetaDto,
    @SerializedName("config") var config: ConfigDTO,
    @SerializedName("ads") var ads: List<AdDTO>?,
    @SerializedName("token") var token: String,
) {
    data class ConfigDTO(
        @SerializedName("ads") var ads: ConfigTypesDTO<AdConfigDTO.ConfigDTO>,
        @SerializedName("cache") var cache: ConfigTypesDTO<CacheConfigDTO>,
        @SerializedName("tracker") var tracker: TrackerConfigDto?,
    ) {
        /**
         * Returns the same nullable tracker value, so callers must handle a manifest without
         * tracker settings.
         */
        val trackerConfig get() = tracker
    }
}

internal typealias ManifestDto = ManifestDTO
internal typealias MetaDto = Config

/** The analytics upload's limits: send after timeout minutes or once limit events wait. */
internal data class TrackerConfigDto(
    @SerializedName("timeout") val timeout: Long,
    @SerializedName("limit") val limit: Int,
)

