package io.tormera.sdk

/**
 * Combine multiple trackers with the OR logic gate
 * @property filters tracker filters
 */
internal class AnyTrackerFilter(val filters: List<AdTrackerFilter>) : AdTrackerFilter {
    /**
     * An empty filter list accepts nothing; checking stops at the first filter that accepts.
     */
    override fun accepts(trackerUrl: String): Boolean = filters.any { it.accepts(trackerUrl) }
}

internal typealias TrackingUrlResolver = AnyTrackerFilter
