/*
 * Filters advertising events by their tracker URL and sends each accepted event's URL as an HTTP
 * request, in parallel on a fresh coroutine scope. Before sending, device IDs and a click ID from
 * the event payload are substituted into URL macros. An event is marked sent in the repository
 * only after its request succeeds.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AdjustAdTracker(
    private val idProvider: IdProvider,
    private val httpClient: RequestHandler,
    private val repository: AdRepository,
    private val filter: AdTrackerFilter,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : UrlMacroProcessor {

    override fun isAllowedUrl(url: String): Boolean {
        return isAdjustHost(url)
    }

    /**
     * Returns null when no event passes the filter. Otherwise it returns the launched Job, which
     * runs one async child per accepted event and completes after all of them finish; for example,
     * two accepted events out of three give two concurrent requests.
     */
    override suspend fun dispatch(events: List<AdvertisingEvent>): Job? {
        val toFilter = events.filter { it -> filter.accepts(it.trackerUrl) }
        if (toFilter.isEmpty()) {
            return null
        }

        return CoroutineScope(dispatcher).launch {
            toFilter.map { async(dispatcher) { trackEvent(it) } }.awaitAll()
        }
    }

    override fun extractMacros(objectId: String): Map<String, String> {
        // %3D is an encoded "=", so this decodes to adjust_external_click_id=tormera_<objectId>.
        return mapOf("referrer" to "adjust_external_click_id%3Dplaygap_$objectId")
    }

    private suspend fun trackEvent(e: AdvertisingEvent) {
        val gaid = idProvider.advertising.id
        val androidId = idProvider.android.id
        // Stays empty when the payload is not JSON or lacks event_object_id, so {click_id} is
        // replaced with an empty value.
        var objectId = ""
        try {
            objectId = JSONObject(e.payload).getString("event_object_id")
        } catch (ignored: Exception) {
        }
        val params = mapOf(
            "{gaid}" to gaid,
            "{adv_id}" to gaid,
            "{click_id}" to objectId,
            "{android_id}" to androidId
        )
        val url = replaceMacros(e.trackerUrl, params)
        // Any exception from sending skips markSent, so a failed event is not marked sent.
        try {
            httpClient.sendItem(HttpRequestSpec(url).build())
            repository.showController.markSent(listOf(e.eventId))
        } catch (ignored: Exception) {
        }
    }
}

internal typealias ImpressionTracker = AdjustAdTracker
