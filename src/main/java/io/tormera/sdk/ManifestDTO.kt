package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Only ads and tracker are nullable. meta, config and token are declared non-null.
 */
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
    )
}
