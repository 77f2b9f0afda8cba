/*
 * Holds auction bid fields that Gson maps from the snake_case JSON keys bid_cpi, bid_cpm and
 * platform.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AuctionDTO(

    @SerializedName("bid_cpi")
    val bidCpi: Double? = null,

    @SerializedName("bid_cpm")
    val bidCpm: Int? = null,

    @SerializedName("platform")
    val platform: String? = null

)
internal typealias AuctionDto = AuctionDTO
