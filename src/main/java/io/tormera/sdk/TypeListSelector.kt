/*
 * Picks an ad's tracker list for a purchase event type, one branch per type. Because the when is
 * used as a value, it must be exhaustive, so a new event type will not compile without a branch.
 * TypeListSelector offers the same lookup as a plain function.
 */
package io.tormera.sdk

internal fun Ad.mapTypeToList(type: PurchaseEventType): List<String> {
    return when (type) {
        PurchaseEventType.IMPRESSION -> tracker.impression
        PurchaseEventType.REWARD_CLICK -> tracker.rewardClick
        PurchaseEventType.REWARD_IMPRESSION -> tracker.rewardImpression
        PurchaseEventType.SKIP -> tracker.skip
        PurchaseEventType.AD_REWARD -> tracker.adReward
        PurchaseEventType.VIDEO_START -> tracker.videoStart
        PurchaseEventType.VIDEO_1ST_QUARTILE -> tracker.video1stQuartile
        PurchaseEventType.VIDEO_MIDPOINT -> tracker.videoMidpoint
        PurchaseEventType.VIDEO_3RD_QUARTILE -> tracker.video3rdQuartile
        PurchaseEventType.VIDEO_END -> tracker.videoEnd
    }
}

internal object TypeListSelector {
    fun mapTypeToList(ad: Ad, type: PurchaseEventType) = ad.mapTypeToList(type)
}

