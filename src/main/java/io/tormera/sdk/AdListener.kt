package io.tormera.sdk

/**
 * Where a click on an ad came from. The order is the one RewardDaoImpl stores by; a lower
 * priority wins over a higher one.
 */
enum class AdListener {
    ENDSCREEN,
    OVERLAY,
    FULLSCREEN_CTA_ENDSCREEN,
    FULLSCREEN_CTA_VIDEO,
    CTA_BANNER,
    FULLSCREEN_CTA_BANNER,
    AUTO;

    val priority: Int get() = ordinal
}

typealias AdPlacement = AdListener
typealias AdClickSource = AdListener
