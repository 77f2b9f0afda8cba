/*
 * Models one served ad as a Gson-deserialized data class. Most fields accept either a full JSON
 * key or a one-letter alternate key. The download state in `asset` and the `isOutdated` flag can
 * be changed after parsing. The other fields are read-only and can only be changed by copying,
 * which `withProduct` does to attach store product data.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Gson maps either the value name or the alternate to the same property, so both key styles parse.
 * `inAppPurchase` has no alternate and is read only from its full key.
 */
data class Advertising(
    @SerializedName(value = "id", alternate = ["a"])
    val adId: String,
    @SerializedName(value = "type", alternate = ["b"])
    val type: AdType?,
    @SerializedName(value = "contentType", alternate = ["c"])
    val contentType: String,
    @SerializedName(value = "duration", alternate = ["d"])
    val duration: Int,
    @SerializedName(value = "source", alternate = ["e"])
    val source: AdvertisingSource,
    @SerializedName(value = "tracker", alternate = ["f"])
    val tracker: AdvertisingTracker,
    @SerializedName(value = "config", alternate = ["g"])
    val config: AdvertisingConfig,
    @SerializedName(value = "auction", alternate = ["h"])
    val auction: AdvertisingAuction,
    @SerializedName(value = "targetApp", alternate = ["i"])
    val targetApp: TargetApp?,
    @SerializedName(value = "inAppPurchase")
    val inAppPurchase: ProductInfo?,
    @SerializedName(value = "campaignId", alternate = ["j"])
    val campaignId: String?,
    @SerializedName(value = "isOutdated", alternate = ["k"])
    var isOutdated: Boolean,
    @SerializedName(value = "asset", alternate = ["l"])
    var asset: Asset,
) {

    /**
     * The serialized name is the JSON form, while `value` is a separate content label: "VAST" or
     * "1" both parse to VAST, whose value is "video".
     */
    enum class AdType(val value: String) {
        @SerializedName(value = "VAST", alternate = ["1"])
        VAST("video"),

        @SerializedName(value = "MRAID")
        MRAID("html");
    }

    /**
     * Asset states are Empty (nothing stored), Local (stored at a path) and Failed (holds an error
     * message).
     */
    sealed class Asset {
        object Empty : Asset()
        class Local(val assetPath: String) : Asset()
        class Failed(val errorMessage: String) : Asset()

        companion object {}
    }

    val id: String get() = adId
    val campaign: String? get() = campaignId

    // Path of the downloaded asset, or null while it is not stored locally
    val assetPath: String?
        get() = (asset as? Asset.Local)?.assetPath

    /**
     * Returns 1 when purchase info is present and 2 when it is null.
     */
    val inAppPurchaseCode: Int
        get() = if (inAppPurchase != null) {
            1
        } else {
            2
        }

    /**
     * Returns a copy with only `inAppPurchase` replaced. A ProductDetails gives a LoadedState with
     * price, currency and offer token, and any other Product gives an InvalidState with just id
     * and type. Both keep the current iconUrl, because Product does not supply one.
     */
    fun withProduct(product: Product): Ad {
        return this.copy(
            inAppPurchase = when (product) {
                is ProductDetails -> {
                    ProductInfo.LoadedState(
                        productId = product.id,
                        type = product.type,
                        iconUrl = inAppPurchase?.iconUrl,
                        name = product.name,
                        price = product.price,
                        description = product.description,
                        priceMicros = product.priceMicros,
                        currencyCode = product.currencyCode,
                        offerToken = product.offerToken
                    )
                }
                else -> {
                    ProductInfo.InvalidState(
                        productId = product.id,
                        type = product.type,
                        iconUrl = inAppPurchase?.iconUrl
                    )
                }
            }
        )
    }

    /**
     * Spells out all thirteen constructor properties in declaration order, printing `adId` under
     * the label `id`.
     */
    override fun toString(): String =
        "Advertising(id=$adId, type=$type, contentType=$contentType, duration=$duration, source=$source, " +
                "tracker=$tracker, config=$config, auction=$auction, targetApp=$targetApp, " +
                "inAppPurchase=$inAppPurchase, campaignId=$campaignId, isOutdated=$isOutdated, asset=$asset)"
}

/** The ad model under its shorter name. */
typealias Ad = Advertising

/**
 * Internal accessors that read the ad's fields as functions.
 */
internal fun Advertising.getAdId() = adId
internal fun Advertising.getTargetApp() = targetApp
internal fun Advertising.getAssetId() = resolveAdId()
