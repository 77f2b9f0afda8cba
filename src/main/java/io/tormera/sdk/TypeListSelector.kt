package io.tormera.sdk

/**
 * Picks the tracker URL list for an event type. The when is exhaustive, so a new enum value will
 * not compile until it is mapped here.
 */
internal fun Ad.mapTypeToList(type: PurchaseEventType): List<String> {
    return when (type) {
        PurchaseEventType.AD_CLICK -> tracker.adClickUrls
        PurchaseEventType.AD_VIEW -> tracker.adViewUrls
        PurchaseEventType.CLOSE -> tracker.closeUrls
        PurchaseEventType.FINISH -> tracker.finishUrls
        PurchaseEventType.FULL_VIEW -> tracker.fullViewUrls
        PurchaseEventType.QUARTER_VIEW -> tracker.quarterViewUrls
        PurchaseEventType.THIRD_QUARTER_VIEW -> tracker.thirdQuarterViewUrls
        PurchaseEventType.HALF_VIEW -> tracker.halfViewUrls
        PurchaseEventType.ERROR -> tracker.errorUrls
        PurchaseEventType.CHECK -> tracker.checkUrls
    }
}
