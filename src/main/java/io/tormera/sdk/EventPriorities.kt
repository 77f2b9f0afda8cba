/*
 * Picks an event priority: MEDIUM if any provider listed for this advertising and event type
 * passes the tracker filter, otherwise HIGHEST, which includes an empty list.
 */
package io.tormera.sdk

internal object EventPriorities {

    fun resolvePriority(
        trackerFilter: AdTrackerFilter,
        advertising: Advertising,
        eventType: PurchaseEventType
    ): EventPriority {
        val selectedProviders = TypeListSelector.mapTypeToList(advertising, eventType)
        return if (selectedProviders.any { trackerFilter.accepts(it) }) {
            EventPriority.MEDIUM
        } else {
            EventPriority.HIGHEST
        }
    }
}
