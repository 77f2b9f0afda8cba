/*
 * Gson-mapped store app details; each field can also be read from a one-letter alternate JSON key.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class TargetApp(
    @SerializedName(value = "storeId", alternate = ["a"])
    @get:JvmName("storeIdValue") val storeId: String,
    @SerializedName(value = "storeName", alternate = ["b"])
    @get:JvmName("storeNameValue") val storeName: String,
    @SerializedName(value = "iconUrl", alternate = ["c"])
    @get:JvmName("iconUrlValue") val iconUrl: String?,
) {
    /**
     * The properties' JVM getters are renamed, so these explicit accessors don't clash with them.
     */
    fun getIconUrl(): String? = iconUrl

    fun getStoreId(): String = storeId

    fun getStoreName(): String = storeName

    companion object
}
