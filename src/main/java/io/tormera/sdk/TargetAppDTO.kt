package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Serialized data of the target app.
 */
internal data class TargetAppDTO(
    @SerializedName("store_id") var storeId: String,
    @SerializedName("icon") var iconUrl: String?,
    @SerializedName("store_name") var storeName: String?
)
