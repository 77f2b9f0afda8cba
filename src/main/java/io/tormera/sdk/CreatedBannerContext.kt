package io.tormera.sdk

/**
 * Stores the banner AdView and its listener together with the owning Activity's hash code.
 */
internal data class CreatedBannerContext(
    val activityHash: Int,
    val view: TormeraAdView,
    val listener: AdViewListener
)

internal typealias BannerViewEntry = CreatedBannerContext
