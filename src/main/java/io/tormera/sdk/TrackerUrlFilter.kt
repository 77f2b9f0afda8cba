package io.tormera.sdk

internal class TrackerUrlFilter : AdTrackerFilter {
    /**
     * Accepts a URL only when it is on none of the Tormera, AppsFlyer or Adjust hosts.
     */
    override fun accepts(trackerUrl: String): Boolean =
        !trackerUrl.isTormeraHost() && !trackerUrl.isAppsFlyerHost() && !trackerUrl.isAdjustHost()
}

internal typealias PlaybackUrlResolver = TrackerUrlFilter
