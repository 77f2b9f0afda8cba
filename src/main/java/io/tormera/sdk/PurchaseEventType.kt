package io.tormera.sdk

/**
 * Types of tracked ad events.
 */
enum class PurchaseEventType {
    IMPRESSION,

    REWARD_CLICK,

    REWARD_IMPRESSION,

    SKIP,

    AD_REWARD,

    /**
     * On 0%
     */
    VIDEO_START,

    /**
     * On 25% [1st quartile]
     */
    VIDEO_1ST_QUARTILE,

    /**
     * On 50% [2nd quartile, midpoint]
     */
    VIDEO_MIDPOINT,

    /**
     * On 75% [3rd quartile]
     */
    VIDEO_3RD_QUARTILE,

    /**
     * On 100%
     */
    VIDEO_END;

    /**
     * Uses a locale-invariant lowercase, e.g. VIDEO_1ST_QUARTILE becomes "video_1st_quartile" on
     * any device language.
     */
    val lowerCaseName: String
        get() = this.name.lowercase()

    fun lowerCaseName() = lowerCaseName
}
