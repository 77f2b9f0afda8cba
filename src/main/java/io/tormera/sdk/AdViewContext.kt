package io.tormera.sdk

/**
 * Groups what an ad view needs; the data class compares instances by value.
 */
internal data class AdViewContext(
    val appName: String,
    val localImage: LocalImage?,
    val isBannerCheckedState: Boolean,
    val clickListener: AdViewClickListener,
)
