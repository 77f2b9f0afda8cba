package io.tormera.sdk

/** Decides whether a tracker URL is sent by the tracker that holds the filter. */
internal interface AdTrackerFilter {
    fun accepts(trackerUrl: String): Boolean

    fun isAllowed(trackerUrl: String) = accepts(trackerUrl)
}

/** Resolves an ad event's priority with this filter. */
internal fun AdTrackerFilter.resolvePriority(advertising: Advertising, eventType: PurchaseEventType) =
    EventPriorities.resolvePriority(this, advertising, eventType)
