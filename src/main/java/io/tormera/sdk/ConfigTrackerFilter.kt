/*
 * Accepts tracker URLs whose host passes isAdjustHost, unless a server setting turns this off.
 */
package io.tormera.sdk

internal class ConfigTrackerFilter(private val configProvider: MetaConfig) : AdTrackerFilter {
    override fun accepts(trackerUrl: String): Boolean {
        val enabledOnServer =
            configProvider.metaSettings?.backendAdjustEventsEnabled == true
        // Null settings count as disabled.
        return !enabledOnServer && isAdjustHost(trackerUrl)
    }
}

internal typealias ImpressionUrlResolver = ConfigTrackerFilter
