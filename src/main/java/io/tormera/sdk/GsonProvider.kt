/*
 * Holds one Gson instance whose registered adapters handle Advertising.Asset and ProductInfo
 * instead of Gson's default reflective mapping.
 */
package io.tormera.sdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class GsonProvider {
    @JvmField
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Advertising.Asset::class.java, AssetStateAdapter())
        .registerTypeAdapter(ProductInfo::class.java, RewardPurchaseJsonAdapter())
        .create()
}
