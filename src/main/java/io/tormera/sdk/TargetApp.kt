package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class TargetApp(
    @SerializedName(value = "storeId", alternate = ["a"])
    private val storeId: String,
    @SerializedName(value = "storeName", alternate = ["b"])
    private val storeName: String,
    @SerializedName(value = "iconUrl", alternate = ["c"])
    private val iconUrl: String?,
) {
    fun getIconUrl(): String? = iconUrl

    fun getStoreId(): String = storeId

    fun getStoreName(): String = storeName

    companion object
}
