package io.tormera.sdk

import com.google.gson.annotations.SerializedName as c_2

/**
 * Serialized data of the target app.
 */
internal data class TargetAppDTO(
    @c_2("store_id") var storeId: String,
    @c_2("icon") var iconUrl: String?,
    @c_2("store_name") var storeName: String?
)
