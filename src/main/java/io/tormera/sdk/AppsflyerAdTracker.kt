/*
 * Sends tracking requests for stored advertising events whose tracker URLs pass the filter. Before
 * sending, it fills the URL placeholders with the device model, the OS release, the advertising
 * id, the Android id and a click id read from each event's JSON payload. dispatch starts one
 * background coroutine that launches a child for each event and waits for all of them. An event is
 * deleted from the repository only after its request was sent without throwing.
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

private const val AF_PREFIX = "af_ref%3Dexamplesdk_int_"

private const val GAME_DEVICE_ID = "{device_model}"
private const val GAME_OS_VERSION = "{os_version}"
private const val DATA_AD_ID = "{adv_id}"
private const val DATA_CLICK_ID = "{click_id}"
private const val DATA_GAID = "{gaid}"
private const val DATA_ANDROID_ID = "{android_id}"

internal class AppsflyerAdTracker(
	private val idProvider: IdProvider,
	private val httpClient: RequestHandler,
	private val repository: AdRepository,
	private val filter: AdTrackerFilter,
	private val logger: Logger,
	private val dispatcher: CoroutineDispatcher,
) : UrlMacroProcessor {

	/**
	 * For objectId 42 the map holds one key, referrer, whose value is the fixed prefix with 42
	 * appended.
	 */
	override fun extractMacros(objectId: String): Map<String, String> =
		mapOf("referrer" to "$AF_PREFIX$objectId")

	override fun isAllowedUrl(url: String): Boolean = isAppsflyerUrl(url)

	override suspend fun dispatch(events: List<AdvertisingEvent>): Job? {
		val filteredItems = events.filter {
			filter.isAllowed(it.trackerUrl)
		}
		// An empty list, or one where every URL is rejected, returns null and starts no coroutine.
		if (filteredItems.isEmpty()) return null

		// The events are sent in the background; the caller does not wait for them
		return CoroutineScope(dispatcher).launch {
			val jobs = filteredItems.map { item ->
				async(dispatcher) {
					// The ids are read inside each child, so every event gets the values current
					// at its own send.
					val adId = idProvider.advertising.id
					val androidId = idProvider.android.id

					var clickIdValue = ""

					try {
						val json = JSONObject(item.payload)
						clickIdValue = json.getString("event_object_id")
					} catch (e: Exception) {
						// Without a click id the macro is replaced by an empty string
					}

					val dataPayload: Map<String, String> = mapOf(
						GAME_DEVICE_ID to DeviceInfo.model,
						GAME_OS_VERSION to Build.VERSION.RELEASE.toString(),
						DATA_GAID to adId,
						DATA_AD_ID to adId,
						DATA_CLICK_ID to clickIdValue,
						DATA_ANDROID_ID to androidId
					)

					val trackingUrl = replaceMacros(item.trackerUrl, dataPayload)

					try {
						val request = HttpRequestSpec(trackingUrl).build()
						httpClient.sendItem(request)
					} catch (e: Exception) {
						// A failed build or send skips deletion, so the event stays in the
						// repository.
						return@async
					}

					try {
						repository.eventDao().deleteByIds(listOf(item.eventId))
					} catch (e: Exception) {
						// Errors while removing the handled event are ignored
					}
				}
			}

			jobs.awaitAll()
		}
	}
}

internal typealias ClickTracker = AppsflyerAdTracker
