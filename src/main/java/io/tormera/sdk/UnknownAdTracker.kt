/*
 * Sends tracking requests for advertising events. dispatch keeps only the events whose tracker URL
 * passes the filter, then sends all of them concurrently on the given dispatcher. Before each
 * send, the device model, OS version, advertising id, click id and Android id macros are filled
 * in. After a successful send, the event id is reported to the repository's ad show controller.
 * isAllowedUrl rejects Tormera, AppsFlyer and Adjust hosts.
 */
package io.tormera.sdk

import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Fires the tracker URLs of events that pass [filter], after filling in the device and id macros.
 */
internal class UnknownAdTracker(
    private val idProvider: SdkComponents,
    private val httpClient: RequestHandler,
    private val repository: AdRepository,
    private val filter: AdTrackerFilter,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : UrlMacroProcessor {

    override suspend fun dispatch(events: List<AdvertisingEvent>): Job? {
        logger.log("Processing tracking events.")
        // Filtering looks only at the tracker URL, not at the payload.
        val allowedEvents = events.filter { filter.isAllowed(it.trackerUrl) }
        if (allowedEvents.isEmpty()) {
            logger.log("No events to track.")
            // A null Job means nothing was launched. Otherwise the caller gets the Job and can
            // wait on it or cancel it.
            return null
        }
        // A fresh scope is created on each call, so the launched work is not a child of the
        // caller's coroutine and is not cancelled along with it.
        return CoroutineScope(dispatcher).launch {
            logger.log("Sending ${allowedEvents.size} tracking requests.")
            allowedEvents
                .map { event ->
                    async(dispatcher) {
                        sendTrackingRequest(event)
                    }
                }
                .awaitAll()
            logger.log("Tracking requests finished.")
        }
    }

    private suspend fun sendTrackingRequest(event: AdvertisingEvent) {
        logger.log("Tracking request to ${event.trackerUrl} initiated.")

        val advertisingId:String? = idProvider.advertising.id
        val androidId:String? = idProvider.android.id

        // The click id is read from the payload's event_object_id key. For example, a payload of
        // {"event_object_id":"42"} gives "42". A payload that isn't JSON, or that lacks the key,
        // leaves the value empty.
        var clickId = ""
        try {
            clickId = JSONObject(event.payload).getString("event_object_id")
        } catch (e: Exception) {
            // a payload without a click id leaves the macro empty
        }

        // advertisingId and androidId may be null here; a null is written into the URL as empty.
        val processedUrl = replaceMacros(
            event.trackerUrl,
            mapOf(
                "{device_model}" to DeviceInfo.model,
                "{os_version}" to Build.VERSION.RELEASE.toString(),
                "{gaid}" to advertisingId,
                "{click_id}" to clickId,
                "{android_id}" to androidId
            ).mapValues { it.value ?: "" }
        )

        try {
            val requestSpec = HttpRequestSpec(url = processedUrl)
            httpClient.sendItem(requestSpec.build())

            logger.log("Tracking request to ${event.trackerUrl} sent.")

            // The event id is reported only after a send that didn't throw. A failed send is
            // logged and its id is never reported.
            repository.adShowController.dispatch(listOf(event.eventId))

        } catch (e: Exception) {
            logger.log("Tracking request to ${event.trackerUrl} failed: ${e.stackTraceToString()}")
        }
    }

    /**
     * No macros are derived from the object id.
     */
    override fun extractMacros(objectId: String): Map<String, String> = emptyMap()

    /**
     * URLs on Tormera, AppsFlyer or Adjust hosts are rejected.
     */
    override fun isAllowedUrl(url: String): Boolean =
        !url.isTormeraHost() && !url.isAppsFlyerHost() && !url.isAdjustHost()
}

internal typealias PlaybackTracker = UnknownAdTracker
