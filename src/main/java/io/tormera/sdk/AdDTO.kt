package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Each property is read from the key named in its SerializedName annotation. Only id is non-null; every other
 * key may be absent.
 */
internal data class AdDTO(

    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    val type: String?,

    @SerializedName("ad_type")
    private val adType: String?,

    @SerializedName("content_type")
    val contentType: String?,

    @SerializedName("duration")
    val duration: Int?,

    @SerializedName("uri")
    val uri: UrlsDTO?,

    @SerializedName("tracker")
    val tracker: TrackerDTO?,

    @SerializedName("config")
    val config: AdConfigDTO?,

    @SerializedName("auction")
    val auction: AuctionDto?,

    @SerializedName("target_app_meta")
    val targetApp: TargetAppDTO?,

    @SerializedName("in_app_purchase_meta")
    val inAppPurchase: InAppPurchaseDTO?,

    @SerializedName("campaign_id")
    val campaignId: String?

)
