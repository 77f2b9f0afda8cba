/*
 * Accepts a tracker URL only when it has an AppsFlyer host and the config does not enable backend
 * AppsFlyer events; a missing config counts as disabled.
 */
package io.tormera.sdk

internal class TrackerFilter(
    private val configProvider: MetaConfig
) : AdTrackerFilter {

    override fun accepts(trackerUrl: String): Boolean {
        val isBackendIntegrationEnabled =
            configProvider
                .getConfig()
                ?.backendAppsflyerEventsEnabled == true

        return !isBackendIntegrationEnabled && trackerUrl.isAppsFlyerHost()
    }

}

internal typealias ClickUrlResolver = TrackerFilter
