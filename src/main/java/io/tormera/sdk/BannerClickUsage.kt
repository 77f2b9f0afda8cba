/*
 * Gson-serialized holder for banner ids, written under the JSON key
 * clicked_offline_banner_id_list; the list starts empty and can be changed in place.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class BannerClickUsage(
    @SerializedName("clicked_offline_banner_id_list")
    val clickedOfflineBannerIdList: MutableList<String> = mutableListOf(),
)

internal typealias BannerStorageEntry = BannerClickUsage
