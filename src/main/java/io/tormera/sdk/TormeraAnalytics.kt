/*
 * Filters analytics events through remote config before tracking them. An event is sent only when
 * a config provider exists, external analytics is enabled in its meta settings, and the event name
 * is in the allowed list. The event is then handed to the analytics provider of the current
 * service, if there is one.
 */
package io.tormera.sdk

internal class TormeraAnalytics {
    companion object {
        private val LOGGER = Logger<TormeraAnalytics>()

        fun sendEvent(
            eventName: String,
            payload: HashMap<String, String> = HashMap()
        ) {
            val event = AnalyticEventMeta(eventName, payload)
            val configRepository = ServiceLocator.configProvider
            // No config provider gives an empty list; missing meta settings or event list fall
            // back to the mediation defaults.
            val allowed = configRepository
                ?.let {
                    it.metaSettings?.externalAnalyticsEvents ?: listOf(
                        "mediation_initialize_failed",
                        "mediation_load_attempt",
                        "mediation_load_succeeded",
                        "mediation_load_failed",
                        "mediation_show_attempt",
                        "mediation_show_failed",
                        "mediation_ad_revenue",
                        "mediation_destroy_attempt",
                        "mediation_hide_attempt"
                    )
                } ?: emptyList()
            // The enabled flag defaults to false, so "mediation_load_attempt" with no meta
            // settings passes the list check but is still not sent.
            val eventsEnabled =
                (configRepository?.metaSettings?.isExternalAnalyticsEnabled ?: false) && allowed.contains(eventName)
            "sendEvent - allowed events = $allowed".log(LOGGER)
            if (!eventsEnabled) {
                "sendEvent - $eventName not sent, payload = $payload".log(LOGGER)
                return
            }

            LOGGER.info("sendEvent - $eventName, payload = $payload")
            ServiceLocator.tormeraService?.analytics()?.let { provider ->
                provider.track(event)
            }
        }
    }
}
